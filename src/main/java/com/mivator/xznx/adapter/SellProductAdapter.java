/*
 * Shows product names as a list of fixed-height rows, marking the row at selectPosition with green
 * text and a selected indicator while the others stay grey. setSelectPosition and refresh change
 * the adapter's own state and then notify, so the attached view rebinds every row.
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
import com.mivator.xznx.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class SellProductAdapter extends BaseAdapter {
	
	/**
	 * Owned by the adapter; the constructor and refresh copy items in.
	 */
	private List<Product> mTitles = new ArrayList<Product>();
	private LayoutInflater mInfalter;
	/**
	 * Starts at 0, so the first product is highlighted until another position is set.
	 */
	private int selectPosition = 0;
	public SellProductAdapter(Context context, List<Product> list) {
		mInfalter = LayoutInflater.from(context);
		this.mTitles.addAll(list);
	}

	@Override
	public int getCount() {
	
		return mTitles == null ? 0 : mTitles.size();
	}

	@Override
	public Product getItem(int position) {
		// Returns null for a position at or past the end.
		return position < mTitles.size() && mTitles.size() != 0 ?mTitles.get(position):null;
	}

	@Override
	public long getItemId(int position) {
	
		// Returns 0 when there are no products.
		return mTitles.size() <= 0 ? 0 : mTitles.get(position).getId();
	}
	public void setSelectPosition(int position){
		this.selectPosition = position;
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the contents and notifies, so a spinner over it shows the new names.
	 */
	public void refresh(List<Product> list){
		this.mTitles.clear();
		this.mTitles.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			// Inflating without a parent leaves the row without list layout params, so they are
			// set below on every bind.
			convertView = mInfalter.inflate(R.layout.item_navigation, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.selector = convertView.findViewById(R.id.selector);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView1.setText(getItem(position).getName());
		if(position == selectPosition){
			holder.textView1.setTextColor(Color.rgb(74, 170, 110));
			holder.selector.setSelected(true);
		}else{
			holder.selector.setSelected(false);
			holder.textView1.setTextColor(Color.rgb(122, 122, 122));
		}
		// The divider is hidden only under the last row.
		if(position == getCount() -1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		// Fixes each row at 80 px high across the full width.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80);
		convertView.setLayoutParams(lp);
		return convertView;
	}
	public class ViewHolder{
		private TextView textView1;
		private View selector;
		private View line;
	}
}
