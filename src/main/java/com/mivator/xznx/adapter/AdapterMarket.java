/*
 * Shows market price rows from its own copy of the given markets. Later changes reach it only
 * through notifyDataSetChanged(markets, isRefresh), which clears or keeps the old rows before
 * appending. Each row keeps a ViewHolder in its view tag, so recycled rows skip the four lookups.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the market price board: name, area, price and kind.
 */
public class AdapterMarket extends BaseAdapter {
	/**
	 * A private copy, so changes the caller makes to its own list do not show here.
	 */
	private List<MarketModel> mMarkets = new ArrayList<MarketModel>();
	private LayoutInflater mInfalter;

	public AdapterMarket(Context context, List<MarketModel> markets) {
		mMarkets.addAll(markets);
		mInfalter = LayoutInflater.from(context);
	}

	/**
	 * With isRefresh true the rows are replaced; with it false they are appended.
	 */
	public void notifyDataSetChanged(List<MarketModel> markets, boolean isRefresh) {
		if (isRefresh) {
			mMarkets.clear();
		}
		mMarkets.addAll(markets);
		// The base no-argument refresh redraws the visible rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMarkets.size();
	}

	@Override
	public MarketModel getItem(int position) {
		return mMarkets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A holder is built only for freshly inflated rows and stored as the tag; recycled
			// rows read it back.
			convertView = mInfalter.inflate(R.layout.item_market, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sort_name = (TextView) convertView.findViewById(R.id.product_sort_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every bind, so a recycled row never shows its previous market.
		MarketModel model = getItem(position);
		holder.name.setText(model.getName());
		holder.area.setText(model.getArea());
		holder.price.setText(model.getPrice());
		holder.sort_name.setText(model.getSort_name());
		return convertView;
	}

	private class ViewHolder {
		private TextView name, area, price, sort_name;
	}
}
