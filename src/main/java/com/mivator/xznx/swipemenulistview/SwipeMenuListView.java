/*
 * Wraps the caller's adapter so that each row becomes a horizontal LinearLayout holding the
 * content and a hidden menu built by the SwipeMenuCreator. The list then watches touches itself: a
 * mostly sideways drag past the threshold on a row shows that row's menu (leftward) or hides it
 * (rightward), and the rest of that gesture is consumed. A tap on a menu item hides the menu and
 * goes to the item click listener. Pull checks come from PullableListView.
 */
package com.mivator.xznx.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivator.xznx.pullableview.Pullable;
import com.mivator.xznx.pullableview.PullableListView;

/**
 * A list whose rows reveal a menu when swiped to the left (and hide it when swiped back to the
 * right); a tap on a menu item calls the listener with the row's position and the item's index.
 */
public class SwipeMenuListView extends android.widget.ListView implements Pullable {

	/**
	 * position is the adapter position of the row, and index is the item's place in the
	 * SwipeMenu's list.
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** How far, in dp, a sideways drag must go to open or close a row's menu. */
	private static final int SWIPE_DP = 30;

	/**
	 * Asked afresh for every row view that is built; with none set, rows get an empty menu.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Where the current gesture went down; MOVE events measure from here.
	 */
	private float downX, downY;
	/**
	 * Row under the down point, or INVALID_POSITION if there is none; it stays fixed for the whole
	 * gesture.
	 */
	private int touchPosition;
	/**
	 * Set once a gesture turns into a swipe; from then on each event of that gesture is consumed
	 * here.
	 */
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The ListView holds the wrapper rather than the caller's adapter; a null adapter stays
		// null.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Threshold in pixels: at density 2.0, 30 dp is 60 px, so a drag of dx = -70 with dy =
			// 10 shows the menu, while dx = -50 does nothing.
			float swipe = SWIPE_DP * getResources().getDisplayMetrics().density;
			// The drag must pass the threshold, be more sideways than vertical, and have started
			// on a row.
			if (Math.abs(dx) > swipe && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& touchPosition != INVALID_POSITION) {
				swiping = true;
				// Child views are indexed from the first visible row, so the adapter position is
				// shifted by getFirstVisiblePosition.
				View row = getChildAt(touchPosition - getFirstVisiblePosition());
				// Rows built by MenuAdapter are LinearLayouts whose child 1 is the menu; a
				// negative dx shows it, and any other dx hides it.
				if (row instanceof LinearLayout) {
					((LinearLayout) row).getChildAt(1).setVisibility(dx < 0 ? VISIBLE : GONE);
				}
			}
			break;
		default:
			break;
		}
		// Checked on every event, including the MOVE that started the swipe.
		if (swiping) {
			// A swipe opens or closes the menu only: the row is neither clicked nor scrolled.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				swiping = false;
			}
			return true;
		}
		// Without a swipe, the list handles the event as usual, scrolling and clicking rows.
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean canPullDown() {
		return PullableListView.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return PullableListView.atEnd(this);
	}

	/**
	 * Wraps each row of the caller's adapter with its menu, hidden until swiped.
	 */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the caller's adapter, so its notifyDataSetChanged reaches
			// the ListView.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored: every call builds a new row, content and menu, and the
			// content is also requested with null.
			View content = mAdapter.getView(position, null, parent);
			LinearLayout row = new LinearLayout(getContext());
			// Zero width with weight 1 gives the content all the space the menu leaves.
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			LinearLayout menuView = new LinearLayout(getContext());
			menuView.setVisibility(GONE);
			row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Each row view gets its own SwipeMenu, so the listener receives the menu instance
			// that built the tapped row.
			final SwipeMenu menu = new SwipeMenu();
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setTextColor(item.getTitleColor());
				title.setTextSize(item.getTitleSize());
				title.setBackground(item.getBackground());
				title.setGravity(Gravity.CENTER);
				final int index = i;
				title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						((View) v.getParent()).setVisibility(GONE);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return row;
		}
	}
}
