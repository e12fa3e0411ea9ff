/*
 * Fills an expert grid from its own copy of the given experts. notifyDataSetChanged(experts)
 * appends another page and redraws, so paging adds rows and never replaces them. Each cell shows
 * name and field and loads the cover through BitmapDispalyHelper from a fixed host prefix plus the
 * expert's cover path.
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
import com.mivator.xznx.model.ExpertModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of experts: cover, name and field of each. Holds its own copy of the list.
 */
public class ExpertAdapter extends BaseAdapter {
	/**
	 * A private copy; the caller's later changes do not show here.
	 */
	private List<ExpertModel> experts = new ArrayList<ExpertModel>();
	private LayoutInflater mInflater;

	public ExpertAdapter(Context context, List<ExpertModel> experts) {
		this.experts.addAll(experts);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends a further page of experts.
	 */
	public void notifyDataSetChanged(List<ExpertModel> experts) {
		this.experts.addAll(experts);
		// The base refresh redraws with the appended rows.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public ExpertModel getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the experts' own ids.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's own params without attaching the
			// cell.
			convertView = mInflater.inflate(R.layout.item_expert, parent, false);
		}
		ExpertModel expert = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(expert.getName());
		((TextView) convertView.findViewById(R.id.area_of_expertise)).setText(expert.getArea_of_expertise());
		// Requested on every bind, not only on inflate, so a recycled cell asks for the current
		// expert's cover.
		BitmapDispalyHelper.displayImageFromIntent((ImageView) convertView.findViewById(R.id.cover),
				"http://www.farm-portal.example/" + expert.getCover());
		return convertView;
	}
}
