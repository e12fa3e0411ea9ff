/*
 * Lists purchase requests, each row showing a title, a category-prefixed description, contact name
 * and mobile, and the creation time after a send_time label read once in the constructor. Rows are
 * recycled through a ViewHolder. The private copy of the data changes only through the
 * two-argument notifyDataSetChanged (replace or append) and removeItem.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends BaseAdapter {
	private List<PurchaseModel> purchases = new ArrayList<PurchaseModel>();
	private LayoutInflater mInfalter;
	private String timeUnit;

	public PurchaseAdapter(Context context, List<PurchaseModel> purchases) {
		this.purchases.addAll(purchases);
		timeUnit = context.getResources().getString(R.string.send_time);
		mInfalter = LayoutInflater.from(context);
	}

	/**
	 * isRefresh true replaces the list; false appends the models after the current ones.
	 */
	public void notifyDataSetChanged(List<PurchaseModel> models, boolean isRefresh) {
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
	public PurchaseModel getItem(int position) {
		return purchases.get(position);
	}

	/**
	 * Positions at or past the end are skipped without a redraw.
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
		final PurchaseModel model = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.item_buying, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.product_category = (TextView) convertView.findViewById(R.id.product_category);
			holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.contact_mobile = (TextView) convertView.findViewById(R.id.contact_mobile);
			holder.created_at = (TextView) convertView.findViewById(R.id.created_at);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sort type "Fruit" and description "Need apples" show as "[Fruit] Need apples".
		holder.product_category.setText("["+model.getProduct_sort_type()+"] "+model.getDesc());
		// The label and the time are joined with one space.
		holder.created_at.setText(timeUnit + " " + model.getCreated_at());
		holder.contact_name.setText(model.getContact_name());
		holder.contact_mobile.setText(model.getContact_mobile());
		holder.title.setText(model.getTitle());
		return convertView;
	}

	/**
	 * Holds the five child views looked up once per inflated row, so rebinding a recycled row
	 * needs no findViewById calls.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView product_category;
		private TextView contact_name;
		private TextView contact_mobile;
		private TextView created_at;
	}
}
