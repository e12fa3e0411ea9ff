package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ModelConsulting;

import java.util.List;

/**
 * Article rows (title, summary, date). It keeps the caller's list itself, so a caller that
 * changes that list and calls notifyDataSetChanged() shows the change.
 */
public class AdapterConsulting extends BaseAdapter {
	private List<ModelConsulting> mModels;
	private LayoutInflater mInfalter;

	public AdapterConsulting(Context context, List<ModelConsulting> models) {
		mModels = models;
		mInfalter = LayoutInflater.from(context);
	}

	/**
	 * With isRefresh true the new models replace the rows; with it false they are appended.
	 */
	public void notifyDataSetChanged(List<ModelConsulting> models, boolean isRefresh) {
		if (isRefresh) {
			// This clears and fills the caller's own list.
			mModels.clear();
		}
		// Passing the held list itself with isRefresh true empties it before the copy and leaves
		// no rows.
		mModels.addAll(models);
		super.notifyDataSetChanged();
	}

	public void removeItem(int postion) {
		// postion must be within 0 to getCount() - 1.
		mModels.remove(postion);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public ModelConsulting getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after removeItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout's own root layout params are not applied.
			convertView = mInfalter.inflate(R.layout.item_consulting, null);
		}
		ModelConsulting model = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.desc)).setText(model.getDesc());
		((TextView) convertView.findViewById(R.id.created_at)).setText(model.getCreated_at());
		return convertView;
	}
}
