/*
 * Runs a consulting screen with two pagers: a top banner carousel filled from the
 * "/articles/banner" request, and a lower pager of five fixed channels whose tabs sit in a
 * horizontal scroll strip. onCreate must call initTitle before findViews, because findViews builds
 * the tab strip from the channel list and item width that initTitle sets, and initData needs the
 * found views. The banner advances on its own: a Timer posts UpdateTop to mHandler every 4000 ms,
 * and the handler moves viewPager1 to indexTop, the next page that onPageScrolled computes. Tab
 * taps and lower-page changes both go through selectTab and initTabColumn, so the strip and
 * viewPager2 show the same index.
 */
package com.mivator.xznx.activity;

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
import com.mivator.xznx.adapter.ConsultingAdapter;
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

public class ActivityConsulting extends ActivityBase {

    private ViewPager viewPager1, viewPager2;
    private TextView textView1;
    private ViewCircleDotList dotList1;
    private List<ModelConsultingSlide> slides;

    /**
     * Message code that the timer posts; handleMessage ignores every other code.
     */
    private final int UpdateTop = 0x100;
    /**
     * Static, so all instances of this activity share it and it keeps its value when the screen is
     * recreated; it starts at 0, so the first tick shows page 0.
     */
    private static int indexTop = 0;
    private Timer timerTop;
    /**
     * handleMessage moves the banner only while this is true; onPageScrolled clears it while it
     * updates indexTop, the title and the dots.
     */
    private boolean topCanMove = true;

    private ConsultingAdapter consultingAdapter;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    /**
     * Index of the highlighted tab; initTabColumn marks the child at this index, so selectTab must
     * set it before each rebuild.
     */
    private int columnSelectIndex = 0;
    private LayoutInflater mInflater;
    LinearLayout mRadioGroup_content;

    View view;
    TextView tv;

    /**
     * Both widths are set in initTitle; for example, a 1080-pixel screen gives tabs 216 pixels
     * wide.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    TextView line;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting);
        initTitle();
        findViews();
        initData();
    }

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleBackgroudDefaultColor();
        setTitleCenterDefaultView(R.string.agricultural);

        // List order is tab and page order: tab i is list index i and maps to viewPager2 page i.
        userChannelList = new ArrayList<ChannelItem>();
        mInflater = LayoutInflater.from(this);
        ChannelItem channel1 = new ChannelItem();
        channel1.setName(getResources().getString(R.string.consult_technology));
        channel1.setId(10);
        channel1.setOrderId(1);
        channel1.setSelected(1);
        userChannelList.add(channel1);
        ChannelItem channel2 = new ChannelItem();
        channel2.setName(getResources().getString(R.string.consult_demo));
        channel2.setId(11);
        channel2.setOrderId(2);
        channel2.setSelected(2);
        userChannelList.add(channel2);
        ChannelItem channel3 = new ChannelItem();
        channel3.setName(getResources().getString(R.string.consult_cultivation));
        channel3.setId(12);
        channel3.setOrderId(3);
        channel3.setSelected(3);
        userChannelList.add(channel3);
        ChannelItem channel4 = new ChannelItem();
        channel4.setName(getResources().getString(R.string.consult_science));
        channel4.setId(13);
        channel4.setOrderId(4);
        channel4.setSelected(4);
        userChannelList.add(channel4);
        ChannelItem channel5 = new ChannelItem();
        channel5.setName(getResources().getString(R.string.consult_dynamic));
        channel5.setId(14);
        channel5.setOrderId(5);
        channel5.setSelected(5);
        userChannelList.add(channel5);
        // This must run before findViews calls initTabColumn, which sizes every tab with
        // mItemWidth; if it ran later, each tab would get a width of 0.
        mScreenWidth = BaseTools.getWindowsWidth(this);
        mItemWidth = mScreenWidth / 5;// 1个Item宽度为屏幕的1/5

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only created once the banner request succeeds, so it can still be null
        // here; a response after this starts none.
        if (timerTop != null) {
            timerTop.cancel();
        }
    }

    private void initData() {
        // ConsultAdapter receives viewPager2 and the channel list, and it reports page changes
        // through OnExtraPageChangeListener rather than a listener set on the pager.
        ConsultAdapter adapter = new ConsultAdapter(getSupportFragmentManager(), viewPager2, userChannelList);
        viewPager2.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive off screen.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setPageTransformer(true, new FilterOutPageTransformer());
        adapter.setOnExtraPageChangeListener(new ConsultAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                // Mirrors a tab click: selectTab records the index and scrolls the strip,
                // initTabColumn rebuilds the tabs with the new highlight, and the pager jumps
                // without animation.
                mRadioGroup_content.getChildAt(i).setSelected(true);
                selectTab(i);
                initTabColumn();
                viewPager2.setCurrentItem(i, false);
            }

            @Override
            public void onExtraPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onExtraPageScrollStateChanged(int i) {

            }
        });

		/*
         * 滑动顶部图
		 */
        JsonObject params = new JsonObject();
        // The banner request is sent with category_id 1.
        params.addProperty("category_id", 1);

