/*
 * Backs an expandable selection list where each group is an SLHVillMember and its children are
 * that group's villagers. Every row has a checkbox bound to the item's own choose flag; a click
 * reports the item's name and mobile to the registered SlhAdapterInter as an add or remove, then
 * flips the flag. dealChooseAll and dealChooseAllHz set flags in bulk, report every change the
 * same way and refresh the list. setmInterface must be called before any click or bulk call, as
 * mInterface is used without a null check.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.data.SLHMember;
import com.mivator.xznx.data.SLHVillMember;

import java.util.List;

/**
 * 选择采集数据 省里慧 adapter
 * 
 *
 */
public class SlhExpandableAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Each group is one entry here; its children come from that entry's getVillagers list.
	 */
	private List<SLHVillMember> slhVillMembers;
	private Context mContext;
	private LayoutInflater mInflater;
	private SlhAdapterInter mInterface;
	/**
	 * Receives selection changes as name and mobile pairs; the listeners call it before flipping
	 * the item's flag, and the bulk methods call it once per group and once per villager.
	 */
	public interface SlhAdapterInter{
		public void notifyRemove(String name,String phone);
		public void notifyAdd(String name,String phone);
	}
	
	public SlhAdapterInter getmInterface() {
		return mInterface;
	}

	public void setmInterface(SlhAdapterInter mInterface) {
		this.mInterface = mInterface;
	}

	public SlhExpandableAdapter() {
		super();
	}
	
	

	public SlhExpandableAdapter(Context mContext,
			List<SLHVillMember> datas) {
		super();
		this.mContext = mContext;
		slhVillMembers = datas;
		mInflater = LayoutInflater.from(mContext);
	}



	@Override
	public int getGroupCount() {
		return slhVillMembers != null ?slhVillMembers.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list or null group gives 0 children, as does a group whose villager list is null.
		if(slhVillMembers   != null && slhVillMembers  != null &&  
				slhVillMembers.get(groupPosition) != null){
			List<SLHMember> child = slhVillMembers.get(groupPosition).getVillagers();
			if(child != null){
				return child.size();
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return slhVillMembers != null ? slhVillMembers.get(groupPosition):null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return slhVillMembers != null &&  
				slhVillMembers.get(groupPosition) != null ?
						slhVillMembers.get(groupPosition).getVillagers().get(childPosition):null;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
		// A new row is inflated on each call, so the checkbox state and its listener are set
		// afresh from the group data every time.
		View view = mInflater.inflate(R.layout.item_slh_group_layout,null);
		SLHVillMember groupData = slhVillMembers.get(groupPosition);
		
		ImageView groupImage = (ImageView) view.findViewById(R.id.item_gtroup_img);
		
		TextView classTview = (TextView) view.findViewById(R.id.item_group_class_tview);
		
		TextView nameTv = (TextView) view.findViewById(R.id.item_group_name_tview);
		nameTv.setText(groupData.getName());
		
		TextView phoneTv = (TextView) view.findViewById(R.id.item_group_phone_tview);
		phoneTv.setText(groupData.getMobile());
		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_group_checkbox);
		checkBox.setChecked(groupData.isChoose());
		
		ImageView indirictor = (ImageView) view.findViewById(R.id.item_group_indiratoc_imge);
		if (isExpanded) {
			indirictor.setImageResource(R.drawable.group_expand_icon);
		} else {
			indirictor.setImageResource(R.drawable.group_clo_icon);
		}
		
		// The listener holds the group object itself, so a click changes that object's flag
		// directly.
		checkBox.setOnClickListener(new GroupClickListenr(groupData));
		
		
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_slh_member_layout,null);
		
		TextView nameBigTv = (TextView) view.findViewById(R.id.item_member_big_tview);
		
		
		TextView nameTv = (TextView) view.findViewById(R.id.item_member_name_tview);
		
		TextView phoneTv = (TextView) view.findViewById(R.id.item_member_phone_tview);
		
		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_member_checkbox);
		
		SLHMember member = slhVillMembers.get(groupPosition).getVillagers().get(childPosition);
		checkBox.setChecked(member.isChoose());
		nameTv.setText(member.getName());	
		
		// Shows the name's first character in the large text view, e.g. "Ab" gives "A"; a
		// one-character name is shown whole.
		if(member.getName().length() > 1){
			nameBigTv.setText(member.getName().substring(0, 1));
		}else{
			nameBigTv.setText(member.getName());
		}
		
		phoneTv.setText(member.getMobile());
		
		checkBox.setOnClickListener(new MemberClickListenr(member));
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	class MemberClickListenr implements View.OnClickListener{
		private SLHMember member;
		public MemberClickListenr(SLHMember member) {
			super();
			this.member = member;
		}
		@Override
		public void onClick(View v) {
			// The add or remove is chosen from the flag before it is toggled: an unchecked member
			// is reported as added and then marked chosen.
			if(member.isChoose()){
				mInterface.notifyRemove(member.getName(), member.getMobile());
			}else{
				mInterface.notifyAdd(member.getName(), member.getMobile());
			}
			member.setIsChoose(!member.isChoose());
		}
	}
	
	class GroupClickListenr implements View.OnClickListener{
		private SLHVillMember member;
		public GroupClickListenr(SLHVillMember member) {
			super();
			this.member = member;
		}
		@Override
		public void onClick(View v) {
			// Works like the member listener but on the group object; its villagers are left
			// unchanged.
			if(member.isChoose()){
				mInterface.notifyRemove(member.getName(), member.getMobile());
			}else{
				mInterface.notifyAdd(member.getName(), member.getMobile());
			}
			member.setIsChoose(!member.isChoose());
		}
	}
	
	
	/**
	 * 选择全部
	 * @param isChoose
	 */
	public void dealChooseAll(boolean isChoose){
		// Sets every group and every villager to isChoose and reports each one, groups before
		// their villagers, so the callback gets one add or remove per item even when its flag
		// already matched.
		for(int i=0;i<slhVillMembers.size();i++){
			SLHVillMember m = slhVillMembers.get(i);
			m.setIsChoose(isChoose);
			if(isChoose){
				mInterface.notifyAdd(m.getName(), m.getMobile());
			}else{
				mInterface.notifyRemove(m.getName(), m.getMobile());
			}
			
			for(int j=0;j<m.getVillagers().size();j++){
				SLHMember member = m.getVillagers().get(j);
				member.setIsChoose(isChoose);
				if(isChoose){
					mInterface.notifyAdd(member.getName(), member.getMobile());
				}else{
					mInterface.notifyRemove(member.getName(), member.getMobile());
				}
			}
		}
		// Redraws the rows so the checkboxes match the new flags.
		notifyDataSetChanged();
		
	}
	
	/**
	 * 按isChoose选择或取消所有户主，并取消所有成员
	 */
	public void dealChooseAllHz(boolean isChoose){
		// Unlike dealChooseAll, villagers are always cleared and reported as removed, whatever
		// isChoose is, so only groups can end up chosen.
		for(int i=0;i<slhVillMembers.size();i++){
			SLHVillMember m = slhVillMembers.get(i);
			m.setIsChoose(isChoose);
			if(isChoose){
				mInterface.notifyAdd(m.getName(), m.getMobile());
			}else{
				mInterface.notifyRemove(m.getName(), m.getMobile());
			}
			
			for(int j=0;j<m.getVillagers().size();j++){
				SLHMember member = m.getVillagers().get(j);
			    member.setIsChoose(false);
				mInterface.notifyRemove(member.getName(), member.getMobile());
			}
		}
		notifyDataSetChanged();
		
	}
	

}
