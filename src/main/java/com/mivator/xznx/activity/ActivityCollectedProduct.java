/*
 * Shows the user's collected items of collection type 3 in a grid inside a pull-to-refresh layout.
 * Page 1 is fetched in onResume, so it is fetched again each time the screen comes back to the
 * front. Pulling down fetches page 1 and pulling up fetches the next page, all through
 * prodcutList, whose reply handler fills the adapter and sets page_count. Deleting starts from a
 * callback the adapter raises with a position and an id; it posts to the delete endpoint and
 * removes the cell after the server confirms. Tapping a cell opens ActivityProductDesc with the
 * item's id.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.ProductCollectedAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProductCollectedModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class ActivityCollectedProduct extends ActivityBase {
	private PullToRefreshLayout product_list;
	private GridView mGridView;
	private ProductCollectedAdapter productAdapter;
	/**
	 * currentPage is the page last asked for. page_count is 0 until a page succeeds, which turns
	 * the last-page check off.
	 */
	private int currentPage = 1,page_count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product);
		onGoneTitlebar();
        product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
        
        mGridView = (GridView) findViewById(R.id.sellwell_sgridview_staggered);
        
        
        product_list.setOnRefreshListener(mOnRefreshListener);
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityCollectedProduct.this, ActivityProductDesc.class);
				// Only the item's id is passed, under the "product_id" key.
				intent.putExtra("product_id", productAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts again at page 1 as a refresh, so the adapter is handed the first page
		// with the refresh flag and the grid scrolls to the top.
		currentPage = 1;
        prodcutList(product_list, 1, true);
	}

	
	
    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        		currentPage = 1;
        		prodcutList(pullToRefreshLayout, currentPage, true);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        		currentPage++;
        		// With page_count 2 and currentPage 2, the counter becomes 3, is put back to 2,
        		// and no request is sent.
        		if(currentPage>page_count&&page_count!=0){
        			currentPage = page_count;
        			ToastUtil.toastMsg(ActivityCollectedProduct.this, R.string.last_page);
        			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        		}else{
        			prodcutList(pullToRefreshLayout, currentPage, false);
        		}
        }

    };

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Fetches one page. The parameter hides the field, which the failure branch reaches through
	 * ActivityCollectedProduct.this.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int currentPage, final boolean isRefush){
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		// Type 3 picks this grid's list.
		json.addProperty("collection_type", 3);
		json.addProperty("page", currentPage);
		MyLog.d("user/collections==============" + json.toString());
		HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					MyLog.d("user/collections==============" + responseString);
					ProductCollectedModel dataModel = new ProductCollectedModel(responseString);

					if (dataModel.status()) {
						page_count = dataModel.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						// The adapter and its delete callback are set up once, on the first
						// successful reply; later pages go to refresh with the flag.
						if (productAdapter == null) {
							productAdapter = new ProductCollectedAdapter(ActivityCollectedProduct.this, dataModel.datas());
							productAdapter.setOnDeleteItemClickListener(new ProductCollectedAdapter.OnDeleteItemClickListener() {
								
								@Override
								public void onDeleteClick(int position, int id) {
									doDeleteItem(position, id);
									
								}
							});
							mGridView.setAdapter(productAdapter);
						} else {
							productAdapter.refresh(dataModel.datas(), isRefush);
						}
						if(isRefush)
							mGridView.smoothScrollToPosition(0);

					} else {
						// A failed page ends the pull, and a load-more steps the counter back so the
						// next pull asks for the same page again.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						if(!isRefush)
							ActivityCollectedProduct.this.currentPage--;
						ToastUtil.toastMsg(ActivityCollectedProduct.this, dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}


	/**
	 * Removes the collected product with the given id from the server (category 6) and then
	 * removes the grid cell that holds it. Both values come from the adapter's delete callback.
	 */
	private void doDeleteItem(final int position, final int id){
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		// The id comes from the adapter's callback, not from an item looked up here.
		json.addProperty("id", id);
		// Deletes here send category 6, while the list was fetched with collection_type 3.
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
						
						// The cell is removed only after a success status, found again by the
						// product's id, as the grid may have changed since the tap.
						for (int i = 0; i < productAdapter.getCount(); i++) {
							if (productAdapter.getItem(i).getId() == id) {
								productAdapter.removeItem(i);
								break;
							}
						}
					} else {
						ToastUtil.toastMsg(ActivityCollectedProduct.this, "============="+dataModel.status_msg());
						
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	
}
