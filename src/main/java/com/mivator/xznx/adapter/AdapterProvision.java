/*
 * Lists supply offers in a row layout, with the offers held in the adapter's own list. Callers
 * append a page or replace the whole set through the two-argument notifyDataSetChanged, and drop
 * single rows through removeItem. getView binds each offer to a recycled row through a ViewHolder,
 * loads the cover by its server path, and makes the phone number open the dialer. The price unit
 * string is read once from resources in the constructor.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.ModelProvision;

import java.util.ArrayList;
import java.util.List;

public class AdapterProvision extends BaseAdapter {
	private List<ModelProvision> mProvisions = new ArrayList<ModelProvision>();
	private LayoutInflater mInfalter;
	private String unit;
	private Context context;

	public AdapterProvision(Context context, List<ModelProvision> provisions) {
		// Copies the caller's entries, so later adds or removes on that list don't reach the rows
		// until they are passed in again.
		mProvisions.addAll(provisions);
		mInfalter = LayoutInflater.from(context);
		this.context = context;
		unit = context.getResources().getString(R.string.price_unit);
	}

	/**
	 * With isRefresh true the rows are replaced; with false the models are appended, so 10 rows
	 * plus a page of 10 give 20, and either way the view redraws.
	 */
	public void notifyDataSetChanged(List<ModelProvision> models,
			boolean isRefresh) {
		if (isRefresh) {
			mProvisions.clear();
		}
		mProvisions.addAll(models);
		super.notifyDataSetChanged();
	}

	public void removeItem(int postion) {
		mProvisions.remove(postion);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProvisions == null ? 0 : mProvisions.size();
	}

	@Override
	public ModelProvision getItem(int position) {
		return mProvisions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ModelProvision model = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.item_provision, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.product_sort_type = (TextView) convertView
					.findViewById(R.id.product_sort_type);
			holder.product_category = (TextView) convertView
					.findViewById(R.id.product_category);
			holder.price_min = (TextView) convertView
					.findViewById(R.id.price_min);

			holder.contact_name = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.contact_number = (TextView) convertView
					.findViewById(R.id.contact_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.product_sort_type.setText("["
				+ model.getProduct_sort_type() + "]");
		holder.product_category.setText(model.getProduct_name());
		// Shows the range and then the unit, so min 5 and max 8 give "5-8" followed by the
		// price_unit string.
		holder.price_min.setText(model.getPrice_min() + "-"
				+ model.getPrice_max() + unit);
		BitmapDispalyHelper.displayImageFromIntent(holder.cover,
				"http://www.farm-info.example/" + model.getCover(), CommonField.displayWidth/4, CommonField.displayHeight/5);
		holder.contact_name.setText(model.getContact_name());
		
		holder.contact_number.setText(model.getContact_mobile());
		// The listener is set on every bind so that a recycled row dials the number of the offer
		// it shows now, not the one it was first built for.
		holder.contact_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ model.getContact_mobile()));
						// NEW_TASK lets the dialer start even when the context given to the
						// constructor is not an Activity.
						phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(phoneIntent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView cover;
		private TextView product_sort_type;
		private TextView product_category;
		private TextView price_min;
		private TextView contact_name;
		private TextView contact_number;
	}
}
