/*
 * Shows one category's questions a page at a time in an expandable list, and opens every group
 * after each load. onCreateView reads the "category_id" argument and requests page 1. Pull-up
 * raises currentPage and requests the next page through prodcutList, while pull-down only closes
 * the indicator. The page count from each successful response caps load-more, and a failed page
 * rolls currentPage back.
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
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.QuestionsDataModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class QandAFragment extends Fragment {
	/**
	 * Category id, sent to the server in the "type" field.
	 */
	private int categorie_id;

	private PullToRefreshLayout product_list;
	private int currentPage = 1;
	private ExpandableListView question_list;
	/**
	 * Total pages from the last successful response; it stays 0 until then, which leaves load-more
	 * uncapped.
	 */
	private int page_count;
	private QandAAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_ptr_expandable_list,
				null);
		categorie_id = getArguments().getInt("category_id");
		product_list = (PullToRefreshLayout) view
				.findViewById(R.id.product_list);
		question_list = (ExpandableListView) view
				.findViewById(R.id.question_list);
		// Passing null removes the default expand/collapse arrow from group headers.
		question_list.setGroupIndicator(null);
		product_list.setOnRefreshListener(mOnRefreshListener);
		currentPage = 1;
		// Clearing the adapter makes the first response for this view create one and attach it to
		// the new list.
		mAdapter = null;
		prodcutList(product_list, 1, false);
		return view;
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			++currentPage;
			// Example: with 5 pages and currentPage 5, the increment to 6 is clamped back to 5,
			// and a last-page toast replaces the request.
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				prodcutList(pullToRefreshLayout, currentPage, false);
			}
		}
	};

	private void prodcutList(
			final PullToRefreshLayout pullToRefreshLayout, int page,
			final boolean isRefush) {
		JsonObject json = new JsonObject();
		// The id is sent as a JSON string, while page stays numeric.
		json.addProperty("type", "" + categorie_id);
		json.addProperty("page", page);
		HttpUtil.get("questions", json, new MyTextHttpResponseHandler(
				getActivity()) {

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("questions==============" + responseString);
					QuestionsDataModel model = new QuestionsDataModel(
							responseString);
					if (model.status()) {
						page_count = model.pageCount();
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						/** 加载数据 **/
						if (mAdapter == null) {
							mAdapter = new QandAAdapter(getActivity(),
									model.datas());
							question_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged(model.datas());
						}
						// Every group, old and new, is expanded again after each load, so no group
						// is left collapsed when rows arrive.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							question_list.expandGroup(i);
						}
						// No call in this class passes true, so the list keeps its scroll position
						// after a load.
						if (isRefush)
							question_list.smoothScrollToPosition(0);
					} else {
						// The page did not load: the next load-more asks for it again.
						if (!isRefush)
							currentPage--;
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.FAIL);
						ToastUtil.toastMsg(getActivity(),
								"=============" + model.status_msg());
					}
				} catch (Exception e) {
					// Errors from parsing or updating the list are only logged.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
}
