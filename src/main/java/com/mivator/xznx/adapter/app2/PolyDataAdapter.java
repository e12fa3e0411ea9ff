/*
 * Shows collected greenhouse readings as a striped table. Each row takes one PolytunnelData and
 * writes its name and six measured values into seven text views. The row background alternates
 * between two colours by position.
 */
package com.mivator.xznx.adapter.app2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.api.v2.model.PolytunnelData;

import java.util.List;

/**
 * 大棚采集数据adapter
 *
 */
public class PolyDataAdapter extends BaseSimpleAdapter{

	public PolyDataAdapter(Context context, List<PolytunnelData> datas, int id) {
		super(context, datas, id);
	}

	@Override
	public void covertView(SimpleAdapterHolder holder, int position, Object obj) {
		PolytunnelData member = (PolytunnelData) obj;
		LinearLayout rootLayout = holder.getView(R.id.item_root);
		// Position 0 gives (0+1)%2 = 1, so the first, third and other odd-numbered rows get the
		// gray table colour and even-numbered rows get white; both branches set a colour, so every
		// row's background is set explicitly.
		if((position+1)%2 != 0){
			rootLayout.setBackgroundColor(this.getmContext().getResources().getColor(R.color.gray_table));
		}else{
			rootLayout.setBackgroundColor(this.getmContext().getResources().getColor(R.color.white));
		}
		TextView textViewName = holder.getView(R.id.item1_name);
		// The empty-string prefix turns each value into text whatever its type.
		textViewName.setText(""+member.getName());
		
		TextView textViewTemp =  holder.getView(R.id.item2_temp);
		textViewTemp.setText(""+member.getTemprature());
		
		TextView textViewWet = holder.getView(R.id.item3_wet);
		textViewWet.setText(""+member.getHumidity());
		
		TextView textViewSun = holder.getView(R.id.item4_sun);
		textViewSun.setText(""+member.getLight());
		
		TextView textViewCo2 = holder.getView(R.id.item5_co2);
		textViewCo2.setText(""+member.getCo2());
		
		TextView textViewGroundTemp = holder.getView(R.id.item6_ground_temp);
		textViewGroundTemp.setText(""+member.getGround_temp());
		
		TextView textViewGroundWet = holder.getView(R.id.item7_ground_wet);
		textViewGroundWet.setText(""+member.getGround_humi());
	}

}
