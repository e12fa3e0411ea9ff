/*
 * Lists the user's collected items of collection type 2 in a swipe-menu list inside a
 * pull-to-refresh layout, and lets each item be opened or deleted. onCreate wires the listeners
 * and asks for page 1. Pulling down asks for page 1 again and pulling up asks for the next page,
 * both through prodcutList, whose reply handler fills the adapter and sets page_count. currentPage
 * and page_count are shared by the refresh listener and the reply handler. Each row's single swipe
 * button posts the item's id to the delete endpoint and removes the row once the server confirms.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterBuying;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.BuyCollectedModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

public class ActivityCollectedBuying extends ActivityBase implements SwipeMenuListView.OnMenuItemClickListener{
	private PullToRefreshLayout product_list;
	private AdapterBuying mAdapter;
	/**
	 * currentPage is the page last asked for. page_count comes from the latest successful reply
	 * and stays 0 until one arrives, and while it is 0 the last-page check in onLoadMore is off.
	 */
	private int currentPage = 1,page_count;
	private SwipeMenuListView expert_list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_trade_buy_collected);
		onGoneTitlebar();
        product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
        

        expert_list = (SwipeMenuListView) findViewById(R.id.expert_list);
        
        // The creator gives each row one swipe button, which reaches onMenuItemClick as index 0.
        expert_list.setMenuCreator(creator);

        expert_list.setOnMenuItemClickListener(this);
        product_list.setOnRefreshListener(mOnRefreshListener);
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				// The tapped item is passed whole to ActivityTradeProductDesc, serialized under
 				// the "product" key.
 				Intent intent = new Intent(ActivityCollectedBuying.this,ActivityTradeProductDesc.class);
 				Bundle bundle = new Bundle();
 				bundle.putSerializable("product", mAdapter.getItem(position));
 				intent.putExtras(bundle);
 				startActivity(intent);
 			}
 		});
        
        
        currentPage = 1;
        // The first page is asked for as a refresh; the reply creates the adapter, since none
        // exists yet.
        prodcutList(product_list, 1, true);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	
	
    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        		// A pull-down always restarts at page 1 and passes true, so the adapter gets the
        		// reply as a refresh and the list scrolls to the top.
        		currentPage = 1;
        		prodcutList(pullToRefreshLayout, currentPage, true);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        	currentPage++;
        		// With page_count 3 and currentPage 3, the counter goes to 4, is put back to 3,
        		// and the indicator closes with a last-page toast and no request. While page_count
        		// is 0 the check is skipped and the request goes out.
        		if(currentPage>page_count&&page_count!=0){
        			currentPage = page_count;
        			ToastUtil.toastMsg(ActivityCollectedBuying.this, R.string.last_page);
        			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        		}else{
        			prodcutList(pullToRefreshLayout, currentPage, false);
        		}
        }

    };

	
	/**
	 * Asks the server for one page and handles the reply in the handler's callback. The
	 * currentPage parameter hides the field, so the handler reaches the field through
	 * ActivityCollectedBuying.this. isRefush is handed to the adapter, decides the scroll to the
	 * top, and on failure decides whether the field is stepped back.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int currentPage, final boolean isRefush){
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		// Type 2 picks this list; ActivityCollectedProduct and ActivityCollectedConsulting ask for
		// 3 and 4.
		json.addProperty("collection_type", 2);
		json.addProperty("page", currentPage);
		MyLog.d("user/collections==============" + json.toString());
		HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					MyLog.d("user/collections==============" + responseString);
					BuyCollectedModel dataModel = new BuyCollectedModel(responseString);

					if (dataModel.status()) {
						MyLog.d("user/collections==============" + responseString);
						// page_count is taken from every successful page, so the last-page limit
						// follows the server's latest count.
						page_count = dataModel.pageCount();
						// This runs only when status() is true; an error status finishes the
						// indicator in the else branch, an exception does not.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if(isRefush)
							expert_list.smoothScrollToPosition(0);
						// The adapter is made on the first successful reply and set on the list;
						// after that each page goes to notifyDataSetChanged along with the refresh
						// flag.
						if (mAdapter == null) {
							mAdapter = new AdapterBuying(ActivityCollectedBuying.this, dataModel.datas());
							expert_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged(dataModel.datas(), isRefush);
						}
						
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if(isRefush)
							expert_list.smoothScrollToPosition(0);

					} else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						if(!isRefush)
							ActivityCollectedBuying.this.currentPage--;
						ToastUtil.toastMsg(ActivityCollectedBuying.this, "============="+dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * Removes the item at position from the collection on the server, and then the row that still
	 * holds that item from the list.
	 */
	private void doDeleteItem(final int position, SwipeMenu menu, final int index){
		// The item is read when the swipe fires and held in a final local, so the reply handler
		// can look for its id.
		final ModelProvision purchase = mAdapter.getItem(position);
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("id", purchase.getId());
		// Deletes here send category 6, while the list was fetched with collection_type 2.
		json.addProperty("category", 6);
		MyLog.d("user/collections/delete==============" + json.toString());
		HttpUtil.post("user/collections/delete", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					MyLog.d("user/collections/delete==============" + responseString);
					PurchaseDataModel dataModel = new PurchaseDataModel(responseString);

					if (dataModel.status()) {
						
						// The row is removed from the list only after the server confirms, so a
						// failed delete leaves the row in place. It is found again by its id, as the
						// list may have changed since the tap.
						for (int i = 0; i < mAdapter.getCount(); i++) {
							if (mAdapter.getItem(i).getId() == purchase.getId()) {
								mAdapter.removeItem(i);
								break;
							}
						}
					} else {
						ToastUtil.toastMsg(ActivityCollectedBuying.this, "============="+dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	
	/**
	 * Builds one swipe button per row: red, 90 dp wide, with white size-18 text from the
	 * purchase_delete string.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(ActivityCollectedBuying.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 87, 87)));
            deleteItem.setTitleSize(18);
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Converts dp to pixels with the screen's density and truncates; at density 2.0, 90 dp gives
     * 180 px, and at 1.5 it gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		  // Index 0 is the delete button, the only one the creator adds; index 1 and any other
		  // index do nothing.
		  switch (index) {
	        case 0:
	        	doDeleteItem(position, menu, index);
	            break;
	        case 1:
	            break;
	        }
	}
	
}
