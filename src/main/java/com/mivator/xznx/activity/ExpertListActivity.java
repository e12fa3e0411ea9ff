/*
 * Shows the experts and the questions of one field as two pager pages with a radio tab bar above
 * them. The field index picks the title and is passed as the "category_id" argument to both
 * fragments. The tabs and the pager each update the other, so a swipe checks the matching tab and
 * a tab tap moves the pager.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.mivator.xznx.R;
import com.mivator.xznx.fragment.ExpertFragment;
import com.mivator.xznx.fragment.QandAFragment;

/**
 * The experts and the questions of one field (int extra category_id, 1 to 4): two tabs over
 * ExpertFragment and QandAFragment, kept in step with their pager.
 */
public class ExpertListActivity extends ActivityBase {

	/**
	 * Indexed by category_id - 1, so category_id must be 1 to 4 to pick a title.
	 */
	private static final int[] FIELDS = { R.string.qa_field_1, R.string.qa_field_2, R.string.qa_field_3,
			R.string.qa_field_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_list);
		// Defaults to 1, the first field, when the extra is absent.
		final int categoryId = getIntent().getIntExtra("category_id", 1);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(FIELDS[categoryId - 1]);

		final RadioGroup tabs = (RadioGroup) findViewById(R.id.expert_list_tabs);
		final ViewPager pager = (ViewPager) findViewById(R.id.viewPager1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Position 0 is the experts page and 1 the questions page; both get the same
				// category_id.
				Fragment fragment = position == 0 ? new ExpertFragment() : new QandAFragment();
				Bundle args = new Bundle();
				args.putInt("category_id", categoryId);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		// A swipe checks the tab for the new page; the tab listener below then asks for the page
		// already shown.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabs.check(position == 0 ? R.id.tab_experts : R.id.tab_questions);
			}
		});
		// A tap moves the pager; its page listener above then checks the tab the user already
		// chose.
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than tab_experts goes to page 1, the questions.
				pager.setCurrentItem(checkedId == R.id.tab_experts ? 0 : 1);
			}
		});
	}
}
