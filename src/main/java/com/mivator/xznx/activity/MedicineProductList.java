/*
 * Shows a paged grid of products for the category id taken from the launching intent. Three fixed
 * sub-category tabs, a sort menu and an optional search term narrow the list. Every load goes
 * through prodcutList, which sends the category, tab, page, order and search term as a query, then
 * either builds the grid adapter or refreshes it with the returned items. The fields currentPage,
 * order, category and searcher hold the active query. A tab, a menu item or a search result resets
 * them inside the call that starts a fresh listing, while pull-up loading only advances
 * currentPage. initTitle must run before initTabColumn and the first load, because it fills the
 * tab list and sets the default tab.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MedicineProductList extends ActivityBase implements View.OnClickListener {

	private PullToRefreshLayout product_list;
	private GridView mGridView;
	private int currentPage = 1;
	private ProductAdapter productAdapter;
	private TextView cancel;
	private ImageView icon_search, menu;
	private ImageView right_arrow;
	/**
	 * Total pages reported by the last successful response. It stays 0 until then, and 0 turns off
	 * the last-page check in onLoadMore.
	 */
	private int page_count;
	/**
	 * Sort order sent to the server: 0 at start and after a tab change, otherwise the id of the
	 * chosen menu item (1, 2 or 0).
	 */
	private int order;
	/**
	 * Read from the intent, with 3 when absent, and sent unchanged as category_id on every
	 * request.
	 */
	private int category_id;
	/**
	 * Id of the selected tab (30, 31 or 32), sent in the sort_type slot of the query.
	 */
	private int category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		onGoneTitlebar();
		category_id = getIntent().getIntExtra("category_id", 3);

		mScreenWidth = BaseTools.getWindowsWidth(this);
		// With a 1080-pixel screen each tab is 360 pixels wide. This value must be set before
		// initTabColumn sizes the tabs.
		mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
		findViews();
		initTitle();
		initTabColumn();
		// The assignments inside the call reset the shared query fields to page 1, order 0 and no
		// search term, and pass those same values.
		prodcutList(product_list, category, currentPage = 1, order = 0,
				searcher = null, false);
	}

	private void findViews() {
		product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
		mGridView = (GridView) findViewById(R.id.sellwell_sgridview_staggered);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		product_list.setOnRefreshListener(mOnRefreshListener);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MedicineProductList.this,
						ActivityProductDesc.class);
				// position indexes the adapter's items, so the clicked cell's product id is passed
				// to the detail screen.
				i.putExtra("product_id", productAdapter.getItem(position)
						.getId());
				startActivity(i);
			}
		});
		icon_search = (ImageView) findViewById(R.id.icon_search);
		menu = (ImageView) findViewById(R.id.menu);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		menu.setOnClickListener(this);
		icon_search.setOnClickListener(this);
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		// Pull-down finishes at once with success and does not reload. A fresh listing comes only
		// from a tab, the menu or a search.
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			currentPage++;
			// Example: with page_count 3 and page 3 shown, the counter becomes 4, is set back to
			// 3, and no request is sent. While page_count is 0 there is no limit.
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(MedicineProductList.this, R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				return;
			}
			// 加载操作
			prodcutList(pullToRefreshLayout, category, currentPage, order,
					searcher, false);
		}

	};

	// 农资产品列表（/products）
	private void prodcutList(
			final PullToRefreshLayout pullToRefreshLayout,
			final int sort_type, int currentPage, final int order,
			final String searcher, final boolean isRefush) {
		// sort_type receives the selected tab id. The currentPage parameter shadows the field, so
		// this method changes the field only in the failure branch below.
		JsonObject json = new JsonObject();
		json.addProperty("category_id", category_id);
		json.addProperty("sort_type", sort_type);
		json.addProperty("page", currentPage);
		json.addProperty("order", order);
		// The searcher key is left out of the query entirely when no search is active.
		if(searcher!=null)
			json.addProperty("searcher", searcher);
		MyLog.d("products==============" + json.toString());
		HttpUtil.get("products", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("/articles/banner==============" + responseString);
					ProductDataModel pd = new ProductDataModel(responseString);
					if (pd.status()) {
						// page_count is updated on every success, so the next onLoadMore checks
						// against the newest total.
						page_count = pd.pageCount();
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						// The first successful response creates and attaches the adapter. Later
						// responses hand their items to refresh together with the isRefush flag.
						if (productAdapter == null) {
							productAdapter = new ProductAdapter(
									MedicineProductList.this, pd.datas());
							mGridView.setAdapter(productAdapter);
						} else {
							productAdapter.refresh(pd.datas(), isRefush);
						}
						// Only fresh listings (tab, menu, search) jump back to the first cell.
						// Load-more keeps the current scroll position.
						if (isRefush)
							mGridView.smoothScrollToPosition(0);
					} else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.FAIL);
						if (!isRefush)
							MedicineProductList.this.currentPage--;
						ToastUtil.toastMsg(MedicineProductList.this,
								pd.status_msg());
					}
				} catch (Exception e) {
					// Any exception thrown while parsing the response or updating the views is
					// logged and not rethrown.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	// 顶部菜单
	private LinearLayout mRadioGroup_content;
	private LayoutInflater mInflater;
	View view;
	TextView tv;
	TextView line;
	/**
	 * Index of the highlighted tab. initTabColumn reads it on every rebuild, so selectTab must set
	 * it before the rebuild.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;

	ConsultingAdapter consultingAdapter;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private void initTitle() {

		cancel.setText(R.string.agricultural_product3);
		mInflater = LayoutInflater.from(this);
		// Tab 30 is the first entry below and matches columnSelectIndex 0, so the first load and
		// the highlighted tab agree.
		category = 30; // 默认分类是30
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.medicine_1));
		channelItem.setId(30);
		channelItem.setOrderId(1);
		channelItem.setSelected(1);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.medicine_2));
		channelItem.setId(31);
		channelItem.setOrderId(2);
		channelItem.setSelected(2);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.medicine_3));
		channelItem.setId(32);
		channelItem.setOrderId(3);
		channelItem.setSelected(3);
		userChannelList.add(channelItem);
	}

	private void initTabColumn() {
		// The tabs are rebuilt from scratch on every call, including from inside a tab's own click
		// handler.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content);
		for (int i = 0; i < count; i++) {
			// Each tab is a third of the screen wide with 5-pixel margins on both sides.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			view = mInflater.inflate(R.layout.produtetitleitem, null);
			tv = (TextView) view.findViewById(R.id.tv);
			line = (TextView) view.findViewById(R.id.line);
			line.setBackgroundResource(R.drawable.line);
			view.setTag(i); // 设置头部分类的索引，并点击时传递
			tv.setText(userChannelList.get(i).getName());
			tv.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				tv.setSelected(true);
				line.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After a match, initTabColumn replaces every child. The remaining iterations
					// therefore see new views that never equal v, and the load is issued once.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							selectTab(i);
							initTabColumn();
							// A child's position equals its index in userChannelList, because both
							// are filled in the same order.
							category = userChannelList.get(i).getId();
							prodcutList(product_list, category,
									currentPage = 1, order = 0, searcher = null,
									true);
						}
					}
				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}

	/**
	 * Scrolls the strip so the chosen tab's centre lines up with the screen's centre, then marks
	 * only that tab as selected. Example: on a 1080-pixel screen, a 360-pixel tab whose left edge
	 * is at 745 gives scrollX = 745 + 180 - 540 = 385.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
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
			Intent intent = new Intent(this, SearchActivity.class);
			// Request code 1101 is matched in onActivityResult to pick up the search term.
			startActivityForResult(intent, 1101);
			break;
		case R.id.menu:
			showMenu(v);
			break;
		}
	}

	/**
	 * Current search term, null when none. The menu keeps it for orders 1 and 2 and clears it for
	 * 0.
	 */
	private String searcher = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as the returned intent carries extras. Category and
		// order are kept, and only the page resets to 1.
		if (requestCode == 1101 && data != null && data.getExtras() != null) {
			String search = data.getExtras().getString("search");
			// If the extras lack "search", getString yields null, so the term is cleared and the
			// list reloads unfiltered.
			prodcutList(product_list, category, currentPage = 1, order,
					searcher = search, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showMenu(View v) {
		// A new popup is built on each tap. Each ActionItem's last argument becomes the order sent
		// to the server.
		TitlePopup titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_hot), 0, 1));
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_max), 0, 2));
		titlePopup.addAction(new ActionItem(this, getString(R.string.search_all), 0, 0));
		titlePopup.show(v);
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						if (item.id == 0) // 重置searcher变量，防止已搜索的关键词影响
							searcher = null;
						// Picking an item restarts at page 1 and stores the item's id in order as
						// well as sending it.
						prodcutList(product_list, category, currentPage = 1,
								order = item.id, searcher, true);
					}
				});
	}
}
