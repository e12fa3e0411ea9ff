/*
 * Lets a pull-to-refresh container ask whether this expandable list can be pulled: down when it is
 * empty or at its top, up when it is empty or at its end, through PullableListView's checks.
 */
package com.mivator.xznx.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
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
