/*
 * Lets the user pick people from the contact book passed as the serializable extra "contact" and
 * calls them together. Child clicks toggle positions in the select map that the adapter also
 * receives, and notifyDataSetChanged then redraws the list. call walks groups 0 to 2 and resolves
 * each picked position to a member through member. It then starts CallActivity with the members'
 * phones and names as JSON in the "pns" extra.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterContact;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ChooseMember;
import com.mivator.xznx.model.JsonContact;
import com.mivator.xznx.model.ModelMember;
import com.mivator.xznx.model.ModelSLH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Teleconference: the user picks members of the village contact book (committee, household heads,
 * the own household) and calls them together.
 */
public class ActivityTeleconference extends ActivityBase {

	private JsonContact.ModelContact contact;
	/** Picked child positions by group, as AdapterContact shows them. */
	private Map<Integer, List<Integer>> select = new HashMap<Integer, List<Integer>>();
	private AdapterContact adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teleconference);
		setTitleBackgroudDefaultColor();
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setTitleCenterDefaultView(getString(R.string.contact_teleconference));
		contact = (JsonContact.ModelContact) getIntent().getSerializableExtra("contact");
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView);
		// select is the same map the child listener below edits; the listener calls
		// notifyDataSetChanged after each edit.
		adapter = new AdapterContact(this, contact, true, select);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				List<Integer> picked = select.get(groupPosition);
				if (picked == null) {
					picked = new ArrayList<Integer>();
					select.put(groupPosition, picked);
				}
				// This toggles the pick: remove(Object) returns false when the position was not
				// picked, so it is then added. Integer.valueOf selects remove(Object) rather than
				// remove(int index). Example: tapping child 2 twice leaves the list empty.
				if (!picked.remove(Integer.valueOf(childPosition))) {
					picked.add(childPosition);
				}
				adapter.notifyDataSetChanged();
				// Returning true marks the click as handled.
				return true;
			}
		});
		findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
	}

	private void call() {
		List<ChooseMember> members = new ArrayList<ChooseMember>();
		// Only groups 0, 1 and 2 are read. Members come out in group order, then in the order they
		// were picked.
		for (int group = 0; group < 3; group++) {
			if (select.get(group) == null) {
				continue;
			}
			for (int child : select.get(group)) {
				ModelMember m = member(group, child);
				members.add(new ChooseMember(m.getStaffphone(), m.getStaffname()));
			}
		}
		// With no picks, nothing starts and a toast asks the user to choose someone.
		if (members.isEmpty()) {
			ToastUtil.toastMsg(this, R.string.no_choose_anyone);
			return;
		}
		Intent intent = new Intent(this, CallActivity.class);
		intent.putExtra("pns", new Gson().toJson(members));
		startActivity(intent);
	}

	/** The member AdapterContact shows at the group and child position. */
	private ModelMember member(int group, int child) {
		// Group 0 is indexed by child position directly in getCwh's member list.
		if (group == 0) {
			return contact.getCwh().getMember().get(child);
		}
		List<ModelSLH> slh = contact.getSlh();
		for (int i = 0; i < slh.size(); i++) {
			ModelSLH heads = slh.get(i);
			// The first entry with a list but no member and no info is the household-heads entry.
			// Group 1 takes the first member of the child-th household in that list. Group 2 takes
			// the child-th member of the entry right after it.
			if (heads.getMember() == null && heads.getInfo() == null && heads.getList() != null) {
				return group == 1 ? heads.getList().get(child).getMember().get(0) : slh.get(i + 1).getMember().get(child);
			}
		}
		// Reached only when no such entry exists.
		return null;
	}
}
