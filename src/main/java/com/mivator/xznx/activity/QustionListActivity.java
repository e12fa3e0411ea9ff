/*
 * Shows the signed-in user's questions in a pull-to-refresh list with three filter tabs, loading
 * one page at a time and deleting a question from a swipe menu. onCreate has initTitle build the
 * tab list and inflater before initTabColumn inflates the tab views, then loads page 1 of type 3.
 * Each tab click rebuilds the tab row, sets curr_type to that tab's id and reloads from page 1. A
 * pull up asks prodcutList for the next page until page_count is reached. currentPage, page_count
 * and mAdapter are shared by these paths, and a delete reply removes the row from the same
 * adapter.
 */
package com.mivator.xznx.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.MineQuestionAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.MineQuestionsDataModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.MineQuestionModel;
import com.mivator.xznx.model.PurchaseModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;
import com.mivator.xznx.tab.BaseTools;
import com.mivator.xznx.tab.ChannelItem;
import com.mivator.xznx.tab.ColumnHorizontalScrollView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as its own swipe-menu click listener, so the single delete item added by creator arrives in
 * onMenuItemClick.
 */
public class QustionListActivity extends ActivityBase 
implements SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * Last page asked for; reset to 1 by each full reload and raised by one on each load-more.
	 */
	private int currentPage = 1;
	
	private MineQuestionAdapter mAdapter;
	private SwipeMenuListView expert_list;
	private PullToRefreshLayout product_list;
	/**
	 * Total pages from the last successful reply; stays 0 until one arrives, and 0 turns off the
	 * last-page check in onLoadMore.
	 */
	private int page_count;
	LinearLayout mRadioGroup_content;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LayoutInflater mInflater;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Index of the tab drawn as selected each time initTabColumn rebuilds the row; set by
	 * selectTab.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	TextView line;
	/**
	 * Width of one tab, a third of the screen so the three tabs roughly fill it; a 1080 px screen
	 * gives 360 px each.
	 */
	private int mItemWidth = 0;
	/**
	 * view, tv and line only hold the last tab inflated in initTabColumn; each click listener
	 * finds its tab through the clicked view, not through these.
	 */
	View view;
	TextView tv;
	/**
	 * Type sent to the server; starts at 3, the id of the first tab, which is drawn as selected.
	 */
	private int curr_type = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_list);
		
		mScreenWidth = BaseTools.getWindowsWidth(this);//获取分辨率宽度
		mItemWidth = mScreenWidth / 3;

		// findViews must run first so the views exist, and initTitle must fill userChannelList and
		// mInflater before initTabColumn uses them.
		findViews();
		initTitle();
		initTabColumn();
		// currentPage=1 resets the counter in the same call that requests page 1.
		prodcutList(product_list,curr_type, currentPage=1, true);
	}

	

	private void findViews() {
		product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
		expert_list = (SwipeMenuListView) findViewById(R.id.expert_list);
		expert_list.setMenuCreator(creator);
		expert_list.setOnMenuItemClickListener(this);
		product_list.setOnRefreshListener(mOnRefreshListener);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		product_list.setOnRefreshListener(mOnRefreshListener);
	}

	

	/**
	 * Requests one page of the user's questions of the given type with the session ticket and user
	 * id. On a good reply it records page_count, ends the pull on pullToRefreshLayout and shows
	 * the rows. isRefush marks a reload from page 1, which also scrolls the list to the top; false
	 * marks a load-more, whose page step is undone on failure.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout,int type, int page, final boolean isRefush) {
		JsonObject json = new JsonObject();
		json.addProperty("type", type);
		json.addProperty("page", page);
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		MyLog.d("user/questions/my_questions"+"=============="+json.toString());
		HttpUtil.get("user/questions/my_questions", json, new MyTextHttpResponseHandler(QustionListActivity.this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/questions/my_questions"+"=============="+responseString);
					MineQuestionsDataModel model = new MineQuestionsDataModel(responseString);
					if (model.status()) {
						page_count = model.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						// The first good reply creates the adapter; later replies pass the new
						// rows to it together with isRefush, which tells a reload from a
						// load-more.
						if (mAdapter == null) {
							mAdapter = new MineQuestionAdapter(QustionListActivity.this, model.datas());
							expert_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged(model.datas(), isRefush);
						}
						if (isRefush) {
							expert_list.smoothScrollToPosition(0);
						}
					} else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						if (!isRefush) {
							currentPage--;
						}
						ToastUtil.toastMsg(QustionListActivity.this, model.status_msg());
					}
				} catch (Exception e) {
					// If building the model throws, the error is only logged and refreshFinish is
					// not called.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	/**
	 * Pulling down only ends the pull at once with SUCCEED and sends no request; pulling up loads
	 * the next page.
	 */
	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(
				PullToRefreshLayout pullToRefreshLayout) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(
				PullToRefreshLayout pullToRefreshLayout) {
			// Example: with page_count 3 and currentPage 3, the counter becomes 4, is set back to
			// 3, the last-page toast shows and no request is sent; with page_count 0, before any
			// reply, page 2 is requested.
			currentPage = currentPage + 1;
			if (currentPage> page_count&&page_count!=0) {
				currentPage = page_count;
				ToastUtil.toastMsg(QustionListActivity.this,
						R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				prodcutList(pullToRefreshLayout,curr_type, currentPage, false);
			}
		}

	};
	/**
	 * Sets up the title bar with a back arrow that closes the screen, and builds the three tabs in
	 * display order with server type ids 3, 2 and 1; the first id matches curr_type's starting
	 * value.
	 */
	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		// mInflater is set here because initTabColumn, called after this, inflates each tab with
		// it.
		mInflater = LayoutInflater.from(this);
		setTitleCenterDefaultView(R.string.my_problem_txt);
		
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.question_solve));
		channelItem.setId(3);
		channelItem.setOrderId(1);
		channelItem.setSelected(1);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.question_max_collected));
		channelItem.setId(2);
		channelItem.setOrderId(2);
		channelItem.setSelected(2);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.question_all));
		channelItem.setId(1);
		channelItem.setOrderId(3);
		channelItem.setSelected(3);
		userChannelList.add(channelItem);
	}
	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clears and re-inflates one view per tab on every call, so the selected look comes only
		// from columnSelectIndex; each view is tagged with its index.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content);
		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			// Inflated with no parent; the width and margins come from params given to addView
			// below.
			view = mInflater.inflate(R.layout.produtetitleitem, null);
			tv = (TextView)view.findViewById(R.id.tv);
			line = (TextView)view.findViewById(R.id.line);
			line.setBackgroundResource(R.drawable.line);
			view.setTag(i);
			tv.setText(userChannelList.get(i).getName());
			// A colour state list, so the text colour follows the selected state set just below
			// and by selectTab.
			tv.setTextColor(getResources()
					.getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				tv.setSelected(true);
				line.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks the current children to find the clicked one by identity; the matching
					// index i is also the tab's index in userChannelList.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v){
							localView.setSelected(false);
						}else {
							localView.setSelected(true);
							selectTab(i);
							// initTabColumn replaces every child, so later passes of this loop see
							// new views that never equal v and are marked unselected, leaving only
							// the rebuilt clicked tab selected.
							initTabColumn();
							curr_type = userChannelList.get(i).getId();
							// Switching tab reloads from page 1 of the new type and resets
							// currentPage.
							prodcutList(product_list, curr_type, currentPage=1, true);
						}
					}
				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}
	
	/**
	 * Records the chosen tab and scrolls the strip so that tab is centred, with scrollX = left +
	 * width / 2 - screen / 2; a tab at left 745 that is 360 wide on a 1080 screen gives 745 + 180
	 * - 540 = 385.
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
		// Marks only the chosen tab selected and every other tab unselected.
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
	

	/**
	 * Builds the single swipe item for each row, a red delete button 90 dp wide with a white title
	 * of size 18; as the first item it arrives as index 0 in onMenuItemClick.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					QustionListActivity.this);
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x57,
					0x57)));
			deleteItem.setTitleSize(18);
		
			deleteItem.setWidth(dp2px(90));
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
			menu.addMenuItem(deleteItem);
		}
	};


	@Override
	public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
		// The position comes from the swipe list; the row is removed by the question's id after
		// the server confirms.
		MineQuestionModel question = mAdapter.getItem(position);
		switch (index) {
		case 0:
			doDeleteQuestion(question,position);
			break;
		default:
			break;
		}
	}

	private void doEditPurchase(PurchaseModel purchase) {
	}

	/**
	 * Asks the server to delete the question by its id, with the session ticket and user id; the
	 * list is changed only once the reply arrives.
	 */
	private void doDeleteQuestion(MineQuestionModel question,final int position) {
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("id", question.getId());
		MyLog.d("user/questions/delete"+"=============="+json.toString());
		HttpUtil.post("user/questions/delete", json, new MyTextHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/questions/delete"+"=============="+responseString);
					// Only the status and message of the reply are read here.
					PurchaseDataModel model = new PurchaseDataModel(responseString);
					if (model.status()) {
						// The row is removed only after a successful reply, found again by the
						// question's id, as the list may have changed since the menu was clicked.
						for (int i = 0; i < mAdapter.getCount(); i++) {
							if (mAdapter.getItem(i).getId() == question.getId()) {
								mAdapter.removeItem(i);
								break;
							}
						}
					} else {
						ToastUtil.toastMsg(QustionListActivity.this,
								"============="+model.status_msg());
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * Converts dp to whole pixels for this screen's density, dropping any fraction; 90 dp at
	 * density 3 gives 270.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

}
