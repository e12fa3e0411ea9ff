/*
 * Lists the articles of one category, passed in as categorie_id, and opens ArticlesDescAct with
 * the id of the tapped article. Pages come from the articles endpoint: onCreateView loads page 1,
 * and each pull-up steps currentPage forward, capped by the page_count of the last successful
 * reply. The pull-down gesture only ends the refresh and does not reload. The first successful
 * reply creates the adapter, and later replies hand their rows to it along with the isFirst flag.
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
import com.mivator.xznx.activity.ArticlesDescAct;
import com.mivator.xznx.adapter.AdapterConsulting;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ConsultDataModel;
import com.mivator.xznx.model.ModelConsulting;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

public class FragmentConsulting extends Fragment {
	private ListView expert_list;
	private PullToRefreshLayout product_list;
	private AdapterConsulting mAdapter;
	/**
	 * Sent as sort_type; onCreateView sets it from the arguments.
	 */
	private int categorie_id = -1;

	private int currentPage = 1;
	private int page_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_consulting_list, null);
		// Needs an arguments Bundle; Bundle.getInt yields 0 when the key is absent.
		categorie_id = getArguments().getInt("categorie_id");
		product_list = (PullToRefreshLayout) view
				.findViewById(R.id.product_list);
		expert_list = (ListView) view.findViewById(R.id.expert_list);

		product_list.setOnRefreshListener(mOnRefreshListener);
		expert_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows exist only after a reply has created mAdapter, so mAdapter is
						// non-null by the time a row can be tapped.
						ModelConsulting model = mAdapter.getItem(position);
						Intent intent = new Intent(getActivity(),
								ArticlesDescAct.class);
						intent.putExtra("id", model.getId());
						startActivity(intent);
					}
				});
		// The initial load passes false, so it does not scroll to the top; because mAdapter is
		// still null, it creates the adapter anyway.
		prodcutList(product_list, currentPage = 1, false);
		return view;
	}

	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Ends the gesture at once; no request is made.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			currentPage++;
			// A page_count of 0 means no reply has come yet, so the cap is skipped; otherwise, for
			// example, page_count 2 and currentPage 2 give 3, which is reset to 2 with the
			// last-page toast.
			if (currentPage > page_count && page_count != 0) {
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				prodcutList(pullToRefreshLayout, currentPage, false);
			}
		}
	};

	/**
	 * The currentPage parameter shadows the field, which is why the failure path uses
	 * FragmentConsulting.this.currentPage.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout,
			int currentPage, final boolean isFirst) {
		JsonObject json = new JsonObject();
		json.addProperty("sort_type", categorie_id);
		json.addProperty("page", currentPage);
		json.addProperty("order", 0);
		MyLog.d("articles==============" + json);
		HttpUtil.get("articles", json,
				new MyTextHttpResponseHandler(getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							super.onSuccess(statusCode, headers,
									responseString);
							MyLog.d("articles==============" + responseString);
							ConsultDataModel model = new ConsultDataModel(responseString);

							if (model.status()) {
								page_count = model.pageCount();
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
								if (mAdapter == null) {
									mAdapter = new AdapterConsulting(
											getActivity(), model.datas());
									expert_list.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged(
											model.datas(), isFirst);
								}
								if (isFirst) {
									expert_list.smoothScrollToPosition(0);
								}
							} else {
								// The page did not load: the next load-more asks for it again.
								if (!isFirst) {
									FragmentConsulting.this.currentPage--;
								}
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.FAIL);
								ToastUtil.toastMsg(getActivity(),
										"=============" + model.status_msg());
							}
						} catch (Exception e) {
							// An exception is only logged, leaving the spinner running since
							// refreshFinish was not called.
							MyLog.e(e.toString(), e);
						}
					}
				});
	}
}
