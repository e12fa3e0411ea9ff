/*
 * Single-method callback that is handed a SwipeMenu through create and returns nothing.
 */
package com.mivator.xznx.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
