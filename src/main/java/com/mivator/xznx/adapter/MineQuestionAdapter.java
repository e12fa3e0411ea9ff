/*
 * Lists the user's questions, showing category-prefixed text plus collection and read counts, with
 * their unit strings loaded once in the constructor. Rows are recycled through a ViewHolder. The
 * data is a private copy that changes only through the two-argument notifyDataSetChanged (replace
 * or append) and removeItem.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.MineQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class MineQuestionAdapter extends BaseAdapter {
	private List<MineQuestionModel> purchases = new ArrayList<MineQuestionModel>();
	private LayoutInflater mInfalter;
	private String collectCountUnit;
	private String answerCountUnit;

	public MineQuestionAdapter(Context context, List<MineQuestionModel> purchases) {
		this.purchases.addAll(purchases);
		collectCountUnit = context.getResources().getString(R.string.collectCountUnit);
		answerCountUnit = context.getResources().getString(R.string.answerCountUnit);
		mInfalter = LayoutInflater.from(context);
	}

	/**
	 * isRefresh true swaps in the new models; false appends them, so a second page extends the
	 * current list.
	 */
	public void notifyDataSetChanged(List<MineQuestionModel> models, boolean isRefresh) {
		if (isRefresh) {
			this.purchases.clear();
		}
		this.purchases.addAll(models);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return purchases == null ? 0 : purchases.size();
	}

	@Override
	public MineQuestionModel getItem(int position) {
		return purchases.get(position);
	}

	/**
	 * An index at or beyond the current size is ignored and no redraw happens, so positon 5 on a
	 * 5-item list changes nothing.
	 */
	public void removeItem(int positon) {
		if (positon < purchases.size()) {
			purchases.remove(positon);
			super.notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MineQuestionModel model = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.item_mine_question, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.collectCount = (TextView) convertView.findViewById(R.id.collectCount);
			holder.answerCount = (TextView) convertView.findViewById(R.id.answerCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Category "Tea" and content "How to prune?" give "[Tea] How to prune?".
		holder.title.setText("["+model.getCategory()+"] "+model.getContent());
		holder.collectCount.setText(model.getCollection_count() + collectCountUnit);
		// The answer-count view shows the model's read count followed by answerCountUnit.
		holder.answerCount.setText(model.getRead_count() + answerCountUnit);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView collectCount;
		private TextView answerCount;
	}
}
