/*
 * Backs a set of six fixed category tiles: the count and the pictures come from the built-in
 * drawable array, and the supplied model list only provides the object stored as each tile's view
 * tag. Click handlers must read the category from the clicked view's tag, because getItem returns
 * only the position.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivator.xznx.R;
import com.mivator.xznx.model.ModelProductCategory;

import java.util.List;

public class AdapterProductCategory extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ModelProductCategory> mModels;

    public AdapterProductCategory(Context context, List<ModelProductCategory> models) {
        mInflater = LayoutInflater.from(context);
        mModels=models;
    }

    /**
     * Tile order follows this array, and models pair with pictures by index, so index 0 shows
     * product_sort_2 with the first model.
     */
    private int[] imgs = {
            R.drawable.product_sort_2,
            R.drawable.product_sort_1,
            R.drawable.product_sort_3,
            R.drawable.product_sort_4,
            R.drawable.product_sort_5,
            R.drawable.product_sort_6,
    };

    public int getCount() {
        return imgs.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new tile and ignores convertView.
        View v = mInflater.inflate(R.layout.item_product_category, null);
        ImageView iv = (ImageView)v.findViewById(R.id.imageView1);
        iv.setImageResource(imgs[position]);
        // The model list needs at least imgs.length entries, or get throws for the later tiles.
        v.setTag(mModels.get(position));
        return v;
    }
}
