package com.mivator.xznx.common;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages in and out while swiping; position is 0 for the centred page and -1 or 1 one full
 * page width away.
 */
public class FilterOutPageTransformer implements ViewPager.PageTransformer {
	@SuppressLint("NewApi")
	@Override
	public void transformPage(View page, float position) {
		if (position < -1f) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			page.setAlpha(0);
		} else if (position <= 1f) { // [-1,1]
			// Fade the page by its distance from the center.
			page.setAlpha(1 - Math.abs(position));

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			page.setAlpha(0);
		}
	}

}
