/*
 * Shows specialists for the category given by the "category_id" argument in a grid inside a
 * pull-to-refresh layout, loaded a page at a time from "questions/specialists". onCreateView
 * requests page 1, pulling up asks for the next page through the same prodcutList, and pulling
 * down only ends the animation. The response handler sets page_count and creates the adapter or
 * feeds it the new page. Tapping a cell opens ExpertDescActivity with the item.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ExpertDescActivity;
import com.mivator.xznx.adapter.ExpertAdapter;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ExpertDataModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class ExpertFragment extends Fragment {


    private GridView expert_list;
    private PullToRefreshLayout product_list;
    private int categorie_id;
    private int currentPage = 1;
    private int page_count;
    private ExpertAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's result is discarded; the view inflated below is the one returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_ptr_expert_list, null);
        // getArguments() must be non-null; a missing "category_id" key reads as 0.
        categorie_id=getArguments().getInt("category_id");
        product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);
        expert_list = (GridView) view.findViewById(R.id.expert_list);
        product_list.setOnRefreshListener(mOnRefreshListener);
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExpertDescActivity.class);
                Bundle bundle = new Bundle();
                // The item goes as a Serializable extra under "expert"; cells exist only after
                // mAdapter is set.
                bundle.putSerializable("expert", mAdapter.getItem(position));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        currentPage=1;
        mAdapter = null;
        // The first load passes isRefush false, so a failure drops currentPage from 1 to 0 and the
        // next pull-up retries page 1.
        prodcutList(product_list, 1,false);
      
        return view;
    }

    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // No request is sent; the grid keeps what it has.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            currentPage++;
            // page_count 0 means no page has loaded yet, so every pull-up then sends a request;
            // with page_count 2 and currentPage 2, the next pull-up stays on 2 and shows the
            // last-page toast.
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
     * id is the page number; isRefush only chooses scroll-to-top and, when false, lets a failure
     * roll currentPage back.
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int id,final boolean isRefush) {
    	JsonObject json=new JsonObject();
    	// The category is sent as a string, the page as a number.
    	json.addProperty("type", categorie_id+""); 
    	json.addProperty("page", id);
    	 MyLog.d("questions/specialists" + "==============" +json.toString());
         HttpUtil.get("questions/specialists", json, new MyTextHttpResponseHandler(getActivity()) {
             @Override
             public void onSuccess(int statusCode, Header[] headers, String responseString) {
                 // Exceptions from the handler, the parsing or the grid update are only logged.
                 try {
                     super.onSuccess(statusCode, headers, responseString);
                     MyLog.d("questions/specialists" + "==============" + responseString);
                     ExpertDataModel model = new ExpertDataModel(responseString);
                     if (model.status()) {
                    	 page_count=model.pageCount();
                    	 pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    	 if(isRefush){
                    		 expert_list.smoothScrollToPosition(0);
                    	 }
                         if(mAdapter == null) {
                        	 mAdapter = new ExpertAdapter(getActivity(), model.datas());
                        	 expert_list.setAdapter(mAdapter);
                         } else {
                        	 // Later successes hand only the data list to the existing adapter.
                        	 mAdapter.notifyDataSetChanged(model.datas());
                         }
                         pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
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
