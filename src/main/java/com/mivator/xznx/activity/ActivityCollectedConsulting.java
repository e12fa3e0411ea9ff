/*
 * Lists the user's collected items of collection type 4 in a swipe-menu list inside a
 * pull-to-refresh layout. onCreate wires the listeners and asks for page 1 through prodcutList,
 * whose reply handler fills the adapter and sets page_count; pulling up asks for the next page the
 * same way. Pulling down only closes the indicator and fetches nothing. Tapping a row opens
 * ArticlesDescAct with the item's id, and the single swipe button deletes the item through the
 * delete endpoint.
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
import com.mivator.xznx.adapter.AdapterConsulting;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ConsultCollectedModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.ModelConsulting;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

public class ActivityCollectedConsulting extends ActivityBase implements SwipeMenuListView.OnMenuItemClickListener{
	private PullToRefreshLayout product_list;
	private AdapterConsulting mAdapter;
	/**
	 * currentPage is the page last asked for. page_count stays 0 until a page succeeds, and while
	 * it is 0 onLoadMore lets every request through.
	 */
	private int currentPage = 1,page_count;
	private SwipeMenuListView expert_list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting_list);
		onGoneTitlebar();
        product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
        

        expert_list = (SwipeMenuListView) findViewById(R.id.expert_list);
        
        expert_list.setMenuCreator(creator);

        expert_list.setOnMenuItemClickListener(this);
        product_list.setOnRefreshListener(mOnRefreshListener);
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				ModelConsulting model = mAdapter.getItem(position);
 				
 				
 				Intent intent = new Intent(ActivityCollectedConsulting.this, ArticlesDescAct.class);
				// Only the id is passed, under the "id" key, not the whole item.
				intent.putExtra("id", model.getId());
				startActivity(intent);
 			}
 		});
        
        
        currentPage = 1;
        // Since onRefresh does not fetch, this is the only place page 1 is asked for, once each
        // time the activity is created.
        prodcutList(product_list, 1, true);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	
	
    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        		// A pull-down reports success at once without a request, so the list keeps what it
        		// already shows.
        		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        		currentPage ++;
        		// With page_count 5 and currentPage 5, the counter goes to 6, is set back to 5,
        		// and the indicator closes with a last-page toast, sending nothing.
        		if(currentPage>page_count&&page_count!=0){
        			currentPage = page_count;
        			ToastUtil.toastMsg(ActivityCollectedConsulting.this, R.string.last_page);
        			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        		}else{
        			prodcutList(pullToRefreshLayout, currentPage, false);
        		}
        }

    };

	
	/**
	 * Fetches one page of collected items. The parameter hides the field, which the handler
	 * reaches through ActivityCollectedConsulting.this. isRefush goes to the adapter, picks the
	 * scroll to the top, and on failure decides whether the field is stepped back.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int currentPage, final boolean isRefush){
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		// Type 4 picks this list; ActivityCollectedBuying and ActivityCollectedProduct use 2 and
		// 3.
		json.addProperty("collection_type", 4);
		json.addProperty("page", currentPage);
		MyLog.d("user/collections==============" + json.toString());
		HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					MyLog.d("user/collections==============" + responseString);
					ConsultCollectedModel dataModel = new ConsultCollectedModel(responseString);

					if (dataModel.status()) {
						page_count = dataModel.pageCount();
						// An error status closes the indicator in the else branch; exceptions do
						// not close it.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if(isRefush)
							expert_list.smoothScrollToPosition(0);
						// The first successful reply makes the adapter; later pages go to
						// notifyDataSetChanged with the refresh flag.
						if (mAdapter == null) {
							mAdapter = new AdapterConsulting(ActivityCollectedConsulting.this, dataModel.datas());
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
							ActivityCollectedConsulting.this.currentPage--;
						ToastUtil.toastMsg(ActivityCollectedConsulting.this, "============="+dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * Deletes the article at position from the collection (category 3) on the server. The row that
	 * still holds that article is removed from the list once the reply confirms.
	 */
	private void doDeleteItem(final int position, SwipeMenu menu, final int index){
		// The item is read when the swipe fires and kept final for the reply handler, which
		// matches rows by this id.
		final ModelConsulting purchase = mAdapter.getItem(position);
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("id", purchase.getId());
		// Deletes here send category 3, while the list was fetched with collection_type 4.
		json.addProperty("category", 3);
		MyLog.d("user/collections/delete==============" + json.toString());
		HttpUtil.post("user/collections/delete", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					MyLog.d("user/collections/delete==============" + responseString);
					PurchaseDataModel dataModel = new PurchaseDataModel(responseString);

					if (dataModel.status()) {
						// The row is dropped only after a success status, so a failed delete keeps
						// it in the list. It is found again by its id, as the list may have changed.
						for (int i = 0; i < mAdapter.getCount(); i++) {
							if (mAdapter.getItem(i).getId() == purchase.getId()) {
								mAdapter.removeItem(i);
								break;
							}
						}
					} else {
						ToastUtil.toastMsg(ActivityCollectedConsulting.this, "============="+dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	
	/**
	 * One red button, 90 dp wide with white text, is added per row; it arrives in onMenuItemClick
	 * as index 0.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(ActivityCollectedConsulting.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 87, 87)));
            deleteItem.setTitleSize(18);
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Converts dp to whole pixels by the screen's density; at density 3.0, 90 dp gives 270 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		  // Only index 0, the delete button, acts; index 1 is ignored, as is any other index.
		  switch (index) {
	        case 0:
	        	doDeleteItem(position, menu, index);
	            break;
	        case 1:
	            break;
	        }
	}
	
}
