/*
 * Builds the question and answer screen from a category list fetched from the server. Each
 * category becomes one tab title in gridView1 and one FragmentInterlocution page in viewPager1,
 * and that page receives the category id. Swiping pages reports to the grid through
 * MyOnPageChangeListener, and tapping a grid item moves the pager, so the two stay in step.
 * Nothing is shown until the category response arrives.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterNavigation;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.FilterOutPageTransformer;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyOnPageChangeListener;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.fragment.FragmentInterlocution;
import com.mivator.xznx.model.JsonInterlocutionCategory;
import com.mivator.xznx.model.ModelInterlocutionCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答相关
 * 
 */
public class ActivityInterlocution extends ActivityBase {
	private ViewPager viewPager1;
	private GridView gridView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_slide_list);
		initTitle();
		findViews();
		initData();
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView("问答");
	}

	private void findViews() {
		gridView1 = (GridView) findViewById(R.id.gridView1);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
	}

	private void initData() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("c", "interlocution");
		map.put("m", "categories");
		// All view wiring happens in this callback, because the number of tabs and pages depends
		// on the response.
		HttpUtil.get(map, new MyTextHttpResponseHandler(this) {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					JsonInterlocutionCategory json = new Gson().fromJson(responseString, JsonInterlocutionCategory.class);
					List<ModelInterlocutionCategory> models = json.getData();
					List<String> titles = new ArrayList<String>();
					int size = models.size();
					// Every category gets its own column, so all tabs sit in a single row; with 3
					// categories there are 3 columns.
					gridView1.setNumColumns(size);
					final List<Fragment> frags = new ArrayList<Fragment>();
					for (int i = 0; i < size; i++) {
						titles.add(models.get(i).getName());
						Fragment frag = new FragmentInterlocution();
						Bundle bundle = new Bundle();
						// The id is passed under the key spelled exactly "categorie_id".
						bundle.putInt("categorie_id", models.get(i).getId());
						frag.setArguments(bundle);
						frags.add(frag);
					}

					gridView1.setAdapter(new AdapterNavigation(ActivityInterlocution.this, titles));
					// getItem returns the fragments built above instead of creating new ones, so
					// page i always matches title i.
					viewPager1.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

						@Override
						public Fragment getItem(int i) {
							return frags.get(i);
						}

						@Override
						public int getCount() {
							return frags.size();
						}
					});
					viewPager1.setOnPageChangeListener(new MyOnPageChangeListener(gridView1));
					viewPager1.setPageTransformer(true, new FilterOutPageTransformer());
					// Keeps every page besides the current one loaded; with 4 categories the limit
					// is 3. With 1 or 0 categories the value falls below 1, and ViewPager then
					// uses its default of 1.
					viewPager1.setOffscreenPageLimit(size - 1);
					gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Passing false jumps straight to the page without a scrolling
							// animation.
							viewPager1.setCurrentItem(position, false);
							CommonMethod.onNavigationItemClick(gridView1, view, position, id);
						}
					});
				} catch (Exception e) {
					// A null response, null data or any other failure ends here and is logged,
					// which leaves the tabs and pages empty.
					MyLog.e("有异常", e);
				}
			}
		});

	}

}
