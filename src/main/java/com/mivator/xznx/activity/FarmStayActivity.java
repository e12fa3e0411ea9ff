/*
 * Shows a grid of farm-stay items for one category, loaded page by page from the "tibetan_styles"
 * endpoint. onCreate builds four fixed channel items, lays them out as a scrolling tab strip and
 * requests page 1 of category 1. The pull-to-refresh listener, the tab clicks and the response
 * handler share currentPage, page_count and category. Refresh and tab changes reset to page 1,
 * load-more steps forward, and a failed load-more steps back. Tapping a grid cell opens
 * AgritainmentDescAct with that item's id.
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
import com.mivator.xznx.adapter.FarmStayAdapter;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.FarmStayDataModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.tab.BaseTools;
import com.mivator.xznx.tab.ChannelItem;
import com.mivator.xznx.tab.ColumnHorizontalScrollView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FarmStayActivity extends ActivityBase {

	private PullToRefreshLayout product_list;
	private GridView mGridView;
	private FarmStayAdapter farmStayAdapter;
	/**
	 * page_count stays 0 until a successful response reports it. currentPage is the last page
	 * requested. category is sent as "category_id" and starts at 1, the id of the first tab.
	 */
	private int page_count, currentPage = 1, category = 1;

	// 顶部菜单布局
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private ImageView right_arrow;
	LinearLayout mRadioGroup_content;
	private LayoutInflater mInflater;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	TextView tv, line;
	View view;

	ConsultingAdapter consultingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_stay);

		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Four tabs share the screen, so each is a quarter of its width; a 1080-pixel screen gives
		// 270-pixel tabs. Both widths must be set before initTabColumn uses them.
		mItemWidth = mScreenWidth / 4;
		findViews();

		initTitle();

		initTabColumn();

		// The first load requests page 1 with no scroll-to-top, so the first load-more asks for
		// page 2.
		prodcutList(product_list, category, currentPage = 1, false);
	}

	private void findViews() {
		product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
		mGridView = (GridView) findViewById(R.id.sellwell_sgridview_staggered);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);

		product_list.setOnRefreshListener(mOnRefreshListener);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FarmStayActivity.this, AgritainmentDescAct.class);
				// The adapter's item at the tapped position supplies the id passed under "id".
				intent.putExtra("id", farmStayAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Refresh always restarts at page 1 and asks the handler to scroll the grid back to
			// the top.
			prodcutList(pullToRefreshLayout, category, currentPage = 1, true);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			currentPage++;
			// The cap applies only once a page count is known. For example, with page_count 3 and
			// currentPage 3, the counter becomes 4, is reset to 3, a last-page toast is shown and
			// the pull ends without a request.
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(FarmStayActivity.this, R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				prodcutList(pullToRefreshLayout, category, currentPage, false);
			}
		}
	};

	/**
	 * Requests one page of "tibetan_styles" for a category. On a successful status it records the
	 * page count and creates the adapter on the first response. Later responses go through
	 * refresh. A failed status shows the server message and ends the pull, and parse errors are
	 * logged and swallowed.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int category, int page, final boolean isRefush) {

		// The query carries only the category id and the page number.
		JsonObject json = new JsonObject();
		json.addProperty("category_id", category);
		json.addProperty("page", page);

		HttpUtil.get("tibetan_styles", json, new MyTextHttpResponseHandler(FarmStayActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("tibetan_styles==============" + responseString);

					FarmStayDataModel model = new FarmStayDataModel(responseString);

					if (model.status()) {

						// page_count is refreshed on every successful response, so the load-more
						// cap follows the category currently shown.
						page_count = model.pageCount();

						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (isRefush) {
							mGridView.smoothScrollToPosition(0);
						}

						if (null == farmStayAdapter) {
							farmStayAdapter = new FarmStayAdapter(FarmStayActivity.this, model.datas());
							mGridView.setAdapter(farmStayAdapter);
						} else {
							farmStayAdapter.refresh(model.datas());
						}

						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (isRefush) {
							mGridView.smoothScrollToPosition(0);
						}
					} else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						if (!isRefush) {
							currentPage--;
						}
						ToastUtil.toastMsg(FarmStayActivity.this, model.status_msg());
					}

				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FarmStayActivity.this.finish();

			}
		});
		setTitleBackgroudDefaultColor();
		mInflater = LayoutInflater.from(this);

		setTitleCenterDefaultView(R.string.farmStay);

		// The add order sets each tab's index in the strip. Each id, 1 to 4, is later used as the
		// category sent to the server.
		userChannelList = new ArrayList<ChannelItem>();

		ChannelItem ci = new ChannelItem();
		ci.setName(getResources().getString(R.string.farmStay_travel));
		ci.setId(1);
		ci.setOrderId(1);
		ci.setSelected(1);
		userChannelList.add(ci);

		ci = new ChannelItem();
		ci.setName(getResources().getString(R.string.farmStay_tibetan));
		ci.setId(2);
		ci.setOrderId(2);
		ci.setSelected(2);
		userChannelList.add(ci);

		ci = new ChannelItem();
		ci.setName(getResources().getString(R.string.farmStay_festival));
		ci.setId(3);
		ci.setOrderId(3);
		ci.setSelected(3);
		userChannelList.add(ci);

		ci = new ChannelItem();
		ci.setName(getResources().getString(R.string.farmStay_city_list));
		ci.setId(4);
		ci.setOrderId(4);
		ci.setSelected(4);
		userChannelList.add(ci);
	}

	/**
	 * 初始化栏目项
	 */
	private void initTabColumn() {
		// Clearing first lets a tab click rebuild the strip without duplicating tabs.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();

		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content);
		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			view = mInflater.inflate(R.layout.produtetitleitem, null);
			tv = (TextView) view.findViewById(R.id.tv);
			line = (TextView) view.findViewById(R.id.line);
			line.setBackgroundResource(R.drawable.line);
			view.setTag(i);

			tv.setText(userChannelList.get(i).getName());
			tv.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts selected. Its text and underline both take
			// the selected state.
			if (columnSelectIndex == i) {
				tv.setSelected(true);
				line.setSelected(true);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							// selectTab updates columnSelectIndex before the strip is rebuilt, so
							// the rebuilt strip marks the clicked tab.
							selectTab(i);

							initTabColumn();

							// Tab index i maps to channel id i + 1, so the third tab loads
							// category 3.
							category = userChannelList.get(i).getId();

							// Switching category restarts at page 1 and scrolls the grid to the
							// top.
							prodcutList(product_list, category, currentPage = 1, true);
						}
					}

				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}

	/**
	 * Records the chosen tab, scrolls the strip so that tab is centred, and marks only that child
	 * as selected.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// This centres the tab on screen. For example, a tab at left 540 with width 270 on a
			// 1080-pixel screen gives 540 + 135 - 540 = 135.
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
}
