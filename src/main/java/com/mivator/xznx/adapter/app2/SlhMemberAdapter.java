/*
 * Lists villagers with a checkbox each, showing the name, the mobile and the name's first
 * character. Clicks go to the activity given to the constructor, which the listener casts to
 * BookListActivity. There the member is added to or removed from the chosen list, its flag is
 * flipped, and the activity is told the member and adapter.
 */
package com.mivator.xznx.adapter.app2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.BookListActivity;
import com.mivator.xznx.data.ChooseMember;
import com.mivator.xznx.data.SLHMember;

import java.util.List;

/**
 * 选择采集数据 省里慧 adapter
 * 
 *
 */
public class SlhMemberAdapter extends BaseSimpleAdapter{

	private Activity attachActivity;
	public SlhMemberAdapter(Activity context, List<SLHMember> datas, int id) {
		super(context, datas, id);
		this.attachActivity = context;
	}

	@Override
	public void covertView(SimpleAdapterHolder holder, int position, Object obj) {
		SLHMember member = (SLHMember) obj;
		
		ImageView view = holder.getView(R.id.item_member_img);
		
		TextView textViewFirst = holder.getView(R.id.item_member_big_tview);
		
		TextView tvName = holder.getView(R.id.item_member_name_tview);
		
		TextView tvPhone = holder.getView(R.id.item_member_phone_tview);
		
		CheckBox checkBox = holder.getView(R.id.choose_checkbox);
		//chenkbox的显示
		boolean isChoose = member.isChoose();
		// Each bind shows the stored flag and attaches a listener bound to this row's member.
		checkBox.setChecked(isChoose);
		checkBox.setOnClickListener(new MyClickListener(member));
		
		String phone = member.getMobile();
		if(!TextUtils.isEmpty(phone)){
			tvPhone.setText(phone);
		}else{
			tvPhone.setText("");
		}
		
		String name = member.getName();
		if(!TextUtils.isEmpty(name)){
			tvName.setText(name);
			// The first-character view is left unset when the name is empty.
			if(name.length() == 1){
				textViewFirst.setText(name);
			}else{
				textViewFirst.setText(name.substring(0,1));
			}
		}else{
			tvName.setText("");
		}	
	}
	
	
	class MyClickListener implements View.OnClickListener{
		SLHMember member;
		
        public MyClickListener(SLHMember m) {
			super();
			this.member = m;
		}
		@Override
		public void onClick(View v) {		
			// The flag is read before toggling: a chosen member is removed from the activity's
			// selection and an unchosen one is added, each as a new ChooseMember of mobile and
			// name.
			if(member.isChoose()){
				//从选择中去掉
				ChooseMember m = new ChooseMember(member.getMobile(), member.getName());
				((BookListActivity)attachActivity).removePhoneFromChoose(m);
			}else{
				//加入到选着列表中来
				ChooseMember m = new ChooseMember(member.getMobile(), member.getName());
				((BookListActivity)attachActivity).addPhoneToChoose(m);
			}
			// notifyFragemnt runs after the flip, so it gets the member with its new flag.
			member.setIsChoose(!member.isChoose());
			((BookListActivity)attachActivity).notifyFragemnt(member,SlhMemberAdapter.this);
		}
	}

}
