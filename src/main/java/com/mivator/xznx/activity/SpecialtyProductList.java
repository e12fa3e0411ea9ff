/*
 * Shows a paged grid of products for one category passed in by the launching Intent, split into
 * two tabs whose ids are sent as the sort type. Every fetch goes through prodcutList. It builds a
 * JSON query from the category id, tab, page, order and optional search text, and on success
 * either creates the ProductAdapter or hands it the new page. The fields currentPage, page_count,
 * category, order and searcher hold the query state shared by the tabs, load-more, the sort popup
 * and the search result; callers that start over reset them through assignment expressions inside
 * the call. onCreate must run findViews, initTitle and initTabColumn before the first request,
 * since the tab data and inflater come from initTitle.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.ConsultingAdapter;
import com.mivator.xznx.adapter.ProductAdapter;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProductDataModel;
import com.mivator.xznx.entity.ActionItem;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.tab.BaseTools;
import com.mivator.xznx.tab.ChannelItem;
import com.mivator.xznx.tab.ColumnHorizontalScrollView;
import com.mivator.xznx.widget.TitlePopup;

import java.util.ArrayList;

import org.apache.http.Header;

public class SpecialtyProductList extends ActivityBase implements
		View.OnClickListener {
	private PullToRefreshLayout product_list;
	private GridView mGridView;
	private ImageView icon_search, menu, right_arrow, category_change;
	private TextView cancel;
	private LayoutInflater mInflater;
	/**
	 * Tab definitions built by initTitle; the index of each entry matches the tag and child index
	 * of its tab view.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private ProductAdapter productAdapter;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	/**
	 * Index of the highlighted tab; initTabColumn reads it when rebuilding, so selectTab must set
	 * it first.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * currentPage is the last page asked for; page_count is the server's total, 0 until the first
	 * successful reply, which turns off the last-page check in onLoadMore.
	 */
	private int currentPage = 1, page_count;
	/**
	 * category is the selected tab's id, sent as sort_type; category_id comes from the Intent (4
	 * if absent) and is sent unchanged with every request.
	 */
	private int category, category_id;
	private int order;
	/**
	 * Search text from SearchActivity, kept across load-more and sort changes; null leaves the
	 * searcher property out of the query.
	 */
	private String searcher = null;
	TextView tv;
	TextView line;
	View view;

	ConsultingAdapter consultingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		onGoneTitlebar();
		category_id = this.getIntent().getIntExtra("category_id", 4);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Each tab is half the screen wide, so the two tabs span one screen width; on a 1080 px
		// screen each is 540 px.
		mItemWidth = mScreenWidth / 2;
		findViews();
		initTitle();
		initTabColumn();
		// The assignments reset the fields as well as passing 1, 0 and null, so a later load-more
		// continues from page 1 with no search text; category is 42 here, set by initTitle.
		prodcutList(product_list, category, currentPage = 1, order = 0,
				searcher = null, false);
	}

	private void findViews() {
		product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
		category_change = (ImageView) findViewById(R.id.category_change);
		category_change.setVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.sellwell_sgridview_staggered);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		product_list.setOnRefreshListener(mOnRefreshListener);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SpecialtyProductList.this,
						ActivityProductDesc.class);
				intent.putExtra("product_id",
						productAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});

		icon_search = (ImageView) this.findViewById(R.id.icon_search);
		menu = (ImageView) this.findViewById(R.id.menu);
		cancel = (TextView) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		menu.setOnClickListener(this);
		icon_search.setOnClickListener(this);
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down does not reload anything; it only ends the gesture as succeeded.
			pullToRefreshLayout
					.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: with page_count 3 and currentPage 3, the step gives 4, which is clamped
			// back to 3 and a last-page toast is shown instead of a request.
			currentPage++;
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(SpecialtyProductList.this,
						R.string.last_page);
				pullToRefreshLayout
						.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				// isRefush false marks this as a follow-on page for the adapter's refresh and, on
				// failure, lets the counter be stepped back.
				prodcutList(pullToRefreshLayout, category, currentPage, order,
						searcher, false);
			}
		}
	};

	/**
	 * The page, order and searcher parameters shadow the fields of the same names; only the
	 * failure branch writes the field currentPage.
	 */
	private void prodcutList(
			final PullToRefreshLayout pullToRefreshLayout, int sort_type,
			int currentPage, int order, String searcher, final boolean isRefush) {
		JsonObject json = new JsonObject();
		json.addProperty("category_id", category_id);
		json.addProperty("sort_type", sort_type);
		json.addProperty("page", currentPage);
		json.addProperty("order", order);
		if (searcher != null) {
			json.addProperty("searcher", searcher);
		}
		MyLog.d("products==============" + json.toString());
		HttpUtil.get("products", json, new MyTextHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("/articles/banner==============" + responseString);
					ProductDataModel model = new ProductDataModel(
							responseString);
					// On a failed status page_count is left as it was; the server message is shown,
					// the pull ends, and a load-more steps the counter back to ask for that page again.
					if (model.status()) {
						// Stored only on success so onLoadMore can clamp against it.
						page_count = model.pageCount();
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);

						// The first successful reply creates the adapter; later ones pass the data
						// and the reset flag to refresh.
						if (productAdapter == null) {
							productAdapter = new ProductAdapter(
									SpecialtyProductList.this, model.datas());
							mGridView.setAdapter(productAdapter);
						} else {
							productAdapter.refresh(model.datas(), isRefush);
						}
						// A reset from a tab change, sort choice or search scrolls back to the
						// first item.
						if (isRefush)
							mGridView.smoothScrollToPosition(0);
					} else {
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.FAIL);
						if (!isRefush)
							SpecialtyProductList.this.currentPage--;
						ToastUtil.toastMsg(SpecialtyProductList.this,
								model.status_msg());
					}
				} catch (Exception e) {
					// Any exception while parsing or updating the grid is only logged.
					MyLog.e(e.toString(), e);
				}
			}
		});

	}

	private void initTitle() {
		cancel.setText(R.string.agricultural_product4);
		// Matches the first tab's id, so the first request loads the tab that initTabColumn marks
		// as selected.
		category = 42;
		mInflater = LayoutInflater.from(this);
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.specialty_3));
		channelItem.setId(42);
		channelItem.setOrderId(1);
		channelItem.setSelected(1);
		userChannelList.add(channelItem);

		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.specialty_4));
		channelItem.setId(43);
		channelItem.setOrderId(2);
		channelItem.setSelected(2);
		userChannelList.add(channelItem);
	}

	private void initTabColumn() {
		// Clears earlier tabs because each tab click calls this method again to rebuild the row.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content);

		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			view = mInflater.inflate(R.layout.produtetitleitem, null);
			tv = (TextView) view.findViewById(R.id.tv);
			line = (TextView) view.findViewById(R.id.line);
			line.setBackgroundResource(R.drawable.line);
			view.setTag(i);
			tv.setText(userChannelList.get(i).getName());
			tv.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// Only the tv and line of the tab at columnSelectIndex are marked selected, which is
			// how the rebuilt row shows the current tab.
			if (columnSelectIndex == i) {
				tv.setSelected(true);
				line.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							// selectTab records i as columnSelectIndex before initTabColumn
							// rebuilds, so the new views highlight the clicked tab; the request
							// then starts that tab at page 1 with default order and no search
							// text.
							selectTab(i);
							initTabColumn();
							category = userChannelList.get(i).getId();
							prodcutList(product_list, category,
									currentPage = 1,
									order = 0, searcher = null, true);
						}
					}
				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}

	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centres the chosen tab: on a 1080 px screen, a tab with left 555 and width 540 gives
			// 555 + 270 - 540 = 285.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}

		// Marks only the chosen child as selected and clears the rest.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion)
				ischeck = true;
			else
				ischeck = false;
			checkView.setSelected(ischeck);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.icon_search:
			// 1101 is the request code that onActivityResult checks for.
			startActivityForResult(new Intent(this, SearchActivity.class), 1101);
			break;
		case R.id.menu:
			showMenu(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without extras, such as the search screen closed without one, leaves the list
		// unchanged.
		if (requestCode == 1101 && data != null && data.getExtras() != null) {
			String searcher = data.getExtras().getString("search");
			// Keeps the current order but restarts at page 1 and stores the new text in the field;
			// a missing search key gives null and so drops the filter.
			prodcutList(product_list, category, currentPage = 1, order,
					this.searcher = searcher, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showMenu(View v) {
		TitlePopup titlePopup = new TitlePopup(this, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_hot), 0, 1));
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_max), 0, 2));
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_all), 0, 0));
		titlePopup.show(v);
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Item id 0 also clears the search text, while ids 1 and 2 keep it; in every case
				// the id becomes the order and the list restarts at page 1.
				if (item.id == 0) {
					searcher = null;
				}
				prodcutList(product_list, category, currentPage = 1,
						order = item.id, searcher, true);
			}
		});

	}
}
