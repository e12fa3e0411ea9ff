/*
 * Lists members already chosen, showing each one as the first character of its name in a large
 * text view.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.data.ChooseMember;

import java.util.List;

/**
 * 已选择成员列表，显示姓名首字
 * 
 *
 */
public class SlhChooseAdapter extends BaseSimpleAdapter{

	public SlhChooseAdapter(Context context, List<ChooseMember> datas, int id) {
		super(context, datas, id);
	}

	@Override
	public void covertView(SimpleAdapterHolder holder, int position, Object obj) {
		ChooseMember member = (ChooseMember) obj;
		
		ImageView view = holder.getView(R.id.item_member_img);
		
		TextView textView = holder.getView(R.id.item_member_big_tview);
		
		String name = member.getName();
		// A null name leaves the text as it was; a longer name is cut to its first character, so
		// "Ab" shows "A", and a one-character name is shown whole.
		if(name !=  null){
			if(name.length() > 1){
				textView.setText(name.substring(0, 1));
			}else{
				textView.setText(name);
			}
		}
		
		
	}

}
