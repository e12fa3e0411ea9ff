/*
 * Shows the user's purchases as three tabs: a GridView row of titles above a ViewPager of
 * PurchaseFragment pages. findViews must run before initTitle, and initTitle before initData,
 * because the pager's pages read the titles list that initTitle builds. Selection is kept in step
 * both ways. Tapping a grid cell sets the adapter's highlight and jumps the pager. Swiping to a
 * page sets the same highlight from onPageSelected.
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
import com.mivator.xznx.adapter.ConsultingAdapter;
import com.mivator.xznx.common.FilterOutPageTransformer;
import com.mivator.xznx.fragment.PurchaseFragment;
import com.mivator.xznx.model.ConsultingTitle;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends ActivityBase implements View.OnClickListener {
	private ViewPager viewPager2;
	private GridView gridView1;
	
	private ConsultingAdapter consultingAdapter;
	
	
	private List<ConsultingTitle> titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_consulting);
		
		findViews();
		
		initTitle();
		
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
		setTitleCenterDefaultView(R.string.my_purchase_txt);
		titles = new ArrayList<ConsultingTitle>();
		// The ids 1, 2 and 3 become the "type" argument that each pager page receives in initData.
		ConsultingTitle consult_demo = new ConsultingTitle(1, getResources().getString(R.string.published));
		titles.add(consult_demo);
		ConsultingTitle consult_cultivation = new ConsultingTitle(2, getResources().getString(R.string.audit));
		titles.add(consult_cultivation);
		ConsultingTitle consult_science = new ConsultingTitle(3, getResources().getString(R.string.expired));
		titles.add(consult_science);
		// One column per title, so the three cells sit in a single row.
		gridView1.setNumColumns(titles.size());
		consultingAdapter = new ConsultingAdapter(this, titles);
		gridView1.setAdapter(consultingAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		
	}
	
	private void initData() {
		viewPager2.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment frag = new PurchaseFragment();
				Bundle bundle = new Bundle();
				// Pager position indexes titles directly, so position 1 gets type 2.
				bundle.putInt("type", titles.get(position).id);
				frag.setArguments(bundle);
				return frag;
			}

			@Override
			public int getCount() {
				// This must stay equal to the three titles built in initTitle, since getItem looks
				// each page up in that list by position.
				return 3;
			}
		});
		// Two pages are kept alive on each side of the current one, so with three pages every
		// fragment stays created.
		viewPager2.setOffscreenPageLimit(2);
		viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				consultingAdapter.setSelectPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager2.setPageTransformer(true, new FilterOutPageTransformer());
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				consultingAdapter.setSelectPosition(position);
				// Passing false switches page without the smooth scroll animation.
				viewPager2.setCurrentItem(position,false);
			}
		});
	}


	private void findViews() {
		gridView1 = (GridView)findViewById(R.id.gridView1);
		viewPager2 = (ViewPager) findViewById(R.id.viewPager2);
	}
}
