/*
 * Renders each row of a tree list: a type icon picked from a number stored in the node's Bundle
 * tag, a second icon that is the node's own icon, a select mark, or hidden, and the node's name.
 * The base adapter supplies the inflater and calls getConvertView for each visible node. Select
 * marks appear only when canSelect was passed at construction.
 */
package com.mivator.xznx.ui.tree;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivator.xznx.R;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>{

    /**
     * When true, nodes without their own icon show a mark driven by the "select" flag in their
     * Bundle tag; otherwise that image slot is hidden.
     */
    private boolean canSelect = false;//可选择
    
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException
    {
        this(mTree,context, datas, defaultExpandLevel,false);
    }
    
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel,boolean canSelect) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(mTree,context, datas, defaultExpandLevel);
        this.canSelect=canSelect;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is never reused, so each row
        // starts from the layout's defaults; the holder set as tag is only written here, never
        // read back.
        View v = mInflater.inflate(R.layout.list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.imageView1=(ImageView) v.findViewById(R.id.imageView1);
        viewHolder.imageView2=(ImageView) v.findViewById(R.id.imageView2);
        viewHolder.textView1=(TextView) v.findViewById(R.id.textView1);
        
        v.setTag(viewHolder);

        // -1 means the node has no icon of its own, so the second image shows the select state or
        // is hidden.
        if (node.getIcon() == -1) {
            if (canSelect){
                // A missing "select" key reads as unselected.
                boolean select=((Bundle) node.getTag()).getBoolean("select",false);
                if (select){
                    viewHolder.imageView2.setImageResource(R.drawable.icon_select_y);
                }else {
                    viewHolder.imageView2.setImageResource(R.drawable.icon_select_n);
                }
            }else {
                // INVISIBLE rather than GONE keeps the slot's space, so names stay aligned.
                viewHolder.imageView2.setVisibility(View.INVISIBLE);
            }
        } else
        {
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setImageResource(node.getIcon());
        }

        if(node.getTag()!=null){
            // Bundle.getInt returns 0 when "type" is absent, so such a node gets the same icon as
            // type 0.
            int type=((Bundle) node.getTag()).getInt("type");
            switch (type){
                case 0:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_cwh);
                    break;
                case 1:
                // Types 1 and 3 share one icon; any value outside 0 to 6 falls to the default
                // head.
                case 3:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_slh);
                    break;
                case 2:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_family);
                    break;
                case 4:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_cwh_chengyuan);
                    break;
                case 5:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_huzhu);
                    break;
                case 6:
                    viewHolder.imageView1.setImageResource(R.drawable.icon_family_member);
                    break;
                default:
                    viewHolder.imageView1.setImageResource(R.drawable.default_head);
                    break;
            }
        }else {
            viewHolder.imageView1.setImageResource(R.drawable.default_head);
        }
        viewHolder.textView1.setText(node.getName());
        return v;
    }
    
    private final class ViewHolder{
        ImageView imageView1;
        ImageView imageView2;
        TextView textView1;
    }

}
