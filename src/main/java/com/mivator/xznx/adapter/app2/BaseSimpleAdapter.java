/*
 * Base for list adapters. getView inflates the given layout only when no row can be recycled and
 * ties a SimpleAdapterHolder to it through the view tag. It then hands holder, position and item
 * to the subclass's covertView to bind, so subclasses write only the binding.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list (the caller changes it, then calls
 * notifyDataSetChanged): each row is the layout given, filled by covertView.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter implements BaseCallbackAdapter.AdapterInter {

	private Context mContext;
	private List<T> mDatas;
	private int layoutId;

	public BaseSimpleAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	public Context getmContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleAdapterHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies the layout's own params without attaching the
			// row.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new SimpleAdapterHolder(convertView);
			// Every row from this adapter carries its holder as the tag; the recycled branch
			// depends on it.
			convertView.setTag(holder);
		} else {
			holder = (SimpleAdapterHolder) convertView.getTag();
		}
		// The item arrives as Object, so covertView must cast it back to T.
		covertView(holder, position, getItem(position));
		return convertView;
	}

	@Override
	public abstract void covertView(SimpleAdapterHolder holder, int position, Object obj);
}
