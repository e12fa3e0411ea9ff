/*
 * Shows the user's purchase requests as three swipeable FragmentBuying pages with a three-column
 * tab grid above them. A tap in the grid switches the pager page, and the MyOnPageChangeListener
 * passed the grid reflects page changes back onto it. Each page index maps to a status value that
 * is handed to its fragment.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterNavigation;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.FilterOutPageTransformer;
import com.mivator.xznx.common.MyOnPageChangeListener;
import com.mivator.xznx.fragment.FragmentBuying;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyBuying extends ActivityBase {

	private GridView gridView1;
	private ViewPager viewPager1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_slide_list);
		initTitle();
		findViews();
		// findViews must run first, because initData uses gridView1 and viewPager1.
		initData();
	}

	private void initData() {
		gridView1.setNumColumns(3);
		// The title order must match the page order in getItem: "已发布" is page 0, "审核中" page 1 and
		// "已过期" page 2.
		List<String> titles = new ArrayList<String>();
		titles.add("已发布");
		titles.add("审核中");
		titles.add("已过期");
		gridView1.setAdapter(new AdapterNavigation(mContext, titles));
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches pages without the slide animation, then lets CommonMethod update the
				// grid's selected item.
				viewPager1.setCurrentItem(position, false);
				CommonMethod.onNavigationItemClick(gridView1, view, position, id);
			}
		});
		viewPager1.setOnPageChangeListener(new MyOnPageChangeListener(gridView1));
		viewPager1.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// Must equal the number of grid titles and of cases in getItem.
				return 3;
			}

			@Override
			public Fragment getItem(int i) {
				FragmentBuying frag = new FragmentBuying();
				// Maps page index to the fragment's "status" argument: 0 gives 99, 1 gives 1 and 2
				// gives 2; any other index would keep -1.
				int status = -1;
				switch (i) {
				case 0:
					status = 99;
					break;
				case 1:
					status = 1;
					break;
				case 2:
					status = 2;
					break;
				default:
					break;
				}
				Bundle arg = new Bundle();
				arg.putInt("status", status);
				frag.setArguments(arg);

				return frag;
			}
		});
		viewPager1.setCurrentItem(0, false);
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView("我的求购");
	}
	private void findViews() {
		gridView1 = (GridView) findViewById(R.id.gridView1);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		viewPager1.setPageTransformer(true, new FilterOutPageTransformer());
	}

}
