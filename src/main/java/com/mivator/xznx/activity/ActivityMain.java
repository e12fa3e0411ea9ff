package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.app2.MonitorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub opened after a login: an entry for each screen that no other screen opens.
 */
public class ActivityMain extends ActivityBase {

	private static final Object[][] ENTRIES = {
		{ R.string.zangli_title, ZangliOLActivity.class },
		{ R.string.monitor_device_tree, ActivityMonitor.class },
		{ R.string.camara_poly_jiankong, MonitorActivity.class },
		{ R.string.contact_book, ActivityContact.class },
		{ R.string.slh_book_list, BookListActivity.class },
		{ R.string.slh_register, RegisterSLHAvtivity.class },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.huinong, null);
		List<String> names = new ArrayList<String>();
		for (Object[] entry : ENTRIES) {
			names.add(getString((Integer) entry[0]));
		}
		GridView grid = (GridView) findViewById(R.id.main_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.main_grid_item, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ActivityMain.this, (Class<?>) ENTRIES[position][1]));
			}
		});
	}
}
