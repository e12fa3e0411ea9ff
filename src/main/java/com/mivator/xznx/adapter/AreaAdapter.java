/*
 * Binds each area's name into the tv_content view, which must exist in the layout whose id is
 * passed to the constructor.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.adapter.app2.BaseSimpleAdapter;
import com.mivator.xznx.adapter.app2.SimpleAdapterHolder;
import com.mivator.xznx.model.nmodel.LocalArea;

import java.util.List;

public class AreaAdapter extends BaseSimpleAdapter<LocalArea> {

	public AreaAdapter(Context context, List<LocalArea> datas, int id) {
		super(context, datas, id);
	}

	@Override
	public void covertView(SimpleAdapterHolder holder, int position,
			Object object) {
		// The cast assumes every item in the list is a LocalArea.
		LocalArea area = (LocalArea) object;
		TextView tv = (TextView) holder.getView(R.id.tv_content);
		tv.setText(area.getName());
	}

}
