/*
 * Shows policy articles on a screen with an auto-advancing banner of slides on top and four tabbed
 * pages below. onCreate runs initTitle, which fills the tab list, mInflater and widths, before
 * findViews builds the tab row; initData then wires the lower pager and fetches the banner. Tab
 * clicks and lower-page swipes both go through selectTab and initTabColumn, so the tab row and the
 * pager stay on the same index. After the banner loads, a Timer posts to mHandler every 4 s, and
 * the main thread moves the banner to indexTop, which the page listener keeps one slide ahead.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterSlide;
import com.mivator.xznx.adapter.ConsultAdapter;
import com.mivator.xznx.common.FilterOutPageTransformer;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ArticlesModel;
import com.mivator.xznx.model.ModelConsultingSlide;
import com.mivator.xznx.tab.BaseTools;
import com.mivator.xznx.tab.ChannelItem;
import com.mivator.xznx.tab.ColumnHorizontalScrollView;
import com.mivator.xznx.ui.common.ViewCircleDotList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class RegulationsActivity extends ActivityBase implements View.OnClickListener {
	/**
	 * Message code the banner timer sends to mHandler.
	 */
	private final int UpdateTop = 0x100;
	/** 顶部 */
	private ViewPager viewPager1;
	/** 底部 */
	private ViewPager viewPager2;
	
	private TextView textView1;
	private ViewCircleDotList dotList1;
	/**
	 * Banner slides from the last good reply; null until then, and read by the page listener and
	 * the title click.
	 */
	private List<ModelConsultingSlide> slides;
	/**
	 * Next banner slide to show, wrapping to 0 after the last; being static, it is shared by every
	 * instance of this activity.
	 */
	private static int indexTop = 0;
	/**
	 * Created once after the first good banner reply and cancelled in onDestroy.
	 */
	private Timer timerTop;

	/**
	 * Checked by mHandler before it moves the banner.
	 */
	private boolean topCanMove = true;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private LayoutInflater mInflater;
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	/**
	 * Width of one tab, a quarter of the screen for the four tabs.
	 */
	private int mItemWidth = 0;
	LinearLayout mRadioGroup_content;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	TextView line;
	View view;
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulting);
		// initTitle must run before findViews, since findViews calls initTabColumn, which uses the
		// channel list, mInflater and the widths set there.
		initTitle();
		findViews();
		initData();
	}
	
	/**
	 * Sets the back arrow and title, then builds the four tabs with ids 20 to 23 in display order;
	 * the list is handed to ConsultAdapter in initData.
	 */
	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.title_activity_zhengce_fagui);
		mInflater = LayoutInflater.from(this);
		ChannelItem channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.country));
		channelItem.setId(20);
		channelItem.setOrderId(1);
		channelItem.setSelected(1);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.huinong));
		channelItem.setId(21);
		channelItem.setOrderId(2);
		channelItem.setSelected(2);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.region));
		channelItem.setId(22);
		channelItem.setOrderId(3);
		channelItem.setSelected(3);
		userChannelList.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setName(getResources().getString(R.string.standard));
		channelItem.setId(23);
		channelItem.setOrderId(4);
		channelItem.setSelected(4);
		userChannelList.add(channelItem);
		mScreenWidth = BaseTools.getWindowsWidth(this);//获取分辨率宽度
		mItemWidth = mScreenWidth / 4;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks are posted to mHandler after the screen is gone.
		if (timerTop != null) {
			timerTop.cancel();
		}
	}

	/**
	 * Binds the lower pager to the tab list and keeps the tab row in step with swipes, then asks
	 * for the banner of category 2 and, on success, fills the upper pager, the dots and the title
	 * line.
	 */
	private void initData() {
		final ConsultAdapter adapterPage1 = new ConsultAdapter(getSupportFragmentManager(),viewPager2,userChannelList);
		viewPager2.setAdapter(adapterPage1);
		viewPager2.setOffscreenPageLimit(2);
		viewPager2.setPageTransformer(true, new FilterOutPageTransformer());
		adapterPage1.setOnExtraPageChangeListener(new ConsultAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// A swipe of the lower pager selects the matching tab, rebuilds the row so only
				// that tab is drawn selected, and sets the pager to i without animation.
				mRadioGroup_content.getChildAt(i).setSelected(true);
				selectTab(i);
				initTabColumn();
				viewPager2.setCurrentItem(i,false);
			}
			@Override
			public void onExtraPageScrolled(int i, float v, int i2) {}
			@Override
			public void onExtraPageScrollStateChanged(int i) {}
		});
		viewPager2.setOffscreenPageLimit(2);
		viewPager2.setPageTransformer(true, new FilterOutPageTransformer());
		JsonObject json = new JsonObject();
		json.addProperty("category_id", 2);
		HttpUtil.get("/articles/banner", json, new MyTextHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("/articles/banner"+"=============="+responseString);
					ArticlesModel model = new ArticlesModel(responseString);
					if (model.status()) {
						slides = model.datas();
						// The dot count follows the slide count, starting at slide 0.
						dotList1.initCountAndIndex(slides.size(), 0);
						viewPager1.setAdapter(new AdapterSlide(RegulationsActivity.this, slides));
						viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrolled(int i, float v, int i2) {
								// Runs as the pager scrolls, with i the page at the left; it sets
								// indexTop to the next slide and wraps at the end, so with 3
								// slides, i 2 gives 0 and i 0 gives 1.
								if (slides.size() > 0) {
									topCanMove = false;
									int mCurPosition = i;
									if (mCurPosition == slides.size()-1) {
										indexTop = 0;
									}else {
										indexTop = mCurPosition+1;
									}
									String title = slides.get(mCurPosition).getTitle();
									// The position is kept as the tag so onClick can open the
									// slide whose title is shown.
									textView1.setTag(i);
									// Titles over 15 characters are cut to the first 15 plus an
									// ellipsis.
									if (title.length()>15) {
										title = title.substring(0, 15)+"…";
									}
									textView1.setText(title);
									dotList1.changeIndex(mCurPosition);
									topCanMove = true;
								}
							}
							@Override
							public void onPageSelected(int i) {}
							@Override
							public void onPageScrollStateChanged(int i) {}
						});
						// Only one timer is created even if the banner request succeeds again, and
						// none once the screen is closing; the first tick comes after 1 ms, then
						// every 4000 ms.
						if (timerTop == null && !isFinishing()) {
							timerTop = new Timer();
							timerTop.schedule(new TimerTask() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(UpdateTop);
								}
							}, 1, 4000);
						}
					} else {
						ToastUtil.toastMsg(RegulationsActivity.this, model.status_msg());
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}
	/**
	 * Created with the activity on the main thread, so handleMessage moves the banner there rather
	 * than on the Timer's thread; the move is not animated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateTop:
				if (topCanMove) {
					viewPager1.setCurrentItem(indexTop, false);
				}
				break;
			}
		}
	};

	private void findViews() {
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		viewPager2 = (ViewPager) findViewById(R.id.viewPager2);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(this);
		dotList1 = (ViewCircleDotList) findViewById(R.id.dotList1);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
	    mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		// Needs mInflater and mItemWidth, so initTitle must already have run.
		initTabColumn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			// The tag is set only once the banner has scrolled, so a click before that does
			// nothing; the tag string is parsed back to the slide index.
			if (textView1.getTag() != null) {
				MyLog.i(textView1.getTag().toString());
				ModelConsultingSlide model = slides.get(Integer.parseInt(textView1.getTag().toString()));
				Intent intent = new Intent(mContext, ActivityConsultingInfo.class);
				// The slide's id and sort type go to the detail screen under these extra keys.
				intent.putExtra("content_id", model.getId());
				intent.putExtra("categorie_id", model.getSort_type());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	private void initTabColumn() {
		// Clears and re-inflates one view per tab, each a quarter of the screen wide with 5 px
		// side margins and tagged with its index; only the tab at columnSelectIndex is drawn
		// selected.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content);
		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			view = mInflater.inflate(R.layout.produtetitleitem, null);
			tv = (TextView)view.findViewById(R.id.tv);
			line = (TextView)view.findViewById(R.id.line);
			line.setBackgroundResource(R.drawable.line);
			view.setTag(i);
			tv.setText(userChannelList.get(i).getName());
			tv.setTextColor(getResources()
					.getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				tv.setSelected(true);
				line.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v){
							localView.setSelected(false);
						}else {
							localView.setSelected(true);
							// Rebuilding the row replaces the children, so later passes of this
							// loop find no match and mark the new views unselected; the lower
							// pager then jumps to this tab without animation.
							selectTab(i);
							initTabColumn();
							viewPager2.setCurrentItem(i,false);
						}
					}
				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}
	/**
	 * Saves the chosen index and centres that tab in the strip with scrollX = left + width / 2 -
	 * screen / 2; a tab at left 545 that is 270 wide on a 1080 screen gives 545 + 135 - 540 = 140.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// Then marks only the chosen tab selected and every other tab unselected.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
}
