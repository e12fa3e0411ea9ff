/*
 * Builds a focusable popup whose content is a ListView over an ArrayAdapter that shares the
 * mActionItems list. addAction appends an item and refreshes the list, show drops the popup below
 * its anchor, and a tap on a row dismisses the popup before calling the listener.
 */
package com.mivator.xznx.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivator.xznx.entity.ActionItem;

import java.util.ArrayList;

/**
 * A menu that drops below its anchor: one row for each ActionItem (its icon, if any, and title).
 * A tap on a row closes the menu and tells the listener.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	/**
	 * The adapter holds this same list, so items added here become rows once notifyDataSetChanged
	 * runs.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	private ArrayAdapter<ActionItem> mAdapter;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		ListView list = new ListView(context);
		mAdapter = new ArrayAdapter<ActionItem>(context, android.R.layout.simple_list_item_1, mActionItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 is a single TextView, so the cast holds; its default text is
				// replaced by the item's title.
				TextView view = (TextView) super.getView(position, convertView, parent);
				ActionItem item = getItem(position);
				view.setText(item.mTitle);
				// A null mDrawable leaves the row without an icon.
				view.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				return view;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed first, so the listener runs after it has already closed.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(list);
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
		mAdapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}
}
