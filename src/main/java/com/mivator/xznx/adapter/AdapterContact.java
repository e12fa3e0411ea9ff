/*
 * Builds a three-group expandable contact list from one contact model. Group 0 holds the committee
 * members, and group 1 holds the list of the first slh entry that has a list but no member or
 * info. Group 2 holds the members of the slh entry right after that one. The constructor finds
 * that entry once and stores the following position in index, which getChildrenCount, getGroupView
 * and getChildView all read. Every row is inflated anew, each child row's tag holds the member's
 * phone number, and when canSelect is true the select map marks the chosen children.
 */
package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.model.JsonContact;
import com.mivator.xznx.model.ModelMember;
import com.mivator.xznx.model.ModelSLH;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterContact extends BaseExpandableListAdapter {
    private JsonContact.ModelContact contact;
    /**
     * Position in contact.getSlh() of the household shown as group 2. A value of -1, or one equal
     * to the list size, leaves that group empty.
     */
    private int index = -1;

    private List<ModelSLH> huZhangs;
    private LayoutInflater mInflater;
    private boolean canSelect;
    /**
     * Maps a group position to its selected child positions. It is read only when canSelect is
     * true, so it may be null otherwise.
     */
    private Map<Integer, List<Integer>> select;

    public AdapterContact(Context context, JsonContact.ModelContact contact) {
        // canSelect is false, so the null select map is never read.
        this(context, contact, false, null);
    }

    public AdapterContact(Context context, JsonContact.ModelContact contact, boolean canSelect, Map<Integer, List<Integer>> select) {
        this.canSelect = canSelect;
        this.contact = contact;
        this.select = select;
        this.mInflater = LayoutInflater.from(context);

        huZhangs = new ArrayList<ModelSLH>();
        int jumpIndex = -1;//跳出的index
        for (int i = 0, size = contact.getSlh().size(); i < size; i++) {
            ModelSLH slh = contact.getSlh().get(i);
            // An entry with a list but neither member nor info is taken as the heads entry. Only
            // the first such entry is used.
            if (slh.getMember() == null && slh.getInfo() == null && slh.getList() != null) {
                huZhangs.addAll(slh.getList());
                index = i + 1;
                if (index < size) {
                    // Example: with 5 entries and the heads entry at position 1, index becomes 2
                    // and group 2 shows the members of entry 2. Setting size as well only ends the
                    // scan, which the break does anyway.
                    jumpIndex = size = index;
                } else {//最后一个
                    // When the heads entry is last, index equals size, which is out of range, so
                    // group 2 has no children.
                    jumpIndex = size;
                }
                break;
            }
        }
        // When no entry matches, index stays -1 and group 2 has no children.
        index = jumpIndex;
    }

    @Override
    public int getGroupCount() {
        // There are always three groups, even when group 2 has no household.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (groupPosition) {
            case 0://村委成员
                count = contact.getCwh().getMember().size();
                break;
            case 1://户长家庭
                count = huZhangs.size();
                break;
            case 2://某户家庭成员
                // No household (index -1 or past the end) leaves the group empty.
                if (index >= 0 && index < contact.getSlh().size()) {
                    count = contact.getSlh().get(index).getMember().size();
                }
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No item objects are exposed. The row views read the model directly by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused, and a fresh group row is inflated on every call.
        convertView = mInflater.inflate(R.layout.item_contact_group, null);

        // Any exception while filling the row, such as group 2 with index -1 or past the end, is
        // logged, and the partly filled view is still returned.
        try {
            TextView nameText = (TextView) convertView.findViewById(R.id.textView1);
            ImageView image1 = (ImageView) convertView.findViewById(R.id.imageView1);
            switch (groupPosition) {
                case 0:
                    image1.setImageResource(R.drawable.icon_village_committee);
                    nameText.setText(contact.getInfo().getName() + "委会");
                    break;
                case 1:
                    image1.setImageResource(R.drawable.icon_slh);
                    nameText.setText(contact.getInfo().getName() + "户长组群");
                    break;
                case 2://当前村的家庭列表
                    image1.setImageResource(R.drawable.icon_family);
                    ModelSLH slh = contact.getSlh().get(index);
                    nameText.setText(slh.getInfo().getDepartname() + "家庭");
                    break;
                default:
                    break;
            }
            ImageView image2 = (ImageView) convertView.findViewById(R.id.imageView2);
            // The second image shows whether the group is expanded or collapsed.
            if (isExpanded) {
                image2.setImageResource(R.drawable.icon_open_y);
            } else {
                image2.setImageResource(R.drawable.icon_open_n);
            }
        } catch (Exception e) {
            MyLog.e(e.toString(), e);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_contact_item, null);
        try {
            TextView nameText = (TextView) convertView.findViewById(R.id.textView1);
            ModelMember member;
            ModelSLH slh;
            switch (groupPosition) {
                case 0:
                    member = contact.getCwh().getMember().get(childPosition);
                    nameText.setText(member.getDuty() + " " + member.getStaffname());
                    // The view tag holds the member's phone number for whoever handles the row.
                    convertView.setTag(member.getStaffphone());
                    break;
                case 1:
                    slh = huZhangs.get(childPosition);
                    // Only the first member of each heads entry is shown and put in the tag.
                    member = slh.getMember().get(0);
                    convertView.setTag(member.getStaffphone());
                    nameText.setText(slh.getInfo().getDepartname() + "\t" + member.getStaffname());
                    break;
                case 2:
                    slh = contact.getSlh().get(index);
                    member = slh.getMember().get(childPosition);
                    convertView.setTag(member.getStaffphone());
                    nameText.setText(member.getStaffname());
                    break;
                default:
                    break;
            }
            ImageView iamge2 = (ImageView) convertView.findViewById(R.id.imageView2);
            // Without selection the marker image is hidden entirely.
            if (!canSelect) {
                iamge2.setVisibility(View.GONE);
            } else {
                // A group with no entry, or with an empty list, leaves the image as the layout
                // default.
                List<Integer> item = select.get(groupPosition);
                if (item != null && item.size() > 0) {
                    int size = item.size();
                    for (int i = 0; i < size; i++) {
                        // The Integer unboxes, so positions are compared by value.
                        if (item.get(i) == childPosition) {
                            iamge2.setImageResource(R.drawable.icon_select_y);
                            break;
                        } else {
                            iamge2.setImageResource(R.drawable.icon_select_n);
                        }
                    }
                }
            }

        } catch (Exception e) {
            MyLog.e(e.toString(), e);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
