/*
 * Shows settings with a back arrow. The logout button calls CommonMethod.logout and then opens
 * LoginActivity in a new task that replaces the current one.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonMethod;

/**
 * Settings, opened from the personal centre: logging out forgets the stored user and goes back to
 * the login screen.
 */
public class ActivitySetting extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.setting_title);
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.logout(ActivitySetting.this);
				Intent intent = new Intent(ActivitySetting.this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity of the old task, so
				// pressing back on the login screen cannot return to this user's screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
