/*
 * Shows one expert's profile from the serialized "expert" extra, which onCreate reads before any
 * view setup. The top pager holds two inflated pages, profile info and summary, and keeps two dot
 * buttons in step with the page shown. The bottom pager holds two question fragments. That pager
 * and a radio group drive each other: a swipe checks a tab, and a tab click moves the pager. The
 * question link on either top page opens ActivityAddExpertQuestion for this expert.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.adapter.ConsultingAdapter;
import com.mivator.xznx.adapter.ExpertDescAdpater;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.FilterOutPageTransformer;
import com.mivator.xznx.fragment.QuestionHotFragment;
import com.mivator.xznx.fragment.QuestionNewFragment;
import com.mivator.xznx.model.ConsultingTitle;
import com.mivator.xznx.model.ExpertModel;
import com.mivator.xznx.model.ModelConsultingSlide;
import com.mivator.xznx.ui.common.ViewCircleDotList;

import java.util.ArrayList;
import java.util.List;

public class ExpertDescActivity extends ActivityBase {

	private RadioGroup expert_tab_layout;
	private RadioButton expert_new, expert_hot, expert_point_1, expert_point_2;
	private ViewPager qustionPager, expert_info;
	private ViewCircleDotList dotList1;
	private ImageView cover, back;
	private TextView name, descqustion, infoqustion, area_of_expertise, summary, textView1;
	/**
	 * Set once in onCreate. The texts, cover image, click handlers and fragment arguments all read
	 * their values from it.
	 */
	private ExpertModel expertModel;

	private List<ConsultingTitle> titles;

	private List<ModelConsultingSlide> slides;

	private ConsultingAdapter consultingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_desc);
		super.onGoneTitlebar();

		// This must come before findViews and initTitle. initTitle fills texts from the model at
		// once, and the fragment factory reads its id.
		expertModel = (ExpertModel) getIntent().getSerializableExtra("expert");

		findViews();

		initTitle();
	}

	/**
	 * Builds the two-page profile pager and links its page changes to the dot buttons
	 * expert_point_1 and expert_point_2.
	 */
	private void initTitle() {
		expert_info = (ViewPager) findViewById(R.id.expert_info);
		expert_point_1 = (RadioButton) findViewById(R.id.expert_point_1);
		expert_point_2 = (RadioButton) findViewById(R.id.expert_point_2);

		List<View> listViews = new ArrayList<View>();

		LayoutInflater mInflater = getLayoutInflater();
		View info = mInflater.inflate(R.layout.expert_desc_info_item, null);
		name = (TextView) info.findViewById(R.id.name);
		name.setText(expertModel.getName());

		infoqustion = (TextView) info.findViewById(R.id.qustion);
		area_of_expertise = (TextView) info.findViewById(R.id.area_of_expertise);
		area_of_expertise.setText(expertModel.getArea_of_expertise());

		cover = (ImageView) info.findViewById(R.id.cover);
		// The cover path is appended to a fixed host prefix. The image is requested at a quarter
		// of the display width and height.
		BitmapDispalyHelper.displayImageFromIntent(cover, "http://www.farm-portal.example/" + expertModel.getCover(), CommonField.displayWidth / 4,
				CommonField.displayHeight / 4);

		// Sends the expert id under "expertId". The summary page's question link below does the
		// same, so either page leads to the same question screen.
		infoqustion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ExpertDescActivity.this, ActivityAddExpertQuestion.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("expertId", expertModel.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		View desc = mInflater.inflate(R.layout.expert_desc_summary_item, null);
		descqustion = (TextView) desc.findViewById(R.id.qustion);

		summary = (TextView) desc.findViewById(R.id.summary);
		summary.setText(getResources().getString(R.string.articles_desc) + ":" + expertModel.getSummary());

		descqustion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ExpertDescActivity.this, ActivityAddExpertQuestion.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("expertId", expertModel.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The add order fixes the page indices: info is page 0 and desc is page 1. This matches
		// the switch in onPageSelected.
		listViews.add(info);
		listViews.add(desc);
		expert_info.setAdapter(new ExpertDescAdpater(listViews));

		expert_info.setCurrentItem(0);

		expert_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Maps the selected page index to its dot. Any index other than 0 or 1 leaves the
				// dots unchanged.
				switch (position) {
				case 0:
					expert_point_1.setChecked(true);
					break;
				case 1:
					expert_point_2.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// With only two pages, a limit of 2 keeps both inflated views alive, so they are never
		// rebuilt while swiping.
		expert_info.setOffscreenPageLimit(2);
		expert_info.setPageTransformer(true, new FilterOutPageTransformer());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wires the question pager and the new/hot radio group so each follows the other, and makes
	 * the back image finish the activity.
	 */
	private void findViews() {
		expert_tab_layout = (RadioGroup) findViewById(R.id.expert_tab_layout);
		expert_new = (RadioButton) findViewById(R.id.expert_new);
		expert_hot = (RadioButton) findViewById(R.id.expert_hot);
		qustionPager = (ViewPager) findViewById(R.id.qustionPager);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This is the pager-to-tab direction. Page 0 checks expert_new and page 1 checks
		// expert_hot.
		qustionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					expert_new.setChecked(true);
					break;
				case 1:
					expert_hot.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// This is the tab-to-pager direction, the inverse of the mapping above. Other checked ids
		// are ignored.
		expert_tab_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.expert_new:
					qustionPager.setCurrentItem(0);
					break;
				case R.id.expert_hot:
					qustionPager.setCurrentItem(1);
					break;
				}
			}
		});

		qustionPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				switch (position) {
				case 0:
					fragment = new QuestionNewFragment();
					Bundle newBundle = new Bundle();
					newBundle.putInt("specialist_id", expertModel.getId());
					fragment.setArguments(newBundle);
					break;
				case 1:
					fragment = new QuestionHotFragment();
					Bundle hotBundle = new Bundle();
					hotBundle.putInt("specialist_id", expertModel.getId());
					fragment.setArguments(hotBundle);
					break;

				default:
					fragment = new QuestionNewFragment();
					Bundle defaultBundle = new Bundle();
					defaultBundle.putInt("specialist_id", expertModel.getId());
					fragment.setArguments(defaultBundle);
					break;
				}
				return fragment;

			}

			@Override
			public int getCount() {
				return 2;
			}

		});

		qustionPager.setOffscreenPageLimit(2);
		qustionPager.setPageTransformer(true, new FilterOutPageTransformer());
	}
}
