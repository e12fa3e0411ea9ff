package com.mivator.xznx.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The scrolling bar of channel tabs.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	/**
	 * These stay null and 0 until setParam is called.
	 */
	private Activity activity;
	private int mScreenWitdh;
	private LinearLayout ll_content;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The screen, its width and the row of tabs this bar scrolls. */
	public void setParam(Activity activity, int mScreenWitdh, LinearLayout ll_content) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		this.ll_content = ll_content;
	}
}
