/*
 * Backs an expandable list of monitor groups, each opening to its monitor members. Groups and
 * members come as two parallel lists, so the member list at index i belongs to group i. Group rows
 * show the group name plus an arrow matching the expanded state, and child rows show a member's
 * device name. A fresh row view is inflated on every call.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.data.MonitorGroup;
import com.mivator.xznx.data.MonitorMember;

import java.util.List;

/**
 * 大棚ExpandableListView adapter
 * 
 * 
 */
public class PolyExpandableAdapter extends BaseExpandableListAdapter {

	private List<MonitorGroup> monitorGroups;
	/**
	 * Indexed in step with monitorGroups; a null entry means that group has no children.
	 */
	private List<List<MonitorMember>> monitorMembers;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Leaves every field null, so the counts report zero groups.
	 */
	public PolyExpandableAdapter() {
		super();
	}

	public PolyExpandableAdapter(Context mContext, List<MonitorGroup> gs,
			List<List<MonitorMember>> ms) {
		super();
		this.mContext = mContext;
		monitorGroups = gs;
		monitorMembers = ms;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return monitorGroups != null ? monitorGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when either list, or this group's member list, is null; a groupPosition beyond
		// the outer list still throws from List.get.
		return monitorGroups != null && monitorMembers != null
				&& monitorMembers.get(groupPosition) != null ? monitorMembers
				.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return monitorGroups != null ? monitorGroups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return monitorMembers != null
				&& monitorMembers.get(groupPosition) != null ? monitorMembers
				.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds returns false, so ids change whenever the lists
		// are reordered.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// convertView is not reused; each call inflates a new row with no parent.
		View view = mInflater.inflate(R.layout.item_monitor_layout, null);

		MonitorGroup groupData = monitorGroups.get(groupPosition);
		TextView nameTv = (TextView) view
				.findViewById(R.id.group_da_peng_name_tview);
		nameTv.setText(groupData.getName());

		ImageView groupIm = (ImageView) view
				.findViewById(R.id.group_inditator_img);
		if (isExpanded) {
			groupIm.setImageResource(R.drawable.arrow_expand_icon);
		} else {
			groupIm.setImageResource(R.drawable.arrow_coll_icon);

		}

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_monitor_member_layout,
				null);
		TextView nameTv = (TextView) view
				.findViewById(R.id.group_da_peng_name_tview);
		MonitorMember childData = monitorMembers.get(groupPosition).get(
				childPosition);
		nameTv.setText(childData.getDeviceName());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
