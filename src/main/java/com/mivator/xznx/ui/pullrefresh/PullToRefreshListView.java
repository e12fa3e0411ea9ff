package com.mivator.xznx.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivator.xznx.R;

/**
 * A ListView that refreshes on a pull down. Its first row (position 0) is the header that shows
 * the pull; when the list comes to rest with its last row shown, the last-item listener is told,
 * once until the rows change or the last row leaves the view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Set in createRefreshableView, which runs from the super constructor. It must keep no
	 * initialiser, or it would be reset to null afterwards.
	 */
	private TextView mHeader;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;
	private boolean mLastItemTold;
	private int mTotalItemCount;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		FrameLayout header = new FrameLayout(context);
		mHeader = new TextView(context);
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setVisibility(View.GONE);
		header.addView(mHeader);
		// Not selectable. Item click positions include this header, so data row i arrives as
		// position i + 1.
		listView.addHeaderView(header, null, false);
		// This view is the list's scroll listener; replacing it on the list stops the last-item
		// calls.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The header row is empty (no height) until a pull, so the list may show row 1 first.
		ListView list = getRefreshableView();
		// With no children laid out, a pull may always start.
		return list.getChildCount() == 0
				|| list.getFirstVisiblePosition() <= list.getHeaderViewsCount() && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected void onPullStateChanged(float pull, boolean refreshing) {
		mHeader.setVisibility(pull > 0 || refreshing ? View.VISIBLE : View.GONE);
		mHeader.setText(refreshing ? R.string.pull_refreshing : R.string.pull_to_refresh);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 rows (header included), first 10 and 9 visible, 19 >= 19 holds, so showing the
		// next-to-last row already counts.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		// Told once while the last row stays in view and the rows stay the same.
		if (!mLastItemVisible || totalItemCount != mTotalItemCount) {
			mLastItemTold = false;
		}
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Told only when scrolling comes to rest, not during a fling.
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && !mLastItemTold && mOnLastItemVisibleListener != null) {
			// Set before the call. If the listener adds rows, the new total clears it on the next
			// onScroll.
			mLastItemTold = true;
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}
}
