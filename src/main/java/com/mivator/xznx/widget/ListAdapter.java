package com.mivator.xznx.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that grows page by page: each row view keeps its ViewHolder in its tag, and each
 * bind hands the row's item to the holder.
 */
public abstract class ListAdapter<T, VH extends ListAdapter.ViewHolder<T>> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<T>();

    public ListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Adds to the end and never clears, so each page follows the ones before it; an empty list
     * still triggers a redraw.
     */
    public void append(List<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A new row gets its holder stored in its tag; a recycled row reuses the holder in its
        // tag, so nothing else may replace a row's tag.
        if (convertView == null) {
            // The view type is read only when a row is made; a recycled row keeps the holder built
            // for its first type.
            int viewType = getItemViewType(position);
            convertView = onCreateItemView(viewType, parent, inflater);
            holder = onCreateViewHolder(viewType, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindView(position, holder, getItem(position));
        return convertView;
    }

    protected abstract View onCreateItemView(int viewType, ViewGroup parent, LayoutInflater inflater);

    protected abstract VH onCreateViewHolder(int viewType, View itemView);

    /**
     * Overrides that skip this call leave the holder without the row's item.
     */
    protected void onBindView(int position, VH holder, T item) {
        holder.setItem(item);
    }

    /**
     * Binds the subclass's @Bind fields to the row view through its $$ViewBinder.
     */
    public static abstract class ViewHolder<T> {
        public ViewHolder(View itemView) {
            // Runs inside the base constructor, so a subclass field given a value in its
            // declaration is set after this and overwrites the binding.
            ButterKnife.bind(this, itemView);
        }

        public abstract void setItem(T item);
    }
}
