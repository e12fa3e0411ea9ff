/*
 * Shows the signed-in user's collected questions in an expandable list inside a pull-to-refresh
 * layout, fetching them one page at a time from user/collections. onCreateView and a pull-down
 * both load page 1 as a refresh, while a pull-up steps currentPage forward and loads that page as
 * new data for the existing adapter. The refresh listener and the response handler share
 * currentPage and page_count. page_count comes from each successful reply and caps load-more, and
 * a failed load-more steps currentPage back.
 */
package com.mivator.xznx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.QandAAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.QuestionsCollectedModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class FragmentCollectedQandA extends Fragment {
	private ExpandableListView question_list;
	private QandAAdapter mAdapter;
	private PullToRefreshLayout product_list;
	/**
	 * Page requested most recently, counted from 1 and reset to 1 on every refresh.
	 */
	private int currentPage = 1;
	/**
	 * Total pages from the last good reply; it stays 0 until the first one arrives, which leaves
	 * load-more uncapped.
	 */
	private int page_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_ptr_expandable_list,
				null);
		product_list = (PullToRefreshLayout) view
				.findViewById(R.id.product_list);
		question_list = (ExpandableListView) view
				.findViewById(R.id.question_list);
		// Passing null removes the default expand/collapse arrow from the group rows.
		question_list.setGroupIndicator(null);
		product_list.setOnRefreshListener(mOnRefreshListener);
		// The inline assignment resets currentPage, so the first load is a refresh of page 1.
		prodcutList(product_list, currentPage = 1, true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			prodcutList(pullToRefreshLayout, currentPage = 1, true);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Worked case: with page_count 3 and currentPage 3, the increment gives 4, which
			// exceeds 3, so currentPage goes back to 3, the last-page toast shows and no request
			// is sent.
			currentPage++;
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				prodcutList(pullToRefreshLayout, currentPage, false);
			}
		}
	};

	/**
	 * Requests one page of the user's collections; isRefush true replaces the rows and scrolls to
	 * the top. The adapter is built on the first success and on each refresh, and fed new data
	 * otherwise.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout,
			int currentPages, final boolean isRefush) {
		JsonObject json = new JsonObject();
		// CommonField.user must already be set here; its ticket and id identify the user to the
		// server.
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("collection_type", 5);
		json.addProperty("page", currentPages);
		MyLog.d("user/collections==============" + json);
		HttpUtil.get("user/collections", json,
				new MyTextHttpResponseHandler(getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							super.onSuccess(statusCode, headers,
									responseString);
							MyLog.d("user/collections==============" + responseString);
							QuestionsCollectedModel model = new QuestionsCollectedModel(responseString);

							if (model.status()) {
								// Updated on every success, so the load-more cap follows the
								// server's latest total.
								page_count = model.pageCount();
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
								// A refresh, the first page of each new view included, gets a new
								// adapter: QandAAdapter only appends.
								if (mAdapter == null || isRefush) {
									mAdapter = new QandAAdapter(
											FragmentCollectedQandA.this
													.getActivity(), model.datas());
									question_list.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged(model
											.datas());
								}
								if (isRefush) {
									question_list.smoothScrollToPosition(0);
								}
							} else {
								// The page did not load: the next load-more asks for it again.
								if (!isRefush) {
									currentPage--;
								}
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
								ToastUtil.toastMsg(FragmentCollectedQandA.this
										.getActivity(), "============="
										+ model.status_msg());
							}
						} catch (Exception e) {
							// An exception thrown while parsing or binding is only logged, and
							// refreshFinish is then not reached for this request.
							MyLog.e(e.toString(), e);
						}
					}
				});
	}
}
