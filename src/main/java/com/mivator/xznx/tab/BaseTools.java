package com.mivator.xznx.tab;

import android.app.Activity;

/**
 * widthPixels follows the current orientation, so it changes when the screen rotates.
 */
public class BaseTools {

	/** The screen's width in pixels. */
	public static int getWindowsWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
