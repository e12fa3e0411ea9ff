/*
 * Reports each activity as an analytics page, starting it on resume and ending it on pause, under
 * the name given by getTag.
 */
package com.mivator.xznx.app;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class UmengActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTag());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTag());
        MobclickAgent.onPause(this);
    }

    /**
     * The page name defaults to the runtime class name; subclasses may override it.
     */
    protected String getTag() {
        return getClass().getName();
    }
}
