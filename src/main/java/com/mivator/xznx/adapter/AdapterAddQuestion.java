/*
 * Shows the name of each category model as one row, inflating a fresh TextView for every position.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ModelInterlocutionCategory;

import java.util.List;

public class AdapterAddQuestion extends BaseAdapter {
	private List<ModelInterlocutionCategory> mModels;
	private LayoutInflater mInfalter;

	public AdapterAddQuestion(Context context,
			List<ModelInterlocutionCategory> models) {
		mInfalter = LayoutInflater.from(context);
		mModels = models;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new view. The root of the layout must be
		// a TextView or the cast fails.
		TextView tv = (TextView) mInfalter.inflate(R.layout.item_add_question,
				null);
		tv.setText(getItem(position).getName());
		return tv;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public ModelInterlocutionCategory getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never asked for a position.
		return mModels == null ? 0 : mModels.size();
	}
}
