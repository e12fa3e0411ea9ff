/*
 * Backs a list of provision records with its own copy of the caller's list, so later changes reach
 * it only through notifyDataSetChanged(List, boolean) or removeItem. Rows reuse views through a
 * holder kept in the view tag. Each row shows the title, a "[sort type] description" line, the
 * contact name and phone, and the creation time after a send-time label.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ModelProvision;

import java.util.ArrayList;
import java.util.List;

public class AdapterBuying extends BaseAdapter {
    /**
     * Never reassigned, so it is never null.
     */
    private List<ModelProvision> mBuyings = new ArrayList<>();
    private String timeUnit;
    private LayoutInflater mInfalter;

    public AdapterBuying(Context context, List<ModelProvision> buyings) {
        // Copies the elements. A null argument throws here.
        this.mBuyings.addAll(buyings);
        timeUnit = context.getResources().getString(R.string.send_time);
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * With isRefresh true the list is replaced, otherwise the new records are appended. Either way
     * the list view is then refreshed.
     */
    public void notifyDataSetChanged(List<ModelProvision> buyings, boolean isRefresh) {
        if (isRefresh) {
            mBuyings.clear();
        }
        mBuyings.addAll(buyings);
        notifyDataSetChanged();
    }

    /**
     * Removes by position and shifts later rows up. An out-of-range position throws.
     */
    public void removeItem(int postion) {
        mBuyings.remove(postion);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBuyings == null ? 0 : mBuyings.size();
    }

    @Override
    public ModelProvision getItem(int position) {
        return mBuyings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        ModelProvision mModel = getItem(position);
        // The holder is built once for each inflated view and found again through the tag when the
        // view is reused.
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.item_buying, null);
            mHolder = new ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.product_category = (TextView) convertView.findViewById(R.id.product_category);
            mHolder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.contact_mobile = (TextView) convertView.findViewById(R.id.contact_mobile);
            mHolder.created_at = (TextView) convertView.findViewById(R.id.created_at);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // For example, sort type "Fruit" and description "apples" show as "[Fruit] apples".
        mHolder.product_category.setText("[" + mModel.getProduct_sort_type() + "] " + mModel.getDesc());
        // The label loaded from resources in the constructor comes before the time, separated by a
        // space.
        mHolder.created_at.setText(timeUnit + " " + mModel.getCreated_at());
        mHolder.contact_name.setText(mModel.getContact_name());
        mHolder.contact_mobile.setText(mModel.getContact_mobile());
        mHolder.title.setText(mModel.getTitle());
        return convertView;
    }

    private class ViewHolder {
        private TextView product_category, contact_name, contact_mobile, created_at, title;
    }
}
