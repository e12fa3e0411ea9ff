/*
 * Fills a flat list with monitor members, one row per member, showing only each member's device
 * name in the row's name text view through the holder passed to covertView.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.data.MonitorMember;

import java.util.List;

public class MonitorListAdapter extends  BaseSimpleAdapter{
   
	public MonitorListAdapter(Context context, List<MonitorMember> datas,
			int id) {
		super(context, datas, id);
	}

	@Override
	public void covertView(SimpleAdapterHolder holder, int position, Object obj) {
		MonitorMember member = (MonitorMember) obj;
		TextView textView = holder.getView(R.id.group_da_peng_name_tview);
		textView.setText(member.getDeviceName());
	}

}
