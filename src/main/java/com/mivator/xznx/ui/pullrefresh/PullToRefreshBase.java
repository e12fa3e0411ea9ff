/*
 * Lays out the subclass's view as its only child and splits touch handling in two.
 * onInterceptTouchEvent claims a gesture once it moves down past the touch slop while the child
 * shows its start. onTouchEvent then reports the halved pull and, on release, either starts a
 * refresh or resets. mRefreshing blocks new pulls until onRefreshComplete.
 */
package com.mivator.xznx.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view: pulling it down from its top by more than 60dp (half the finger's
 * travel) starts a refresh and calls the listener; the refresh lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * Release threshold in dp, scaled by display density when the finger lifts.
	 */
	private static final int TRIGGER_DP = 60;

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;
	private float mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Called from this constructor, so a subclass's field initializers have not run yet when
		// it executes.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its start, so that a pull down can begin. */
	protected abstract boolean isReadyForPullStart();

	/** Shows the state of a pull: its distance in pixels, or the refresh running. */
	protected abstract void onPullStateChanged(float pull, boolean refreshing);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		onPullStateChanged(0, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Claims the gesture only when no refresh is running, the finger has moved down more
			// than the system touch slop, and the child shows its start.
			if (mMode == Mode.PULL_FROM_START && !mRefreshing
					&& ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& isReadyForPullStart()) {
				mBeingDragged = true;
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child, which then receives
		// ACTION_CANCEL.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events are ignored while no drag is in progress, so touches the child leaves unhandled
		// are not kept here.
		if (!mBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, never negative: moving 150 px down gives a pull of 75 px,
			// and moving up gives 0.
			mPull = Math.max(0, (ev.getY() - mDownY) / 2);
			onPullStateChanged(mPull, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// At density 2.0 the threshold is 120 px, so a pull of 75 px resets, while a pull of
			// 130 px starts a refresh.
			if (mPull >= TRIGGER_DP * getResources().getDisplayMetrics().density) {
				mRefreshing = true;
				onPullStateChanged(0, true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				onPullStateChanged(0, false);
			}
			// Cleared so the next gesture starts from zero.
			mPull = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
