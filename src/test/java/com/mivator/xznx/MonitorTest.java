/*
 * Robolectric tests of the camera monitoring screens and the greenhouse readings. They walk the
 * device tree and the farm screens with item clicks and back key presses. Each started
 * ActivityPlay Intent is checked by resolving its nodeId through MyApplication.getJni() to a node
 * name, together with its channel. Whether login succeeds depends on the hmsdk.accounts system
 * property, which one test overrides and then restores. One test adds a reading to the server's
 * data before opening the greenhouse tab.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityMonitor;
import com.mivator.xznx.activity.ActivityPlay;
import com.mivator.xznx.activity.MonitorMainActivity;
import com.mivator.xznx.activity.MyApplication;
import com.mivator.xznx.activity.app2.MonitorActivity;
import com.mivator.xznx.data.MonitorGroup;
import com.mivator.xznx.data.MonitorMember;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /**
     * Set in setUp; only the greenhouse test changes its data.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }


    private static void back(Activity activity) {
        // A down followed by an up makes one full back press, which the screens use to climb the
        // tree or to finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The names in the device tree's list, and the icon of each. */
    private static String tree(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) list.getItemAtPosition(i);
            int img = (Integer) item.get("img");
            // A trailing / marks a folder and # a dvs; a plain device gets nothing. This lets a
            // whole level be checked as one string such as "A/ B# C".
            rows.add(item.get("name") + (img == R.drawable.folder ? "/" : img == R.drawable.dvs ? "#" : ""));
        }
        return String.join(" ", rows);
    }

    private static void assertPlay(Activity from, String name, int channel) {
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        // The nodeId is resolved through the JNI object, so the test checks the actual node and
        // not only a label.
        assertEquals(name, MyApplication.getJni().getNodeName(play.getIntExtra("nodeId", 0)));
        // The -1 defaults mean that a missing channel or video_stream extra fails the check
        // instead of matching.
        assertEquals(channel, play.getIntExtra("channel", -1));
        assertEquals(1, play.getIntExtra("video_stream", -1));
    }

    @Test
    public void deviceTreeOpensGroupsAndDvsPlaysDevicesAndChannelsAndBackClimbsToRoot() throws Exception {
        Intent intent = hubEntry(R.string.monitor_device_tree);
        ActivityMonitor monitor = Robolectric.buildActivity(ActivityMonitor.class, intent).setup().get();
        final ListView list = monitor.findViewById(R.id.id_device_list);
        waitFor(() -> list.getAdapter() != null);
        // The root holds three folders and one device, so the click on row 3 plays that device
        // right away on channel 0.
        assertEquals("青稞农场/ 奶牛农场/ 温室大棚/ 门卫室", tree(list));
        list.performItemClick(null, 3, 3);
        assertPlay(monitor, "门卫室", 0);

        // Row 2 is a folder: the click replaces the list with its children and starts nothing.
        list.performItemClick(null, 2, 2);
        assertEquals("大棚录像机# 大棚入口", tree(list));
        // Opening the dvs lists its channels. Row 1 then plays the dvs node itself on channel 1,
        // so a channel is identified by its node plus a channel index.
        list.performItemClick(null, 0, 0);
        assertEquals("一号棚 二号棚 三号棚", tree(list));
        list.performItemClick(null, 1, 1);
        assertPlay(monitor, "大棚录像机", 1);

        // Each back press climbs one level; at the root, the next press finishes the activity.
        back(monitor);
        assertEquals("大棚录像机# 大棚入口", tree(list));
        back(monitor);
        assertEquals("青稞农场/ 奶牛农场/ 温室大棚/ 门卫室", tree(list));
        back(monitor);
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void refusedLoginToastsAndBackLeaves() throws Exception {
        // The previous value is kept so the finally block can put it back for later tests.
        String accounts = System.getProperty("hmsdk.accounts");
        System.setProperty("hmsdk.accounts", "someone:else");
        // Clearing rootList leaves no tree loaded beforehand, so the screen has to log in and
        // meets the refusal.
        MyApplication.rootList.clear(); // as at the app's start
        try {
            ActivityMonitor monitor = Robolectric.buildActivity(ActivityMonitor.class).setup().get();
            waitForToast("连接平台失败,用户名或密码错误");
            back(monitor);
            assertTrue(monitor.isFinishing());

            // The farm tiles screen reports the same refused login with its own
            // connect_server_failed string.
            Robolectric.buildActivity(MonitorActivity.class).setup();
            waitForToast(text(R.string.connect_server_failed));
        } finally {
            System.setProperty("hmsdk.accounts", accounts);
        }
    }

    /** Logs in on the farm tiles, taps one and opens the farm it starts. */
    private static MonitorMainActivity farm(int tile, String name) throws Exception {
        Intent intent = hubEntry(R.string.camara_poly_jiankong);
        MonitorActivity tiles = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        // The tiles screen shows a dialog while it logs in; the tile is tapped only after that
        // dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tiles.findViewById(tile).performClick();
        Intent next = shadowOf(tiles).getNextStartedActivity();
        // The tile's Intent must name the farm's node.
        assertEquals(name, MyApplication.getJni().getNodeName(next.getIntExtra("nodeId", 0)));
        return Robolectric.buildActivity(MonitorMainActivity.class, next).setup().get();
    }

    private static String info(Activity play) {
        ViewGroup title = play.findViewById(R.id.linearLayoutCenter);
        // The title's first child holds the node name, and play_info_tview holds the stream
        // details or the failure text.
        return ((TextView) title.getChildAt(0)).getText() + ": "
                + ((TextView) play.findViewById(R.id.play_info_tview)).getText();
    }

    @Test
    public void farmTileListsDevicesRefusesOfflineOneAndPlayerStreamsUntilClosed() throws Exception {
        MonitorMainActivity farm = farm(R.id.camara_qq_layout, "青稞农场");
        final ListView list = farm.findViewById(R.id.list_monitor_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        assertEquals("青稞田西", ((MonitorMember) list.getItemAtPosition(2)).getDeviceName());
        list.performItemClick(null, 2, 2);
        // Row 2 is an offline device: the click only shows the device_is_no_onlien toast and
        // starts no activity.
        assertEquals(text(R.string.device_is_no_onlien), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(farm).getNextStartedActivity());

        list.performItemClick(null, 1, 1);
        // peek leaves the Intent queued, so assertPlay can still take it. The same Intent is then
        // used to open the players.
        Intent play = shadowOf(farm).peekNextStartedActivity();
        assertPlay(farm, "青稞田东", 0);
        ActivityController<ActivityPlay> player = Robolectric.buildActivity(ActivityPlay.class, play).setup();
        assertEquals("青稞田东: 通道1，640×360，15帧/秒", info(player.get()));
        // A second player opened on the same node while the first is still live shows play_failed.
        assertEquals("青稞田东: " + text(R.string.play_failed),
                info(Robolectric.buildActivity(ActivityPlay.class, play).setup().get()));
        // Once the first player is destroyed, a new player gets the stream again; even one
        // destroyed right after setup has already shown the stream details.
        player.destroy();
        assertEquals("青稞田东: 通道1，640×360，15帧/秒",
                info(Robolectric.buildActivity(ActivityPlay.class, play).setup().destroy().get()));
    }

    @Test
    public void farmWithSubgroupsAndALooseDeviceShowsGroups() throws Exception {
        MonitorMainActivity farm = farm(R.id.camara_cow_layout, "奶牛农场");
        final ExpandableListView list = farm.findViewById(R.id.expList_monitor_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The farm has subgroups, so it shows an expandable list, and group 1 is one of those
        // subgroups.
        assertEquals("挤奶厅", ((MonitorGroup) list.getExpandableListAdapter().getGroup(1)).getName());
        list.expandGroup(0);
        // Click positions count flat rows, group headers included, so row 3 is a child of the
        // expanded group 0.
        list.performItemClick(null, 3, 3);
        assertPlay(farm, "二号牛舍", 0);

        // The last group carries the farm's own name and holds the device that belongs to no
        // subgroup.
        assertEquals("奶牛农场", ((MonitorGroup) list.getExpandableListAdapter().getGroup(2)).getName());
        list.expandGroup(2);
        // Row 6 counts group 0's children as well, because group 0 is still expanded.
        list.performItemClick(null, 6, 6);
        assertPlay(farm, "饲料库", 0);
    }

    @Test
    public void greenhouseTabShowsEachStationsLatestReadingsAndTheDaysRain() throws Exception {
        // A reading for station 8 is added before the screen loads, so its row can be checked
        // against these exact values.
        JsonObject sample = new JsonObject();
        sample.addProperty("station", 8);
        sample.addProperty("time", "2024-06-01 16:00");
        String[] keys = {"temperature", "humidity", "light", "co2", "ground_temp", "ground_humi"};
        Number[] values = {27.5, 49, 21000, 390, 18.5, 31};
        for (int i = 0; i < keys.length; i++) {
            sample.addProperty(keys[i], values[i]);
        }
        server.list("polytunnel_samples").add(sample);

        MonitorMainActivity farm = farm(R.id.camara_warm_layout, "温室大棚");
        // A lone ACTION_DOWN is dispatched to the button, not a click; the tab must open from the
        // touch-down alone.
        farm.findViewById(R.id.btn_polytunnel).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestSupport.idle();
        final ListView list = farm.findViewById(R.id.poly_date_listview);
        waitFor(() -> list.getAdapter() != null);
        // One row per station, 8 in all. In row 5 every one of the 7 cells is empty, so joining
        // them with spaces gives exactly 6 spaces.
        assertEquals(8, list.getCount());
        assertEquals("1号站 24.5 58 31500 410 17.1 35", row(list, 1));
        assertEquals("8号站 27.5 49 21000 390 18.5 31", row(list, 3));
        assertEquals("      ", row(list, 5));
        // The day's rain appears after the poly_bottom_jiangyu label, with mm appended to the
        // amount.
        assertEquals(text(R.string.poly_bottom_jiangyu) + "3.8mm",
                ((TextView) farm.findViewById(R.id.item_yushui_tview)).getText().toString());
    }

    private static String row(ListView list, int position) {
        // The cells are read in column order, from the name through ground humidity, and joined
        // with single spaces.
        View row = list.getAdapter().getView(position, null, list);
        int[] ids = {R.id.item1_name, R.id.item2_temp, R.id.item3_wet, R.id.item4_sun, R.id.item5_co2,
                R.id.item6_ground_temp, R.id.item7_ground_wet};
        List<String> cells = new ArrayList<String>();
        for (int id : ids) {
            cells.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return String.join(" ", cells);
    }
}
