/*
 * Lists farm stays with title, description and cover picture, reusing rows through a ViewHolder
 * stored in the view tag. The adapter keeps its own copy of the data. refresh replaces that copy
 * wholesale and then triggers a redraw, and there is no append path.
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
import com.mivator.xznx.model.FarmStayModel;

import java.util.ArrayList;
import java.util.List;

public class FarmStayAdapter extends BaseAdapter {
    private List<FarmStayModel> arrayList;
    private LayoutInflater inflater;
    private Context context;
    private int count;
    private TextView shop_car;
    private TextView carListText;
    protected static final String TAG = "FarmStayAdapter";
    private String uinit;

    public FarmStayAdapter(Context context, List<FarmStayModel> data) {
        // A private copy, so changes to the caller's list don't affect the rows until refresh is
        // called.
        arrayList = new ArrayList<FarmStayModel>();
        this.context = context;
        arrayList.addAll(data);
        inflater = LayoutInflater.from(context);
        uinit = context.getResources().getString(R.string.price_unit);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public FarmStayModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches the child views found once per inflated row, so rebinding skips findViewById.
     */
    private class ViewHolder {
        private TextView title;
        private TextView desc;
        private TextView checkInfo;
        private ImageView image;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FarmStayModel farmStay = arrayList.get(position);
        ViewHolder holder = null;
        // convertView is null only when no recycled row is available; otherwise its tag already
        // holds the ViewHolder set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.farmstay_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.checkInfo = (TextView) convertView.findViewById(R.id.checkInfo);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.title.setText(farmStay.getTitle());
        holder.desc.setText(farmStay.getDesc());
        holder.checkInfo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        // The cover is a server-relative path joined to the fixed base address before loading.
        BitmapDispalyHelper.displayImageFromIntent(holder.image, "http://www.farm-info.example/" + farmStay.getCover());
        return convertView;

    }
    /**
     * Clears before adding, so an empty list leaves the adapter with zero rows.
     */
    public void refresh(List<FarmStayModel> data){
        arrayList.clear();
        arrayList.addAll(data);
        notifyDataSetChanged();
    }
}
