/*
 * Adds pull-to-refresh cleanup: when a request finishes, after success or failure, it tells the
 * bound view to stop its refresh indicator.
 */
package com.mivator.xznx.common;

import android.content.Context;

import com.mivator.xznx.ui.pullrefresh.PullToRefreshBase;

public abstract class MyTextHttpResponseHandlerRefresh extends
		MyTextHttpResponseHandler {
	private PullToRefreshBase listView;

	public MyTextHttpResponseHandlerRefresh(Context context,
			PullToRefreshBase listView) {
		super(context);
		this.listView = listView;
	}

	/*
	 * @see com.mivator.xznx.common.http.TextHttpResponseHandler#onFinish()
	 */
	@Override
	public void onFinish() {
		super.onFinish();

		// listView may be null for requests made without a refresh view.
		if (listView != null) {
			listView.onRefreshComplete();
		}

	}

}
