/*
 * Shows the collected entries of collection_type 2 for the user in CommonField.user, in a
 * swipe-menu list inside a pull-to-refresh layout, fetched a page at a time from
 * "user/collections". onCreateView loads page 1, pulling down reloads page 1 and pulling up asks
 * for the next page, all through prodcutList. Its response handler sets page_count and creates or
 * feeds the adapter. Tapping a row opens ActivityTradeProductDesc with the item, and swiping a row
 * reveals one delete item.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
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
import com.mivator.xznx.activity.ActivityTradeProductDesc;
import com.mivator.xznx.adapter.AdapterBuying;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.BuyCollectedModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

public class ActivityCollectedBuying extends Fragment implements SwipeMenuListView.OnMenuItemClickListener{
    

  
    private PullToRefreshLayout product_list;
    private SwipeMenuListView expert_list;
    /**
     * Page number of the latest request; rolled back by one when a load-more fails.
     */
    private int currentPage=1;
    /**
     * Total pages from the latest successful response; stays 0 until one arrives, which turns off
     * the last-page check in onLoadMore.
     */
    private int page_count;
    private AdapterBuying mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_trade_buy_collected, null);
        product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);  
        expert_list= (SwipeMenuListView) view.findViewById(R.id.expert_list);
        expert_list.setMenuCreator(creator);
        expert_list.setOnMenuItemClickListener(this);
        product_list.setOnRefreshListener(mOnRefreshListener);
        
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Intent intent = new Intent(getActivity(), ActivityTradeProductDesc.class);
                Bundle bundle = new Bundle();
                // The item is passed as a Serializable extra under "product"; rows exist only
                // after mAdapter has been set, so it is not null here.
                bundle.putSerializable("product", mAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        // Resetting the page and the adapter lets a rebuilt view start again at page 1 with a new
        // adapter attached to its new list; isRefush is true, so a successful load scrolls to the
        // top.
        currentPage=1;
        mAdapter = null;
        prodcutList(product_list, 1,true);
        return view;
    }


    @Override
    public void onResume() {
    	super.onResume();
    }
    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        	currentPage=1;
            prodcutList(pullToRefreshLayout,currentPage,true);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Worked case: with page_count 3 and currentPage 3, currentPage becomes 4, exceeds 3,
            // is set back to 3, and the user sees the last-page toast with no request sent.
            currentPage++;
            if(currentPage>page_count&&page_count!=0){
           	 	currentPage=page_count;
           	   ToastUtil.toastMsg(getActivity(), R.string.last_page);
           	   pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
           }else{
        	   prodcutList(pullToRefreshLayout,currentPage,false);
           }
        }
    };
    /**
     * Reads ticket and id from CommonField.user, so a user must be set before any load; id is the
     * page number, and isRefush picks scroll-to-top, is handed to the adapter and, when false,
     * lets a failure roll currentPage back.
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int id,final boolean isRefush) {
    	JsonObject json=new JsonObject();
    	json.addProperty("ticket", CommonField.user.getTicket());
    	json.addProperty("user_id", CommonField.user.getId());
    	json.addProperty("collection_type", 2); 
    	json.addProperty("page", id);
    	 MyLog.d("user/collections" + "==============" +json.toString());
         HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(getActivity()) {
             @Override
             public void onSuccess(int statusCode, Header[] headers, String responseString) {
                 // Any exception from the shared handler, the model parsing or the list update is
                 // only logged.
                 try {
                     super.onSuccess(statusCode, headers, responseString);
                     MyLog.d("user/collections" + "==============" + responseString);
                     BuyCollectedModel model = new BuyCollectedModel(responseString);
                     if (model.status()) {
                    	 MyLog.d("user/collections" + "==============" + responseString);
                    	 // Updated on each success so the next load-more checks against the newest
                    	 // total.
                    	 page_count=model.pageCount();
                    	 pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    	 if(isRefush){
                    		 expert_list.smoothScrollToPosition(0);
                    	 }
                         // The first success creates the adapter and attaches it to the list;
                         // later ones pass the page's data and isRefush to it.
                         if(mAdapter == null) {
                        	 mAdapter = new AdapterBuying(getActivity(), model.datas());
                        	 expert_list.setAdapter(mAdapter);
                         } else {
                        	 mAdapter.notifyDataSetChanged(model.datas(),isRefush);
                         }
                         pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                         if(isRefush){
                    		 expert_list.smoothScrollToPosition(0);
                    	 }
                     } else {
                         // On a non-success status the list is left unchanged, the pull animation
                         // ends, and a load-more asks for the page that did not load again.
                         if(!isRefush){
                             currentPage--;
                         }
                         pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                         ToastUtil.toastMsg(getActivity(), "=============" + model.status_msg());
                     }
                 } catch(Exception e){
                     MyLog.e(e.toString(), e);
                 }
             }
         });
    }

    private void doDeleteItem(int position, SwipeMenu menu, int index) {
      
       
    }

    /**
     * Converts dp to pixels for the current screen density, truncating: 90 dp at density 2.0 gives
     * 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
    /**
     * Adds a single delete item to each row's menu, so that item always arrives at onMenuItemClick
     * as index 0.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());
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
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		 // index is the tapped item's place in the menu; creator adds only one item, so only case
		 // 0 can match.
		 switch (index) {
         case 0:
             doDeleteItem(position, menu, index);
             break;
     }
	}
}
