/*
 * Shows the current user's collected products in a grid, one page at a time. Each resume and each
 * pull-down reloads page one as a refresh. Pull-up asks for the next page until the server's page
 * count is reached, and a failed next page leaves the counter where it was. Each reply either
 * builds the grid's adapter, when none exists for this view, or hands the current adapter the new
 * page with the refresh flag. Tapping a cell opens that product's detail screen.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ActivityProductDesc;
import com.mivator.xznx.adapter.ProductAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProductCollectedModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class FragmentProduct extends Fragment {
	private PullToRefreshLayout product_list;
	private GridView mGridView;
	private ProductAdapter productAdapter;
	private int currentPage = 1;
	private int page_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product, null);
		product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);
		mGridView = (GridView) view.findViewById(R.id.sellwell_sgridview_staggered);
		product_list.setOnRefreshListener(mOnRefreshListener);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A cell can only be tapped once the grid has an adapter, so productAdapter is set
				// here. The id comes from the item at the tapped position.
				Intent intent = new Intent(getActivity(), ActivityProductDesc.class);
				intent.putExtra("product_id", productAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});
		// A new view gets a new adapter from the first page that loads for it (in onResume).
		productAdapter = null;
		return view;
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down resets the field to page 1 and marks the load as a refresh.
			prodcutList(pullToRefreshLayout, currentPage = 1, true);
		}

		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// A page_count of 0 means no count has arrived yet, so loading goes on. Past the last
			// page, the counter is put back to page_count and the last-page toast shows.
			if (++currentPage <= page_count || page_count == 0) {
				prodcutList(pullToRefreshLayout, currentPage, false);
			} else {
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1, so the grid shows the collection as it stands each time the
		// fragment comes back.
		prodcutList(product_list, currentPage = 1, true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Asks for one page of the user's collections with collection_type 3. CommonField.user must be
	 * set, since its ticket and id are read before the request goes out.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int currentPage, final boolean isRefush) {
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("collection_type", 3);
		json.addProperty("page", currentPage);
		MyLog.d("user/collections==============" + json.toString());
		HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/collections==============" + responseString);
					ProductCollectedModel model = new ProductCollectedModel(responseString);
					// On success the page count is kept for the load-more check and the gesture
					// ends. The list scrolls to the top only for a refresh.
					if (model.status()) {
						page_count = model.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (productAdapter == null) {
							productAdapter = new ProductAdapter(getActivity(), model.datas());
							mGridView.setAdapter(productAdapter);
						} else {
							productAdapter.refresh(model.datas(), isRefush);
						}

						if (isRefush) {
							mGridView.smoothScrollToPosition(0);
						}
					} else {
						// The page did not load: the next load-more asks for it again.
						if (!isRefush) {
							FragmentProduct.this.currentPage--;
						}
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						ToastUtil.toastMsg(getActivity(), model.status_msg());
					}
				} catch (Exception e) {
					// An exception here is only logged. If it comes before refreshFinish, the
					// gesture stays unfinished.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
}
