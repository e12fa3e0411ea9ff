/*
 * Shows the current year as a scrolling grid of day cells, each labelled with its Gregorian day
 * and, once data has loaded, the matching Tibetan day or month. On creation the activity finds its
 * views, sends one signed GET request for calendar records, then builds the DaysAdapter and
 * attaches scroll and click listeners to the grid. A good response replaces calendarDatas,
 * refreshes the grid and scrolls to today. Every lookup by date goes through getCalendar's linear
 * search of that list. Until data arrives, cells and titles show no Tibetan text and the progress
 * area stays visible; a failure swaps the bar for an error message.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.model.app2.ZangCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZangliOLActivity extends ActivityMyUM {
    /**
     * Grid with one cell per adapter position; its first visible cells drive the month title and a
     * tapped cell drives the tips text.
     */
    private GridView mMonthDaysGridView;
    /** 当前显示的月份 */
    private TextView mMonthView;

    /** 藏历数据 */
    private List<ZangCalendar> calendarDatas = new ArrayList<ZangCalendar>();

    /**
     * 选中日期的提示信息
     */
    private TextView mAdView;
    /**
     * Created just after the data request is sent; the success callback and toCurrent both read
     * it.
     */
    private DaysAdapter mAdapter;

    /** 进度条显示区域 */
    private LinearLayout progressLayout;
    /** 显示提示信息的textView */
    private TextView promoteTview;
    /** 进度条 */
    private ProgressBar progressBar;

    /**
     * Fixed when the activity object is constructed; it decides which year the grid covers, which
     * cell gets the today background and where toCurrent scrolls.
     */
    final Calendar today = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupCalendarView, which looks up every view by id.
        setContentView(R.layout.activity_zangli_ol);
        setupCalendarView();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps grid positions to dates of today's year: the first offset positions are padding before
     * January 1, and each later position is one day. With January 1 on a Wednesday, DAY_OF_WEEK is
     * 4, so offset is 3, and a 365-day year gives count 368.
     */
    class DaysAdapter extends BaseAdapter {
        /**
         * One shared instance reused by every call; getItem and getPositionOfDate reset and move
         * it, so a Calendar returned by getItem is only valid until the next such call.
         */
        private final Calendar calendar = Calendar.getInstance();

        private final int offset;
        private final int count;

        DaysAdapter() {
            // Must run before offset is read, so that DAY_OF_WEEK refers to January 1 of today's
            // year.
            resetCalendar();

            offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // The actual maximum of DAY_OF_YEAR is 365 or 366, so every day of the year gets its
            // own cell after the padding.
            count = offset + calendar
                    .getActualMaximum(Calendar.DAY_OF_YEAR);

        }

        public int getOffset() {
            return offset;
        }

        private void resetCalendar() {
            calendar.clear();
            calendar.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1);
        }

        /**
         * Returns 0 for any other year. For the current year it is the cell index of that date:
         * the padding cells, then one cell a day.
         */
        public int getPositionOfDate(Calendar cal) {
            // Resetting first makes the year comparison use today's year even after getItem has
            // moved the shared calendar. Example: with offset 3, February 1 (day 32) maps to 31 +
            // 3 = 34.
            resetCalendar();

            return cal.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) ? 0
                    : cal.get(Calendar.DAY_OF_YEAR) - 1 + offset;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Calendar getItem(int position) {
            // roll changes DAY_OF_YEAR without carrying into the year, so padding positions wrap
            // to late December of the same year: with offset 3, position 0 rolls by -3 from
            // January 1 to December 29.
            resetCalendar();
            calendar.roll(Calendar.DAY_OF_YEAR, position - offset);
            // Returns the shared field itself, so callers must read what they need before calling
            // getItem again.
            return calendar;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; every branch below resets the background and
            // both texts, so nothing carries over from a previous position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.calendar_day_view, parent, false);
            }
            TextView dayView = (TextView) convertView.findViewById(R.id.day);
            TextView secondDayView = (TextView) convertView
                    .findViewById(R.id.secondary_day);
            // cal is the adapter's shared calendar; all its fields are read in this method before
            // anything else calls getItem.
            Calendar cal = getItem(position);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) == today
                    .get(Calendar.DAY_OF_MONTH)) {
                // 今天
                convertView
                        .setBackgroundResource(R.drawable.bg_calendar_today);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.bg_calendar_day_selector);
            }
            // The first of each month shows the month number instead of the day; February 1 has
            // MONTH 1 and shows 2月.
            if (date == 1) {
                dayView.setText((month + 1) + "月");
            } else {
                dayView.setText(String.valueOf(date));
            }
            // Padding cells never show Tibetan text; a real day shows it only once calendarDatas
            // holds a record for that date.
            if (position >= offset) {
                ZangCalendar calendar = getCalendar(cal);
                if (calendar != null) {
                    String secondaryMonth = calendar.getZ_month();
                    String secondaryDate = calendar.getZ_day();
                    // On the first day of a Tibetan month the cell shows the month name, with each
                    // space turned into a line break so its words stack.
                    if ("初一".equals(secondaryDate)) {
                        // 初一显示藏历月份
                        secondDayView.setText(secondaryMonth.replace(" ", "\n"));
                    } else {
                        // 其他日期显示藏历日
                        secondDayView.setText(secondaryDate);
                    }
                } else {
                    secondDayView.setText("");
                }
            } else {
                secondDayView.setText("");
            }

            return convertView;
        }

    }

    /**
     * Must run after setContentView; it caches the views, starts the request, then creates the
     * adapter and attaches the listeners, in that order.
     */
    private void setupCalendarView() {
        mMonthView = (TextView) findViewById(R.id.month_title);
        mMonthDaysGridView = (GridView) findViewById(R.id.month_days);
        mAdView = (TextView) findViewById(R.id.ad);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        promoteTview = (TextView) findViewById(R.id.text_promote);
        progressBar = (ProgressBar) findViewById(R.id.progress_canlendar);

        // The request starts before the adapter exists; its callback uses mAdapter, which relies
        // on the response arriving after the next line runs.
        jduge();// 请求藏历数据
        mAdapter = new DaysAdapter();
        mMonthDaysGridView.setAdapter(mAdapter);
        mMonthDaysGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Takes the cell six positions past the first visible one and titles the screen
                // with that date's Tibetan month, or blank when no record exists yet.
                Calendar cal = (Calendar) view
                        .getItemAtPosition(firstVisibleItem + 6);

                if (cal != null) {
                    ZangCalendar data = getCalendar(cal);
                    if (data != null) {
                        // A record without a month name still clears the title instead of leaving
                        // the previous month's text.
                        mMonthView.setText((data.getZ_month() == null) ? ""
                                : data.getZ_month());
                    } else {
                        mMonthView.setText("");
                    }
                } else {
                    mMonthView.setText("");
                }
            }
        });
        mMonthDaysGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Padding cells clear the tips; a real day shows its record's tips, or
                        // blank when no record or no tips exist.
                        if (position >= mAdapter.getOffset()) {
                            Calendar cal = (Calendar) parent
                                    .getItemAtPosition(position);
                            ZangCalendar data = getCalendar(cal);
                            if (data != null) {
                                mAdView.setText((data.getZ_tips() == null) ? ""
                                        : data.getZ_tips());
                            } else {
                                mAdView.setText("");
                            }
                        } else {
                            mAdView.setText("");
                        }
                    }
                });
    }

    private void toCurrent() {
        // Posting runs the scroll later from the grid's message queue rather than inside the
        // network callback, after the adapter refresh that comes before it.
        mMonthDaysGridView.post(new Runnable() {
            public void run() {
                // For today this is day-of-year minus one plus offset; March 1 in a non-leap year
                // with offset 3 gives 60 - 1 + 3 = 62.
                mMonthDaysGridView.setSelection(mAdapter
                        .getPositionOfDate(today));
                ZangCalendar data = getCalendar(today);
                if (data != null) {
                    mAdView.setText((data.getZ_tips() == null) ? "" : data
                            .getZ_tips());
                } else {
                    mAdView.setText("");
                }
            }
        });
    }

    /**
     * 根据日期查询那一天的数据
     */
    private ZangCalendar getCalendar(Calendar c) {
        // Linear scan of every record on each call, and getView, onScroll and clicks all call it.
        // Returns the first record whose year, 1-based month and parsed day equal the date's, or
        // null when the list is empty or nothing matches.
        if (calendarDatas != null && calendarDatas.size() > 0) {
            for (int i = 0; i < calendarDatas.size(); i++) {
                ZangCalendar calendar = calendarDatas.get(i);
                if (c.get(Calendar.YEAR) == calendar.getC_year()) {
                    // Calendar.MONTH is 0-based, so adding 1 matches the record's month: March is
                    // 2 in Calendar and 3 in the record.
                    if (c.get(Calendar.MONTH) + 1 == calendar.getC_month()) {
                        // The record keeps its day as a string, so it is parsed to an int before
                        // comparing.
                        if (c.get(Calendar.DAY_OF_MONTH) == Integer
                                .parseInt(calendar.getC_day())) {
                            return calendar;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void doWhenSuccess() {
        // Hides the whole progress area, bar and message together.
        progressLayout.setVisibility(View.GONE);
    }

    private void doWhenFail() {
        // Only the bar is hidden; the area stays visible so the failure text can be read.
        progressBar.setVisibility(View.GONE);
        promoteTview.setText(R.string.http_request_failed);
    }

    /**
     * 获取藏历数据
     */
    private void jduge() {
        // The payload is a JSON object with keys m and d, both empty strings, serialized by Gson.
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", "");
        map.put("d", "");
        Gson gson = new Gson();
        String data = gson.toJson(map).toString();
        RequestParams rp = new RequestParams();
        // The request carries the payload string as data and, alongside it, the signature URLUtil
        // computes from that same string.
        rp.put("sign", URLUtil.getSignString(data));
        rp.put("data", data);

        // The handler has success overloads for string, object and array bodies; only the
        // JSONObject one reads data, and the other two just hide the progress area.
        HttpUtil.get(URLUtil.COMMON_PREFIX + URLUtil.ZANG_CALENDAR_URL, rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        doWhenSuccess();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Progress is hidden before parsing, so it goes away whether or not the
                        // body parses.
                        doWhenSuccess();
                        try {
                            // error_code 0 means success; any other code is mapped by URLUtil to a
                            // string resource and shown as a toast, leaving calendarDatas
                            // unchanged.
                            int code = response.getInt("error_code");
                            if (code == 0) {
                                MyLog.d("response===================="
                                        + response.toString());
                                // The calendar array under data is turned back into a string so
                                // Gson can map it into ZangCalendar objects.
                                String datas = response.getJSONObject("data")
                                        .getJSONArray("calendar").toString();
                                if (datas != null && datas.length() > 0) {
                                    Gson gson = new Gson();
                                    // The parsed list replaces calendarDatas as a whole, and the
                                    // refresh then redraws the visible cells with Tibetan text.
                                    calendarDatas = gson.fromJson(
                                            datas,
                                            new TypeToken<List<ZangCalendar>>() {
                                            }.getType());
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Runs even when no list was parsed, so any response with code 0
                                // scrolls the grid to today.
                                toCurrent();
                            } else {
                                int strRes = URLUtil.getErrorStrRes(code);
                                Toast.makeText(ZangliOLActivity.this, strRes,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A missing error_code, data or calendar key ends here, with only a
                            // printed stack trace.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        doWhenSuccess();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // All three failure overloads do the same: hide the bar, show the failure
                        // text and show a toast.
                        doWhenFail();
                        Toast.makeText(ZangliOLActivity.this,
                                R.string.http_request_failed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        doWhenFail();
                        Toast.makeText(ZangliOLActivity.this,
                                R.string.http_request_failed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        doWhenFail();
                        Toast.makeText(ZangliOLActivity.this,
                                R.string.http_request_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

}
