package com.mivator.xznx.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row of a SwipeMenuListView reveals.
 */
public class SwipeMenu {

	/**
	 * Kept in the order added; the click listener's index is the position in this list.
	 */
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
