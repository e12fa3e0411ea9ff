/*
 * Builds the main hub from two static tables: ENTRIES fills a grid whose positions map one-to-one
 * to screens, and TABS pairs tab views with fragments. onCreate sends grid taps to the matching
 * screen and routes every tab, home included, through one click listener to showTab. It then calls
 * showTab with the home id, so the grid is visible at start. showTab alone switches between the
 * grid and the fragment frame and moves the selected state. Swapping the fragment itself is left
 * to AppTools.swichFragment.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.app2.MonitorActivity;
import com.mivator.xznx.fragment.FragmentBuying;
import com.mivator.xznx.fragment.FragmentMarket;
import com.mivator.xznx.fragment.FragmentNongJiaLe;
import com.mivator.xznx.fragment.FragmentProvision;
import com.mivator.xznx.util.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub opened after a login: a tab bar over the grid of entries (an entry for each screen that
 * no other screen opens) and the fragments that no screen hosts.
 */
public class ActivityMain extends ActivityBase {

	/** Each entry: the name's string, the screen, and optionally an int extra's name and value. */
	private static final Object[][] ENTRIES = {
		{ R.string.zangli_title, ZangliOLActivity.class },
		{ R.string.monitor_device_tree, ActivityMonitor.class },
		{ R.string.camara_poly_jiankong, MonitorActivity.class },
		{ R.string.contact_book, ActivityContact.class },
		{ R.string.slh_book_list, BookListActivity.class },
		{ R.string.slh_register, RegisterSLHAvtivity.class },
		{ R.string.agricultural, ActivityConsulting.class },
		{ R.string.title_activity_zhengce_fagui, RegulationsActivity.class },
		{ R.string.farmStay, FarmStayActivity.class },
		{ R.string.agricultural_product4, SpecialtyProductList.class },
		{ R.string.agricultural_product3, MedicineProductList.class },
		{ R.string.policy_articles, ZhengceFaguiActivity.class },
		{ R.string.qa_interlocution, ActivityInterlocution.class },
		{ R.string.qa_my_answers, ActivityMyAnswerListAndQuestion.class, "questionOrAnswer", 1 },
		{ R.string.expert_q_a, ExpertActivity.class },
		{ R.string.qa_ask_question, ActivityAddQuestion.class },
		{ R.string.post_buy, ActivityAddBuying.class },
		{ R.string.post_sell, ActivityAddSell.class },
		{ R.string.person_center_title, PersonCenterActivity.class },
	};

	/** The tabs after the grid: a tab's view id and the fragment it shows. */
	private static final Object[][] TABS = {
		{ R.id.main_tab_nongjiale, FragmentNongJiaLe.class },
		{ R.id.main_tab_market, FragmentMarket.class },
		{ R.id.main_tab_provision, FragmentProvision.class },
		{ R.id.main_tab_buying, FragmentBuying.class },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.huinong, null);
		// Names are collected in ENTRIES order, so a grid position is also the row index into
		// ENTRIES that the click listener reads back.
		List<String> names = new ArrayList<String>();
		for (Object[] entry : ENTRIES) {
			names.add(getString((Integer) entry[0]));
		}
		GridView grid = (GridView) findViewById(R.id.main_grid);
		// An ArrayAdapter given only a layout id expects that layout to be a single TextView.
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.main_grid_item, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object[] entry = ENTRIES[position];
				Intent intent = new Intent(ActivityMain.this, (Class<?>) entry[1]);
				// Only rows with four cells carry an int extra. For the "my answers" row this adds
				// questionOrAnswer = 1; two-cell rows start their screen with no extras.
				if (entry.length > 3) {
					intent.putExtra((String) entry[2], ((Integer) entry[3]).intValue());
				}
				startActivity(intent);
			}
		});
		View.OnClickListener tabClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(v.getId());
			}
		};
		findViewById(R.id.main_tab_home).setOnClickListener(tabClick);
		for (Object[] tab : TABS) {
			findViewById((Integer) tab[0]).setOnClickListener(tabClick);
		}
		// Called once with the home id, so the grid shows and the fragment frame is hidden before
		// any tap.
		showTab(R.id.main_tab_home);
	}

	@SuppressWarnings("unchecked")
	private void showTab(int id) {
		// Home is not in TABS. Choosing it only toggles visibility: the frame is hidden and no
		// fragment is swapped.
		boolean home = id == R.id.main_tab_home;
		findViewById(R.id.main_tab_home).setSelected(home);
		findViewById(R.id.main_grid).setVisibility(home ? View.VISIBLE : View.GONE);
		findViewById(R.id.content_framelayout).setVisibility(home ? View.GONE : View.VISIBLE);
		for (Object[] tab : TABS) {
			// Every tab's selected state is rewritten on each call, so only the tapped tab, or
			// home, ends up selected.
			findViewById((Integer) tab[0]).setSelected(id == (Integer) tab[0]);
			if (id == (Integer) tab[0]) {
				// Example: tapping main_tab_market hides the grid, shows content_framelayout and
				// passes FragmentMarket.class to swichFragment. The cast is unchecked, so each
				// TABS row must keep a Fragment subclass in its second cell.
				AppTools.swichFragment((Class<? extends Fragment>) tab[1], this);
			}
		}
	}
}
