/*
 * Lists the user's purchases from "user/my_buys" in a pull-to-refresh list with swipe menus,
 * filtered by a row of three tabs. onCreate measures the screen, finds the views, builds the
 * channel list and inflater in initTitle, builds the tabs in initTabColumn, then fetches page 1.
 * initTabColumn needs both userChannelList and mInflater, so initTitle must run before it. The
 * fields currentPage, page_count and curr_type are shared by tab taps, load-more and the request
 * callback. A tab tap resets to page 1 and replaces the list, while load-more asks for the next
 * page and appends. A swipe shows an edit and a delete item. Delete posts to "user/my_buys/delete"
 * and removes the row when the server reports success.
 */
package com.mivator.xznx.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mivator.xznx.tab.BaseTools;
import com.mivator.xznx.tab.ChannelItem;
import com.mivator.xznx.tab.ColumnHorizontalScrollView;

import java.util.ArrayList;

import org.apache.http.Header;

public class PurchaseProductList extends ActivityBase  implements
		SwipeMenuListView.OnMenuItemClickListener{
	private PullToRefreshLayout product_list;
	private SwipeMenuListView expert_list;
	private PurchaseAdapter mAdapter;
	/**
	 * The 1-based page last requested. Load-more increments it before the request, and a failed
	 * load-more steps it back.
	 */
	private int currentPage = 1;
	private LayoutInflater mInflater;  
	/**
	 * page_count stays 0 until the first successful response, and 0 means no cap on load-more.
	 * curr_type is the selected tab's id, sent as "type".
	 */
	private int page_count,curr_type=1;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();
	/**
	 * The index of the highlighted tab, which initTabColumn reads when it rebuilds the row.
	 */
	private int columnSelectIndex = 0; 
	TextView line;
	View view;
	TextView tv;
	private int mScreenWidth = 0;
	/**
	 * Each tab is a third of the screen width, so a 1080 px screen gives 360 px tabs.
	 */
	private int mItemWidth = 0; 
	PullToRefreshLayout.OnRefreshListener mOnRefreshListener=new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pulling down only ends the refresh animation and requests no new data.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			currentPage++;
			// With page_count 3 and currentPage at 3, the counter becomes 4, is clamped back to 3
			// and a last-page toast is shown. While page_count is still 0, a request is always
			// sent.
			if(currentPage>page_count&&page_count!=0)
			{
				currentPage=page_count;
				ToastUtil.toastMsg(PurchaseProductList.this, R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}else{
				prodcutList(pullToRefreshLayout, curr_type, currentPage, false);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_list);
		mScreenWidth=BaseTools.getWindowsWidth(this);
		 mItemWidth = mScreenWidth / 3;
		findViews();
		initTitle();
		initTabColumn();
		// The field is assigned 1 and that value is passed. true makes the result replace the list
		// and scroll to the top.
		prodcutList(product_list, curr_type, currentPage=1, true);
	}
	private void findViews() {
		 product_list=(PullToRefreshLayout) findViewById(R.id.product_list);
		expert_list=(SwipeMenuListView) findViewById(R.id.expert_list);
		expert_list.setMenuCreator(creator);
		expert_list.setOnMenuItemClickListener(this);
		product_list.setOnRefreshListener(mOnRefreshListener);
		expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}});
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView); 
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content); 
		product_list.setOnRefreshListener(mOnRefreshListener);
	}
	/**
	 * The currentPage parameter shadows the field. isRefush chooses between replacing and
	 * appending rows, and whether to scroll to the top. The request also carries the ticket and id
	 * of CommonField.user.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout,int type,int currentPage,final boolean isRefush) {
		JsonObject json=new JsonObject();
		json.addProperty("type", type);
		json.addProperty("page", currentPage);
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		MyLog.d("user/my_buys==============" + json.toString());
		HttpUtil.get("user/my_buys", json, new MyTextHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/my_buys==============" + responseString);
					PurchaseDataModel model = new PurchaseDataModel(responseString);
					if (model.status()) {
						// Records the server's page count, which caps later load-more requests.
						page_count=model.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						// The first successful page creates the adapter. Later pages go to the
						// same adapter along with the refresh flag.
						if(mAdapter==null)
						{
							mAdapter=new PurchaseAdapter(PurchaseProductList.this, model.datas());
							expert_list.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged(model.datas(), isRefush);
						}
						if(isRefush)
							expert_list.smoothScrollToPosition(0);
					}else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						if(!isRefush)
							PurchaseProductList.this.currentPage--;
						ToastUtil.toastMsg(PurchaseProductList.this, model.status_msg());
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		mInflater = LayoutInflater.from(this);
		setTitleCenterDefaultView(R.string.my_purchase_txt);
		// The three channel ids 1 to 3 match the type values the list request sends.
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem item=new ChannelItem();
		item.setName(getResources().getString(R.string.published));
		item.setId(1);
		item.setOrderId(1);
		item.setSelected(1);
		userChannelList.add(item);
		
		ChannelItem item1=new ChannelItem();
		item1.setName(getResources().getString(R.string.audit));
		item1.setId(2);
		item1.setOrderId(2);
		item1.setSelected(2);
		userChannelList.add(item1);
		
		ChannelItem item2=new ChannelItem();
		item2.setName(getResources().getString(R.string.expired));
		item2.setId(3);
		item2.setOrderId(3);
		item2.setSelected(3);
		userChannelList.add(item2);
	}
	private void initTabColumn() {
		// initTabColumn is called again on every tab tap, so old tabs are cleared first to avoid
		// duplicates.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content); 
		for(int i = 0; i< count; i++){  
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					 mItemWidth , RelativeLayout.LayoutParams.WRAP_CONTENT);  
			 params.leftMargin = 5;  
			 params.rightMargin = 5;  
	 view = mInflater.inflate(R.layout.produtetitleitem, null);   
	 tv = (TextView) view.findViewById(R.id.tv);  
	 line = (TextView) view.findViewById(R.id.line);
	 line.setBackgroundResource(R.drawable.line);
	 		// Each tab is tagged with its index.
	 		view.setTag(i);
	 tv.setText(userChannelList.get(i).getName());  
	 tv.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
	 // Only the tab at columnSelectIndex starts out selected.
	 if(columnSelectIndex == i){
		 tv.setSelected(true);  
		 line.setSelected(true);
	  }   
	 view.setOnClickListener(new View.OnClickListener() {
		 @Override   
		   public void onClick(View v) {
			 
		    // Scans the row to find the tapped tab's index, because v itself carries no position
		    // here.
		    for(int i=0; i < mRadioGroup_content.getChildCount(); i++){   
		     View localView = mRadioGroup_content.getChildAt(i);   
		     if (localView != v)
		      localView.setSelected(false);   
		     else{
		      localView.setSelected(true);
		      // selectTab stores the index and scrolls to the tab. initTabColumn then rebuilds the
		      // row from columnSelectIndex. The tapped tab's id becomes the new type.
		      selectTab(i);
		  	initTabColumn();
		  	curr_type=userChannelList.get(i).getId();
		  	// Resets to page 1 and replaces the list for the new type.
		  	prodcutList(product_list, curr_type, currentPage=1, true);
		     }
		    }   } });  
	 mRadioGroup_content.addView(view, i ,params); 	} }
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		 for(int i = 0; i< mRadioGroup_content.getChildCount(); i++){  
			 View checkView = mRadioGroup_content.getChildAt(tab_postion);  
			 int width = checkView.getMeasuredWidth();
			 int left = checkView.getLeft();
			 // Centres the tab on screen. For example, left 720, width 360 and screen 1080 give
			 // 720 + 180 - 540 = 360. A negative result scrolls to the start.
			 int scrollX = left + width / 2 - mScreenWidth / 2;
			 mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0); 
			 }   
	  // Marks only the chosen tab as selected.
	  for(int j = 0; j < mRadioGroup_content.getChildCount(); j++){ 
		   View checkView = mRadioGroup_content.getChildAt(j);  
		   boolean ischeck;  
		   if(j == tab_postion){   
			    ischeck = true;  
		   }else{   
			    ischeck = false; 
		   }
		   checkView.setSelected(ischeck); 
		   }
	 }
	/**
	 * Builds two menu items: index 0 is the edit item and index 1 is the delete item, which are
	 * the indices that onMenuItemClick switches on.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {

			SwipeMenuItem openItem = new SwipeMenuItem(
					PurchaseProductList.this);
			 
			openItem.setBackground(new ColorDrawable(Color.rgb(186,186, 186)));
			 
			// The width is 90 dp converted to pixels by dp2px.
			openItem.setWidth(dp2px(90));
			// set item title
			openItem.setTitle(getResources().getString(R.string.purchase_edit));
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					PurchaseProductList.this);
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(255,87, 87)));
			deleteItem.setTitleSize(18);
			 
			deleteItem.setWidth(dp2px(90));
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		PurchaseModel purchase = mAdapter.getItem(position);
		switch (index) {
		// The edit item currently does nothing.
		case 0:
			break;
		case 1:
			// delete
			doDeletePurchase(purchase,position);
			break;
		}
	}
	
	private void doEditPurchase(PurchaseModel purchase) {
		
	}
	private void doDeletePurchase(PurchaseModel purchase, final int position) {
		JsonObject json=new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		// The id of the swiped row's purchase identifies what the server deletes.
		json.addProperty("id", purchase.getId());
		MyLog.d("user/my_buys/delete==============" + json.toString());
		HttpUtil.post("user/my_buys/delete", json, new MyTextHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("user/my_buys/delete==============" + responseString);
					PurchaseDataModel model = new PurchaseDataModel(responseString);
					if (model.status()) {
						// Removes the row at the position captured when the menu was tapped.
						mAdapter.removeItem(position);
					}else {
						ToastUtil.toastMsg(PurchaseProductList.this, "============="+model.status_msg());
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
		
	}
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the screen density, so 90 dp at density 3.0 gives 270
		// px. The cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
