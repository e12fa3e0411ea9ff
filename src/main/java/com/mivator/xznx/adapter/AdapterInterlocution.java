/*
 * Backs a question list: each row inflates item_interlocution and shows the content of its model's
 * nested question.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ModelInterlocution;

import java.util.List;

/**
 * 问题列表adapter: one row a question, showing its text. Keeps the caller's list, so changes to it
 * show after notifyDataSetChanged.
 */
public class AdapterInterlocution extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ModelInterlocution> mModels;

	public AdapterInterlocution(Context context, List<ModelInterlocution> models) {
		this.mModels = models;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public ModelInterlocution getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the models' own ids, not positions, so an id stays with its item when the
		// list changes order.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's own params without attaching the
			// row.
			convertView = mInflater.inflate(R.layout.item_interlocution, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(getItem(position).getQuestion().getContent());
		return convertView;
	}
}
