package com.mivator.xznx.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports each page's resume and pause to the analytics agent.
 */
public class ActivityMyUM extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Page start is reported before the session resume, and page end before the pause, both
		// under the runtime class name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
