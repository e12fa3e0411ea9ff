/*
 * Tests the calendar screens. The online screen is opened from the hub, and its days come from the
 * server's "calendar" array, with one entry per day of the year at index day of year minus one.
 * The offline screen is built directly and read through ZangliUtil's table. open() waits for the
 * load to end either way. The tests compare each cell's day and secondary_day texts with the JSON
 * through tibetan(), and the ad line with z_tips. The failure test swaps the route for one that
 * throws and restores it in finally.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ZangliActivity;
import com.mivator.xznx.activity.ZangliOLActivity;
import com.mivator.xznx.common.ZangliUtil;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ZangliTest {

    private static final String ROUTE = "/api/v1/calendar";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /** Opens the calendar from the hub's entry and waits for its load to end. */
    private static ZangliOLActivity open() throws Exception {
        Intent next = hubEntry(R.string.zangli_title);
        assertEquals(ZangliOLActivity.class.getName(), next.getComponent().getClassName());
        final ZangliOLActivity activity = Robolectric.buildActivity(ZangliOLActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either progress view being gone ends the wait; the failure test below shows
                // progressLayout still visible, so there the wait ends on progress_canlendar.
                return activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE
                        || activity.findViewById(R.id.progress_canlendar).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** What a cell shows under the day: the Tibetan day, or the month's name on 初一. */
    private static String tibetan(JsonObject day) {
        String date = day.get("z_day").getAsString();
        // A month name shows its spaces as line breaks, e.g. "a b" becomes "a\nb".
        return "初一".equals(date) ? day.get("z_month").getAsString().replace(" ", "\n") : date;
    }

    @Test
    public void showsTheYearSelectsTodayAndTellsTheTappedDaysObservances() throws Exception {
        ZangliOLActivity activity = open();
        JsonArray year = server.state.getAsJsonArray("calendar");
        GridView grid = (GridView) activity.findViewById(R.id.month_days);
        TextView ad = (TextView) activity.findViewById(R.id.ad);

        Calendar today = Calendar.getInstance();
        // Entry index is day of year minus one, so the year's first day is entry 0.
        JsonObject todays = year.get(today.get(Calendar.DAY_OF_YEAR) - 1).getAsJsonObject();
        View cell = grid.getSelectedView();
        int date = today.get(Calendar.DAY_OF_MONTH);
        // The first of a month shows its month number followed by 月 instead of 1; MONTH is
        // zero-based, so MONTH 2 gives "3月".
        assertEquals(date == 1 ? (today.get(Calendar.MONTH) + 1) + "月" : String.valueOf(date), text(cell, R.id.day));
        assertEquals(tibetan(todays), text(cell, R.id.secondary_day));
        assertEquals(R.drawable.bg_calendar_today, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(todays.get("z_tips").getAsString(), ad.getText().toString());

        // Scrolls the grid to its top so its children start with the year's first row.
        grid.setSelection(0);
        TestSupport.idle();
        today.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a year starting on Sunday has no padding cells and
        // one starting on Thursday has 4.
        int offset = today.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < offset; i++) {
            // Padding cells before the year's first day show no secondary text.
            assertEquals("", text(grid.getChildAt(i), R.id.secondary_day));
        }
        assertEquals("1月", text(grid.getChildAt(offset), R.id.day));
        assertEquals(tibetan(year.get(0).getAsJsonObject()), text(grid.getChildAt(offset), R.id.secondary_day));
        assertEquals("2", text(grid.getChildAt(offset + 1), R.id.day));

        int tapped = offset;
        // Looks for the first day with tips that differ from the ad line, so the tap must visibly
        // change the text; the loop relies on such a day existing.
        while (year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString().isEmpty()
                || year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString().equals(ad.getText().toString())) {
            tapped++;
        }
        grid.performItemClick(grid.getChildAt(tapped), tapped, tapped);
        // The tapped cell's tips replace the ad line straight after the click, with no wait.
        assertEquals(year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString(), ad.getText().toString());

        activity.findViewById(R.id.close).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** The offline 2015 grid (not on the hub): the title names the month of the top row's first cell. */
    @Test
    public void offlineGridTitleNamesTheTopRowsMonth() throws Exception {
        // Built without an intent, since the hub has no entry for this screen.
        ZangliActivity activity = Robolectric.buildActivity(ZangliActivity.class).setup().get();
        TestSupport.idle();
        GridView grid = (GridView) activity.findViewById(R.id.month_days);
        TextView title = (TextView) activity.findViewById(R.id.month_title);

        // 2015 starts on a Thursday: the 4 padding cells show 28-31 December.
        assertEquals("28", text(grid.getChildAt(0), R.id.day));
        assertEquals("12月 藏历十一月 庄严月", title.getText().toString());

        // 1 March 2015 is a Sunday, the first cell of its row.
        grid.setSelection(4 + 59);
        TestSupport.idle();
        // After the scroll that cell heads the top row, and the title switches to its month.
        assertEquals("3月", text(grid.getChildAt(0), R.id.day));
        assertEquals("3月 藏历一月 神变月", title.getText().toString());
    }

    /** Only 2015 has a table: a 2016 day has no observances to show. */
    @Test
    public void offlineTableHasNoInformationFor2016() {
        Calendar day = Calendar.getInstance();
        // clear() drops the time fields, so the millis are the start of that day in the default
        // time zone.
        day.clear();
        day.set(2016, Calendar.MARCH, 1);
        assertFalse(ZangliUtil.hasInformation(day.getTimeInMillis()));
    }

    @Test
    public void failedLoadKeepsTheFailureTextOnTheProgressView() throws Exception {
        StandInServer.Route route = server.routes.get(ROUTE);
        // This route throws instead of returning an error reply, so the app's failed-request path
        // is the one exercised.
        server.routes.put(ROUTE, r -> {
            throw new IllegalStateException("down");
        });
        try {
            ZangliOLActivity activity = open();
            String failed = activity.getString(R.string.http_request_failed);
            waitForToast(failed);
            // After the failure the progress layout stays up, and its text line shows the failure
            // message that was also toasted.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
            assertEquals(failed, ((TextView) activity.findViewById(R.id.text_promote)).getText().toString());
        } finally {
            server.routes.put(ROUTE, route);
        }
    }
}
