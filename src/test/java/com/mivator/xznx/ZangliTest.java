package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ZangliOLActivity;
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
        return "初一".equals(date) ? day.get("z_month").getAsString().replace(" ", "\n") : date;
    }

    @Test
    public void showsTheYearSelectsTodayAndTellsTheTappedDaysObservances() throws Exception {
        ZangliOLActivity activity = open();
        JsonArray year = server.state.getAsJsonArray("calendar");
        GridView grid = (GridView) activity.findViewById(R.id.month_days);
        TextView ad = (TextView) activity.findViewById(R.id.ad);

        Calendar today = Calendar.getInstance();
        JsonObject todays = year.get(today.get(Calendar.DAY_OF_YEAR) - 1).getAsJsonObject();
        View cell = grid.getSelectedView();
        int date = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(date == 1 ? (today.get(Calendar.MONTH) + 1) + "月" : String.valueOf(date), text(cell, R.id.day));
        assertEquals(tibetan(todays), text(cell, R.id.secondary_day));
        assertEquals(R.drawable.bg_calendar_today, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(todays.get("z_tips").getAsString(), ad.getText().toString());

        grid.setSelection(0);
        TestSupport.idle();
        today.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1);
        int offset = today.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < offset; i++) {
            assertEquals("", text(grid.getChildAt(i), R.id.secondary_day));
        }
        assertEquals("1月", text(grid.getChildAt(offset), R.id.day));
        assertEquals(tibetan(year.get(0).getAsJsonObject()), text(grid.getChildAt(offset), R.id.secondary_day));
        assertEquals("2", text(grid.getChildAt(offset + 1), R.id.day));

        int tapped = offset;
        while (year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString().isEmpty()
                || year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString().equals(ad.getText().toString())) {
            tapped++;
        }
        grid.performItemClick(grid.getChildAt(tapped), tapped, tapped);
        assertEquals(year.get(tapped - offset).getAsJsonObject().get("z_tips").getAsString(), ad.getText().toString());

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadKeepsTheFailureTextOnTheProgressView() throws Exception {
        StandInServer.Route route = server.routes.get(ROUTE);
        server.routes.put(ROUTE, r -> {
            throw new IllegalStateException("down");
        });
        try {
            ZangliOLActivity activity = open();
            String failed = activity.getString(R.string.http_request_failed);
            waitForToast(failed);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
            assertEquals(failed, ((TextView) activity.findViewById(R.id.text_promote)).getText().toString());
        } finally {
            server.routes.put(ROUTE, route);
        }
    }
}
