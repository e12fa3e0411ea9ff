/*
 * Shows the current user's purchases in a paged list with swipe menus, and lets a swipe action
 * delete an entry on the server. onCreateView reads the "type" argument, wires the list, the pull
 * layout and the swipe menu, then requests page 1. Each pull-up raises currentPage and requests
 * that page through prodcutList, whose callback either builds the adapter or hands the new rows to
 * the existing one. page_count, taken from each successful response, caps load-more, and a failed
 * page rolls currentPage back. Deleting runs from onMenuItemClick to doDeletePurchase, which drops
 * the row locally only after the server reports success.
 */
package com.mivator.xznx.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.PurchaseAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.PurchaseModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

public class PurchaseFragment extends Fragment implements
		SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * Purchase category sent as the "type" request field; -1 only until onCreateView reads the
	 * argument.
	 */
	private int type = -1;

	private PullToRefreshLayout product_list;
	private int currentPage = 1;
	private SwipeMenuListView expert_list;
	private PurchaseAdapter mAdapter;
	/**
	 * Total pages from the last successful response; it stays 0 before any, which turns off the
	 * last-page check in onLoadMore.
	 */
	private int page_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_purchase_list, null);
		// The fragment must be created with an arguments Bundle; if the "type" key is absent,
		// Bundle.getInt returns 0.
		type = getArguments().getInt("type");

		product_list = (PullToRefreshLayout) view
				.findViewById(R.id.product_list);

		expert_list = (SwipeMenuListView) view.findViewById(R.id.expert_list);
		// set creator
		expert_list.setMenuCreator(creator);
		expert_list.setOnMenuItemClickListener(this);
		product_list.setOnRefreshListener(mOnRefreshListener);
		expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
			}
		});
		// Resetting the page and dropping the adapter makes the first response for this view
		// create an adapter bound to the newly inflated list.
		currentPage = 1;
		mAdapter = null;
		prodcutList(product_list, 1, false);
		return view;
	}

	/**
	 * Pull-down only ends the indicator with SUCCEED and reloads nothing; pull-up pages forward.
	 */
	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			++currentPage;
			// Example: with page_count 3 and currentPage 3, the increment gives 4, which is
			// clamped back to 3 with a last-page toast and no request. While page_count is still
			// 0, the next page is requested unchecked.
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
	 * Requests one page of purchases for the current type, sending the login ticket and user id
	 * from CommonField.user. isRefush is passed to the adapter and scrolls the list to the top on
	 * success. Every call in this class passes false, so a failed page is rolled back.
	 */
	private void prodcutList(
			final PullToRefreshLayout pullToRefreshLayout, int page,
			final boolean isRefush) {
		JsonObject json = new JsonObject();
		json.addProperty("type", type);
		json.addProperty("page", page);
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		MyLog.d("user/my_buys============== type=" + type + ", page=" + page);
		HttpUtil.get("user/my_buys", json, new MyTextHttpResponseHandler(
				getActivity()) {

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/my_buys==============" + responseString);
					PurchaseDataModel model = new PurchaseDataModel(
							responseString);
					if (model.status()) {
						// Stored for the last-page check in onLoadMore.
						page_count = model.pageCount();
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						/** 加载数据 **/
						if (isRefush)
							expert_list.smoothScrollToPosition(0);
						// The first successful page creates and attaches the adapter; later pages
						// go to the existing adapter together with isRefush.
						if (mAdapter == null) {
							mAdapter = new PurchaseAdapter(getActivity(),
									model.datas());
							expert_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged(model.datas(),
									isRefush);
						}
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (isRefush)
							expert_list.smoothScrollToPosition(0);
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
					// Exceptions from parsing or updating the list are logged and otherwise
					// swallowed, so no toast appears for them.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	

	/**
	 * Builds each row's swipe menu with two items in a fixed order: edit at index 0 and delete at
	 * index 1. onMenuItemClick acts on index 1, so reordering these items changes which button
	 * deletes.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
			// set item background
			openItem.setBackground(new ColorDrawable(Color.rgb(186, 186, 186)));
			// set item width
			openItem.setWidth(dp2px(90));
			// set item title
			openItem.setTitle(getResources().getString(R.string.purchase_edit));
			// set item title color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 87, 87)));
			// set item title size and width
			deleteItem.setTitleSize(18);
			// Both items are 90 dp wide, converted to pixels for the current screen by dp2px.
			deleteItem.setWidth(dp2px(90));
			// set item title color and title
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitle(getResources()
					.getString(R.string.purchase_delete));
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	/**
	 * Looks up the row's model by its list position. Only index 1, the delete item, triggers an
	 * action; the edit item at index 0 does nothing.
	 */
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		PurchaseModel product = mAdapter.getItem(position);
		switch (index) {
		case 1:
			// delete
			doDeletePurchase(product, position);
			break;
		}
	}

	private void doEditPurchase(PurchaseModel purchase) {

	}

	/**
	 * POSTs the purchase id with the user's ticket and id. When the server status is true, the row
	 * at the captured position is removed from the adapter; otherwise the server message is
	 * toasted.
	 */
	private void doDeletePurchase(final PurchaseModel purchase,
			final int position) {
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("id", purchase.getId());
		MyLog.d("user/my_buys/delete============== id=" + purchase.getId());
		HttpUtil.post("user/my_buys/delete", json,
				new MyTextHttpResponseHandler(getActivity()) {

					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers, final String responseString) {
						try {
							super.onSuccess(statusCode, headers, responseString);
							MyLog.d("user/my_buys/delete==============" + responseString);
							PurchaseDataModel model = new PurchaseDataModel(
									responseString);
							if (model.status()) {
								// Uses the position from the time of the swipe, so it relies on
								// the list not changing while the request is in flight.
								mAdapter.removeItem(position);
							} else {
								ToastUtil.toastMsg(getActivity(), "=============" + model.status_msg());
							}
						} catch (Exception e) {
							MyLog.e(e.toString(), e);
						}
					}
				});
	}

	/**
	 * Converts dp to whole pixels using the display metrics, and the cast truncates the float. At
	 * a density of 1.5, 90 dp gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
