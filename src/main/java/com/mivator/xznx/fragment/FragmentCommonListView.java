/*
 * Base for fragments that show rows in a PullToRefreshListView and leave the loading to initData.
 * A pull-down resets the paging fields and reloads. Reaching the last visible item loads the next
 * chunk unless isLoadOver is set, and onStart also calls initData.
 */
package com.mivator.xznx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivator.xznx.R;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshBase;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshListView;

// 继承该类的fragment，布局就用common_listview
public abstract class FragmentCommonListView extends Fragment {
	/**
	 * Paging token that initData implementations send and advance; 0 means none has been received
	 * yet.
	 */
	protected int index = 0;
	protected int start = 0;// 上次获取数据的最大位置
	/**
	 * Once true, reaching the last item no longer triggers initData, until a refresh.
	 */
	protected boolean isLoadOver = false;
	protected PullToRefreshListView listView1;
	protected boolean isMyCollection =false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview, null);

		listView1 = (PullToRefreshListView) view.findViewById(R.id.listView1);

		// Only the pull-down from the top is enabled; further pages come from the last-item
		// listener below.
		listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listView1
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!isLoadOver) {
							initData();
						}
					}
				});

		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				index = start = 0;
				isLoadOver = false;
				initData();
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start with the current start and index, so a restart after paging fetches
		// the following chunk rather than the first.
		initData();
	}

	abstract protected void initData();
}
