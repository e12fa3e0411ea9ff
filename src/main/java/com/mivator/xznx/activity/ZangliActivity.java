/*
 * Shows every day of 2015 in a scrolling grid, with a secondary calendar date under each day that
 * ZangliUtil has data for. DaysAdapter maps a grid position to a date by putting leading cells
 * before 1 January and rolling one shared Calendar forward from that day. The scroll listener
 * keeps the month title in step with the first visible cell. A click on a day, or today's date at
 * start, fills the text below the grid from ZangliUtil.getAd.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.ZangliUtil;

import java.util.Calendar;

public class ZangliActivity extends ActivityMyUM {

	private GridView mMonthDaysGridView;
	private TextView mMonthView;
	private TextView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zangli);

		setupCalendarView();
		findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void setupCalendarView() {
		mMonthView = (TextView) findViewById(R.id.month_title);
		mMonthDaysGridView = (GridView) findViewById(R.id.month_days);
		mAdView = (TextView) findViewById(R.id.ad);

		final DaysAdapter daysAdapter = new DaysAdapter();
		mMonthDaysGridView.setAdapter(daysAdapter);
		mMonthDaysGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The Calendar returned is the adapter's shared instance, valid until the next
				// getItem call.
				Calendar cal = (Calendar) view.getItemAtPosition(firstVisibleItem);
				// MONTH is zero-based, hence +1 for the month number shown.
				int month = cal.get(Calendar.MONTH) + 1;

				// Adds the secondary month name only for dates ZangliUtil has data for.
				if (ZangliUtil.hasInformation(cal.getTimeInMillis())) {
					String secondaryMonth = ZangliUtil.getMonthString(cal);
					mMonthView.setText(month + "月 藏历" + secondaryMonth);
				} else {
					mMonthView.setText(month + "月");
				}
			}
		});

		// Posted so it runs after onCreate, once the grid holds its adapter; it scrolls the grid
		// to today and shows today's text.
		mMonthDaysGridView.post(new Runnable() {
			@Override
			public void run() {
				Calendar today = Calendar.getInstance();
				mMonthDaysGridView.setSelection(daysAdapter.getPositionOfDate(today));
				if (ZangliUtil.hasInformation(today.getTimeInMillis())) {
					mAdView.setText(ZangliUtil.getAd(today.getTimeInMillis()));
				}

			}
		});

		mMonthDaysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Calendar cal = (Calendar) parent.getItemAtPosition(position);
				if (ZangliUtil.hasInformation(cal.getTimeInMillis())) {
					mAdView.setText(ZangliUtil.getAd(cal.getTimeInMillis()));
				}
			}
		});
	}

	/**
	 * Positions 0 to offset-1 are leading cells; position offset is 1 January, and each later
	 * position is one day on.
	 */
	class DaysAdapter extends BaseAdapter {

		/**
		 * One instance shared by all calls; getItem and getPositionOfDate reset it first, so any
		 * Calendar returned by getItem changes on the next call.
		 */
		private final Calendar calendar = Calendar.getInstance();
		private final int offset;
		private final int count;

		DaysAdapter() {
			resetCalendar();

			// Calendar.SUNDAY is 1, so offset counts the weekdays before 1 January starting from
			// Sunday, and a Thursday gives 4; count adds the days of the year, so 365 days with
			// offset 4 give 369 cells.
			offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			count = offset + calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		private void resetCalendar() {
			// clear drops the time of day and any earlier roll, so every lookup starts from
			// midnight on 1 January 2015.
			calendar.clear();
			calendar.set(2015, Calendar.JANUARY, 1);
		}

		public int getPositionOfDate(Calendar cal) {
			resetCalendar();
			// Any date in another year maps to the first cell.
			if (cal.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
				return 0;
			}

			// The padding cells, then one cell a day: the position getItem maps back to the same date.
			return cal.get(Calendar.DAY_OF_YEAR) - 1 + offset;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Calendar getItem(int position) {
			resetCalendar();
			// roll changes only DAY_OF_YEAR and wraps within 2015 instead of moving the year, so
			// position 0 with offset 4 rolls back 4 days and wraps to late December.
			calendar.roll(Calendar.DAY_OF_YEAR, position - offset);
			return calendar;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.calendar_day_view, parent, false);
			}
			TextView dayView = (TextView) convertView.findViewById(R.id.day);
			TextView secondDayView = (TextView) convertView.findViewById(R.id.secondary_day);

			// The year, month and date are read right away, since the shared Calendar changes on
			// the next getItem.
			Calendar cal = getItem(position);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int date = cal.get(Calendar.DATE);
			Calendar today = Calendar.getInstance();
			// Today gets its own background; every other cell uses the selector.
			if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
					cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
					cal.get(Calendar.DATE) == today.get(Calendar.DATE)) {
				convertView.setBackgroundResource(R.drawable.bg_calendar_today);
			} else {
				convertView.setBackgroundResource(R.drawable.bg_calendar_day_selector);
			}

			// The first of a month shows the month number instead of 1; MONTH is zero-based, hence
			// +1.
			if (date == 1) {
				dayView.setText((month + 1) + "月");
			} else {
				dayView.setText(String.valueOf(date));
			}
			long millis = cal.getTimeInMillis();
			if (ZangliUtil.hasInformation(millis)) {
				String secondaryMonth = ZangliUtil.getMonthString(cal);
				String secondaryDate = ZangliUtil.getDateString(cal);
				// On that secondary date the cell shows the month string instead of the date, with
				// its spaces turned into line breaks.
				if ("初一".equals(secondaryDate)) {
					secondDayView.setText(secondaryMonth.replace(" ", "\n"));
				} else {
					secondDayView.setText(secondaryDate);
				}
			}

			return convertView;
		}
	}
}
