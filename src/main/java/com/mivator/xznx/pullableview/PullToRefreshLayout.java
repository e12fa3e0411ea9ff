package com.mivator.xznx.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds a Pullable view: pulling it down past its top asks the listener to refresh, pulling it up
 * past its end asks it to load more. Either call stays in progress until refreshFinish or
 * loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Values for the result argument of refreshFinish and loadmoreFinish.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Only in INIT does a pull move the content or start a refresh or a load.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	/** How far, in dp, a pull must go to start a refresh or a load. */
	private static final int TRIGGER_DP = 60;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	private float downY;
	private float pullY;
	private boolean canPullDown;
	private boolean canPullUp;
	private View pullableView;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * With several Pullable children the last one wins. The result is kept once found, so later
	 * children are never looked at. With none, events pass through untouched.
	 */
	private View pullableView() {
		if (pullableView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof Pullable) {
					pullableView = getChildAt(i);
				}
			}
		}
		return pullableView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = pullableView();
		if (content != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullY = 0;
				// Fixed at touch down, so scrolling the list during the gesture does not change
				// which way it may be pulled.
				canPullDown = ((Pullable) content).canPullDown();
				canPullUp = ((Pullable) content).canPullUp();
				break;
			case MotionEvent.ACTION_MOVE:
				// Half the finger's travel: a 200px drag moves the content 100px.
				pullY = (ev.getY() - downY) / 2;
				if (state == INIT && (pullY > 0 && canPullDown || pullY < 0 && canPullUp)) {
					content.setTranslationY(pullY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The content always snaps back on release, whether or not a refresh or a load
				// starts.
				content.setTranslationY(0);
				// At density 2 the trigger is 120px of pull, which is 240px of finger travel.
				float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
				if (state == INIT && mListener != null) {
					if (canPullDown && pullY >= trigger) {
						state = REFRESHING;
						mListener.onRefresh(this);
					} else if (canPullUp && -pullY >= trigger) {
						state = LOADING;
						mListener.onLoadMore(this);
					}
				}
				break;
			default:
				break;
			}
		}
		// Events always reach the children as well, even during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Ends a refresh, or a load that is in progress (screens end both with this call).
	 */
	public void refreshFinish(int refreshResult) {
		state = INIT;
	}

	/**
	 * Like refreshFinish, this only returns to INIT.
	 */
	public void loadmoreFinish(int refreshResult) {
		state = INIT;
	}
}
