/*
 * Gives the grid the pull checks of PullableListView: it can be pulled down when empty or when its
 * first item starts at the top, and up when empty or when its last item ends inside the view.
 */
package com.mivator.xznx.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return PullableListView.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return PullableListView.atEnd(this);
	}
}
