package com.mivator.xznx.adapter.app2;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one row of a BaseSimpleAdapter and the views already looked up in it.
 */
public class SimpleAdapterHolder {

	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	public SimpleAdapterHolder(View convertView) {
		this.convertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		// Each id is looked up once per row. An id the row lacks stays null and is looked up again
		// next time.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// Unchecked, so asking for the wrong view type fails with ClassCastException at the
		// caller.
		return (V) view;
	}
}
