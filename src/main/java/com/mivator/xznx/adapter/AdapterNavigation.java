package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;

import java.util.List;

/**
 * The tabs of a navigation grid: one title a cell, with the view R.id.selector that
 * CommonMethod.onNavigationItemClick marks for the chosen tab. The first tab starts marked.
 */
public class AdapterNavigation extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mTitles;

	public AdapterNavigation(Context context, List<String> titles) {
		this.mTitles = titles;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public String getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_navigation, parent, false);
			// Set only when a cell is inflated. A reused cell keeps the mark it already has.
			convertView.findViewById(R.id.selector).setSelected(position == 0);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(getItem(position));
		return convertView;
	}
}
