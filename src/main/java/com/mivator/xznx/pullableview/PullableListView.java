package com.mivator.xznx.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells PullToRefreshLayout when it can be pulled.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return atEnd(this);
	}

	/** Whether the list is empty or shows its first row from the top. */
	public static boolean atTop(AbsListView list) {
		// An empty list counts as at top, so an empty screen can still be pulled. The child count
		// check guards getChildAt(0) before rows are laid out.
		return list.getCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
						&& list.getChildAt(0).getTop() >= 0;
	}

	/** Whether the list is empty or shows its last row to the end. */
	public static boolean atEnd(AbsListView list) {
		// The child index is last minus the first visible position: with rows 5 to 9 shown, row 9
		// is child 4. A last row cut off at the bottom does not count.
		int last = list.getLastVisiblePosition();
		return list.getCount() == 0
				|| last == list.getCount() - 1 && list.getChildCount() > 0
						&& list.getChildAt(last - list.getFirstVisiblePosition()).getBottom() <= list.getMeasuredHeight();
	}
}