        HttpUtil.get("/articles/banner", params, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // super.onSuccess runs inside the try, so any exception from it or from
                    // parsing is only logged and no banner is shown.
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("/articles/banner==============" + responseString);

                    ArticlesModel model = new ArticlesModel(responseString);
                    if (model.status()) {
                        slides = model.datas();
                        // Resets the dot indicator to one dot per slide, with the first dot
                        // active.
                        dotList1.initCountAndIndex(slides.size(), 0);
                        viewPager1.setAdapter(new AdapterSlide(ActivityConsulting.this, slides));
                        viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }

                            @Override
                            public void onPageScrolled(int pageIndex, float arg1, int arg2) {
                                // Guards against an empty slide list before slides.get is called.
                                if (slides.size() <= 0) {
                                    return;
                                }
                                topCanMove = false;
                                // For example, with 3 slides, page 2 sets indexTop to 0 so the
                                // next tick wraps to the start, and page 0 sets it to 1.
                                if (pageIndex == slides.size() - 1) {
                                    indexTop = 0;
                                } else {
                                    indexTop = (pageIndex + 1);
                                }
                                String title = slides.get(pageIndex).getTitle();
                                // The tag keeps the index of the slide whose title is shown.
                                textView1.setTag(pageIndex);
                                // Titles longer than 15 characters are cut; a 20-character title
                                // shows its first 15 characters and then an ellipsis.
                                if (title.length() > 15) {
                                    title = title.substring(0, 15) + "…";
                                }
                                textView1.setText(title);
                                dotList1.changeIndex(pageIndex);
                                topCanMove = true;
                            }

                            @Override
                            public void onPageSelected(int pageIndex) {
                            }
                        });

                        // Only one timer is ever started, even if this response handler runs
                        // again, and none once the screen is closing: onDestroy could not cancel it.
                        if (timerTop == null && !isFinishing()) {
                            timerTop = new Timer();
                            // The timer thread only posts a message, so viewPager1 is changed on
                            // the handler's thread.
                            timerTop.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(UpdateTop);
                                }
                            }, 1L, 4000L);
                        }
                    } else {
                        // A false status shows the server's message, and no carousel or timer is
                        // set up.
                        ToastUtil.toastMsg(ActivityConsulting.this, model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    private void findViews() {
        viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
        viewPager2 = (ViewPager) findViewById(R.id.viewPager2);
        textView1 = (TextView) findViewById(R.id.textView1);
        dotList1 = (ViewCircleDotList) findViewById(R.id.dotList1);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);//横向滚动条
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);//中间带有分割线的布局
        initTabColumn();
    }


    private void initTabColumn() {
        // Clears the old tabs on each call, so the rebuild that follows every selection does not
        // add duplicates.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content);
        for (int i = 0; i < count; i++) {
            // Each tab is mItemWidth wide, with 5-pixel margins on each side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;

            view = mInflater.inflate(R.layout.produtetitleitem, null);
            tv = (TextView) view.findViewById(R.id.tv);
            line = (TextView) view.findViewById(R.id.line);
            line.setBackgroundResource(R.drawable.line);
            // The tag records the tab's list index.
            view.setTag(i);
            tv.setText(userChannelList.get(i).getName());
            // A color state list, so the text color follows the selected state set below.
            tv.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                tv.setSelected(true);
                line.setSelected(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Children are compared to the clicked view by identity; the matching index i
                    // becomes the new selection.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            selectTab(i);
                            // The rebuild replaces every tab view, including v, so later lookups
                            // must use the new children.
                            initTabColumn();
                            viewPager2.setCurrentItem(i, false);

                        }
                    }
                }
            });
            mRadioGroup_content.addView(view, i, params);
        }
    }


    /**
     * Records the index, scrolls the strip so the chosen tab's center sits at the screen's center,
     * then selects only that child.
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

            View checkView = mRadioGroup_content.getChildAt(tab_postion);

            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // For example, left=432 and width=216 give a center of 540; on a 1080 screen that is
            // 540-540=0, so there is no scroll.
            int center = left + width/2 ;
            int halfScreenWidth =mScreenWidth/2;
            int newLeft = center-halfScreenWidth;
            mColumnHorizontalScrollView.smoothScrollTo(newLeft, 0);

        }

        // 判断是否选中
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

    /**
     * Created on the main thread at construction, so messages posted from the timer thread are
     * handled where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdateTop:
                    // A tick that arrives while topCanMove is false is dropped; the next one comes
                    // 4000 ms later.
                    if (topCanMove) {
                        viewPager1.setCurrentItem(indexTop, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
