package com.mivator.xznx.common;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

/**
 * Keeps the selected tab of a navigation grid in step with the page shown.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private GridView gridView;

	public MyOnPageChangeListener(GridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onPageSelected(int position) {
		// Passes the page index as the grid position, with no item view and an id of 0.
		CommonMethod.onNavigationItemClick(gridView, null, position, 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
