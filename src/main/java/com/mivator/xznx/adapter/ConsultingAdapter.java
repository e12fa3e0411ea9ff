/*
 * Shows navigation cells over a copy of the given titles and marks one as chosen.
 * setSelectPosition stores the index and redraws. getView then colours that cell green and sets
 * its selector, greys the rest, and hides the divider after the last cell.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ConsultingTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation cells over titles (a grid of tabs or a spinner); the cell at selectPosition is
 * shown in green and marked selected.
 */
public class ConsultingAdapter extends BaseAdapter {

	private List<ConsultingTitle> mTitles = new ArrayList<ConsultingTitle>();
	private LayoutInflater mInfalter;
	/**
	 * The first cell starts chosen.
	 */
	private int selectPosition = 0;

	public ConsultingAdapter(Context context, List<ConsultingTitle> list) {
		mInfalter = LayoutInflater.from(context);
		this.mTitles.addAll(list);
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public ConsultingTitle getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the title's own id field, not its position.
		return mTitles.get(position).id;
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.item_navigation, null);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		textView1.setText(getItem(position).title);
		// The chosen cell gets green (74, 170, 110); the others grey (122, 122, 122).
		textView1.setTextColor(position == selectPosition ? Color.rgb(74, 170, 110) : Color.rgb(122, 122, 122));
		convertView.findViewById(R.id.selector).setSelected(position == selectPosition);
		// Only the last cell hides its divider; with 4 titles that is position 3.
		convertView.findViewById(R.id.line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		// Every cell is full width and 80 pixels high, set on each bind so recycled cells keep it
		// too.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
		return convertView;
	}
}
