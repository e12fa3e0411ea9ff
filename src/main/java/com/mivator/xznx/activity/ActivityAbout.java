/*
 * Shows the About screen: a title-bar back arrow finishes it, and the version view reads the
 * version label, a space, and the versionName the PackageManager reports for this package.
 */
package com.mivator.xznx.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivator.xznx.R;

/**
 * About, opened from the personal centre: the app's name and version.
 */
public class ActivityAbout extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.about_us_txt);
		try {
			// Flags 0 asks for no extra package data; if the lookup throws, the version view keeps
			// its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText(getString(R.string.version_txt) + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
