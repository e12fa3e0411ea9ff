/*
 * Lists collected products like the plain product list, but adds a delete icon to each row.
 * Tapping the icon only reports the row position and product id to the listener registered with
 * setOnDeleteItemClickListener. The row stays until the caller invokes removeItem, which drops it
 * from the private copy and redraws. Rows are recycled through a ViewHolder, and data is replaced
 * or appended through notifyDataSetChanged(data, isRefresh) or refresh.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductCollectedAdapter extends BaseAdapter {
	private List<ProductModel> arrayList;
	private LayoutInflater inflater;
	private Context context;
	private int count;
	private TextView shop_car;
	private TextView carListText;
	protected static final String TAG = "HotGoodListAdapter";
	private String uinit;
	private OnDeleteItemClickListener mOnDeleteItemClickListener;

	public ProductCollectedAdapter(Context context, List<ProductModel> data) {
		arrayList = new ArrayList<ProductModel>();
		this.context = context;
		arrayList.addAll(data);
		inflater = LayoutInflater.from(context);
		uinit = context.getResources().getString(R.string.price_unit);
	}

	/**
	 * Optional; with no listener set, delete taps do nothing.
	 */
	public void setOnDeleteItemClickListener(OnDeleteItemClickListener mOnDeleteItemClickListener) {
		this.mOnDeleteItemClickListener = mOnDeleteItemClickListener;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * The position must be a current index; removal shifts later rows up by one, so positions
	 * reported earlier for those rows no longer match.
	 */
	public void removeItem(int postion) {
		arrayList.remove(postion);
		this.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(List<ProductModel> data, boolean isRefresh) {
		if (isRefresh)
			arrayList.clear();
		arrayList.addAll(data);
		super.notifyDataSetChanged();
	}

	@Override
	public ProductModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView title;
		private TextView area;
		private TextView price;
		private ImageView image;
		private ImageView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductModel prodect = arrayList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_item_collected, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.title.setText(prodect.getName());
		holder.area.setText(prodect.getArea());
		// Reassigned on every bind so a recycled row reports the position and id of the product it
		// shows now.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteItemClickListener != null) {
					mOnDeleteItemClickListener.onDeleteClick(position, prodect.getId());
				}
			}
		});
		// Min 3 and max 6 show as 3, unit, dash, 6, unit.
		holder.price.setText(prodect.getPrice_min() + uinit + "-" + prodect.getPrice_max() + uinit);
		BitmapDispalyHelper.displayImageFromIntent(holder.image, "http://www.farm-info.example/" + prodect.getCover());
		return convertView;

	}

	/**
	 * Replaces the rows when isRefresh is true and otherwise appends, then redraws through
	 * BaseAdapter's no-argument method.
	 */
	public void refresh(List<ProductModel> data, boolean isRefresh) {
		if (isRefresh)
			arrayList.clear();
		arrayList.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Receives the adapter position and the product id of the tapped row.
	 */
	public interface OnDeleteItemClickListener {
		public void onDeleteClick(int position, int id);
	}
}
