/*
 * Lists entries from "sell_buys" with type 2 in a list inside a pull-to-refresh layout, a page at
 * a time. onCreateView requests page 1, pulling up requests the next page through the same
 * prodcutList, and pulling down only ends the animation. The response handler stores page_count
 * and either creates the adapter or passes the new page and isRefush to it. Tapping a row opens
 * ActivityTradeProductDesc with the item.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ActivityTradeProductDesc;
import com.mivator.xznx.adapter.AdapterBuying;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProvisionModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class FragmentBuying extends Fragment {
    

  
    private PullToRefreshLayout product_list;
    private ListView expert_list;
    private int currentPage=1;
    private int page_count;
    /**
     * Null until the first successful response; reset in onCreateView so a rebuilt view gets a new
     * adapter on its new list.
     */
    private AdapterBuying mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_trade_buy, null);
        product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);  
        expert_list= (ListView) view.findViewById(R.id.expert_list);
        product_list.setOnRefreshListener(mOnRefreshListener);
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityTradeProductDesc.class);
                Bundle bundle = new Bundle();
                // Sent as a Serializable extra under "product"; rows exist only once mAdapter is
                // set.
                bundle.putSerializable("product", mAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        currentPage=1;
        mAdapter = null;
        // isRefush is false on this first load, so a failure drops currentPage from 1 to 0 and the
        // next pull-up asks for page 1 again.
        prodcutList(product_list, 1,false);
        
        return view;
    }



    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Ends the pull without a request; the list keeps its rows.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            currentPage++;
            // Example: with page_count 5, currentPage 5 becomes 6, is set back to 5 and only the
            // last-page toast appears; while page_count is still 0, every pull-up sends a request.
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
     * id is the page number; isRefush is forwarded to the adapter, picks scroll-to-top and, when
     * false, lets a failure roll currentPage back.
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int id,final boolean isRefush) {
    	JsonObject json=new JsonObject();
    	json.addProperty("type", 2); 
    	json.addProperty("page", id);
    	 MyLog.d("sell_buys" + "==============" +json.toString());
         HttpUtil.get("sell_buys", json, new MyTextHttpResponseHandler(getActivity()) {
             @Override
             public void onSuccess(int statusCode, Header[] headers, String responseString) {
                 // Any exception while handling or parsing the response is only logged.
                 try {
                     super.onSuccess(statusCode, headers, responseString);
                     MyLog.d("sell_buys" + "==============" + responseString);
                     ProvisionModel model = new ProvisionModel(responseString);
                     if (model.status()) {
                    	 page_count=model.pageCount();
                    	 // The pull ends before the list update, and scrolling to the top comes
                    	 // after it so it acts on the new rows.
                    	 pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                         if(mAdapter == null) {
                        	 mAdapter = new AdapterBuying(getActivity(), model.datas());
                        	 expert_list.setAdapter(mAdapter);
                         } else {
                        	 mAdapter.notifyDataSetChanged(model.datas(),isRefush);
                         }
                         if(isRefush){
                    		 expert_list.smoothScrollToPosition(0);
                    	 }
                     } else {
                         // The page did not load: the next load-more asks for it again.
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
}
