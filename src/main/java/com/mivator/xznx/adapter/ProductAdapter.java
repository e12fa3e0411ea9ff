/*
 * Lists products with name, area, price range and cover picture in the category_item layout,
 * reusing rows through a ViewHolder. It holds a private copy of the products. Both
 * notifyDataSetChanged(data, isRefresh) and refresh(data, isRefresh) either replace the rows or
 * append a page, then redraw. The price unit is read from resources once in the constructor and
 * placed after each end of the range.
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
import com.mivator.xznx.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private List<ProductModel> arrayList;
    private LayoutInflater inflater;
    private Context context;
    private int count;
    private TextView shop_car;
    private TextView carListText;
    protected static final String TAG = "HotGoodListAdapter";
    private String uinit;

    public ProductAdapter(Context context, List<ProductModel> data) {
        arrayList = new ArrayList<ProductModel>();
        this.context = context;
        arrayList.addAll(data);
        inflater = LayoutInflater.from(context);
        uinit = context.getResources().getString(R.string.price_unit);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * Overload of the framework method: true clears first and false appends, so 20 rows plus a
     * 10-item page give 30; it then calls the no-argument version to redraw.
     */
    public void notifyDataSetChanged(List<ProductModel> data, boolean isRefresh) {
        if(isRefresh)
            arrayList.clear();
        arrayList.addAll(data);
        super.notifyDataSetChanged();
    }

    @Override
    public ProductModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ViewHolder {
        private TextView title;
        private TextView area;
        private TextView price;
        private ImageView image;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductModel prodect = arrayList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.title.setText(prodect.getName());
        holder.area.setText(prodect.getArea());
        // The unit follows both numbers, so min 3 and max 6 show as 3, unit, dash, 6, unit.
        holder.price.setText(prodect.getPrice_min()+uinit+"-"+prodect.getPrice_max()+uinit);
        BitmapDispalyHelper.displayImageFromIntent(holder.image, "http://www.farm-info.example/" + prodect.getCover());
        return convertView;

    }
    /**
     * Has the same effect as the notifyDataSetChanged overload; the no-argument
     * notifyDataSetChanged it ends with is BaseAdapter's, not a call back into this class.
     */
    public void refresh(List<ProductModel> data, boolean isRefresh){
    	if(isRefresh)
    		arrayList.clear();
        arrayList.addAll(data);
        notifyDataSetChanged();
    }
}
