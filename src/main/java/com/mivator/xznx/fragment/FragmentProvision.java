/*
 * Shows a paged list of provision items from the "sell_buys" endpoint in a pull-to-refresh list,
 * and opens a detail screen for a tapped item. onCreateView wires the listeners, resets paging and
 * requests page 1. Each load-more raises currentPage and calls prodcutList, whose reply handler
 * stores the page count, feeds the adapter and closes the pull layout. The load-more listener and
 * the reply handler share the fields currentPage, page_count and mAdapter.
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
import com.mivator.xznx.adapter.AdapterProvision;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProvisionModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class FragmentProvision extends Fragment {
	
	private PullToRefreshLayout product_list;
	private AdapterProvision mAdapter;
	private ListView expert_list;
	private int channel_id = 1;
	/**
	 * Last page requested. It starts at 1, is raised by load-more and is stepped back by failed
	 * replies.
	 */
	private int currentPage = 1;
	/**
	 * Total pages from the last successful reply. It stays 0 until one arrives, and while it is 0
	 * load-more has no upper limit.
	 */
	private int page_count;
	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down does not reload anything; it only closes the refresh header as succeeded.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The page is advanced before the request, so a load that gets no reply leaves
			// currentPage one ahead (a reply with a failed status steps it back).
			currentPage++;
			// Example: with page_count 3 and currentPage already 3, the increment gives 4, which
			// is clamped back to 3; the last-page toast is shown and no request is sent.
			if(currentPage > page_count && page_count != 0){
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}else{
				prodcutList(pullToRefreshLayout, currentPage, false);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_trade, null);
		product_list = (PullToRefreshLayout) contentView.findViewById(R.id.product_list);
		expert_list = (ListView) contentView.findViewById(R.id.expert_list);
		
		product_list.setOnRefreshListener(mOnRefreshListener);
		
		expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				Intent intent = new Intent(getActivity(), ActivityTradeProductDesc.class);
				Bundle bundle = new Bundle();
				// The tapped item reaches the detail activity as a Serializable extra under the
				// key "product".
				bundle.putSerializable("product", mAdapter.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Paging and the adapter are reset each time the view is created, so the first reply
		// builds a new adapter for the new ListView.
		currentPage = 1;
		mAdapter = null;
		prodcutList(product_list, 1, false);
		
		return contentView;
	}
	
	
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout,final int currentPage,final boolean isRefush) {
		JsonObject json = new JsonObject();
		// The query sends type 1 and the requested page number as JSON.
		json.addProperty("type", 1);
		json.addProperty("page", currentPage);
		MyLog.d("sell_buys=============="+json.toString());
		HttpUtil.get("sell_buys", json, new MyTextHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("sell_buys==============" + responseString);
                    ProvisionModel model = new ProvisionModel(responseString);
                    if (model.status()) {
						page_count = model.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if(isRefush){
							expert_list.smoothScrollToPosition(0);
						}
                    	// The first successful reply creates and attaches the adapter; later
                    	// replies pass the new data and the refresh flag to the existing adapter.
                    	if(mAdapter == null){
        					mAdapter = new AdapterProvision(getActivity(), model.datas());
        					expert_list.setAdapter(mAdapter);
        				}else{
        					mAdapter.notifyDataSetChanged(model.datas(), isRefush);
        				}
        				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        				if(isRefush){
							expert_list.smoothScrollToPosition(0);
						}
                    }else{
                    	 // The page did not load: the next load-more asks for it again.
                    	 if(!isRefush){
                    		 // The parameter currentPage shadows the field, so the field is
                    		 // reached through the outer instance to step it back.
                    		 FragmentProvision.this.currentPage--;
                    	 }
                    	 pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    	 ToastUtil.toastMsg(getActivity(), "============="+model.status_msg());
                    }
                } catch (Exception e) {
                    // Any exception from parsing or updating the list is logged and goes no
                    // further.
                    MyLog.e(e.toString(), e);
                }
            }
        });
	}
	

}
