/*
 * Robolectric tests for the personal centre, settings, about screen and the collection lists, run
 * against the server from TestSupport with its first user set as CommonField.user. Expected list
 * sizes come from the server's own collections list filtered to user 1 and a collection type, so
 * the tests follow whatever records it holds. Each list test waits for the adapter to reach that
 * size, taps a row to check the intent it starts, deletes through the row's own control and
 * confirms the server record is gone. Reload tests remove a record on the server directly and
 * check that the list shrinks rather than doubling, and refresh tests count logged requests after
 * a refused reply.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.whileRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityAbout;
import com.mivator.xznx.activity.ActivityCollectedBuying;
import com.mivator.xznx.activity.ActivityCollectedConsulting;
import com.mivator.xznx.activity.ActivityCollectedProduct;
import com.mivator.xznx.activity.ActivityCollectedProvision;
import com.mivator.xznx.activity.ActivityCollectedQandA;
import com.mivator.xznx.activity.ActivityConsultingInfo;
import com.mivator.xznx.activity.ActivityProductDesc;
import com.mivator.xznx.activity.ActivitySetting;
import com.mivator.xznx.activity.ActivityTradeProductDesc;
import com.mivator.xznx.activity.ArticlesDescAct;
import com.mivator.xznx.activity.CollectedTabAct;
import com.mivator.xznx.activity.LoginActivity;
import com.mivator.xznx.activity.PersonCenterActivity;
import com.mivator.xznx.activity.PurchaseProductList;
import com.mivator.xznx.activity.QustionListActivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.ModelConsulting;
import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.model.ProductModel;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    /**
     * Set before each test; tests edit its collections list and read its request log.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Screens read the current user from the static CommonField.user, so the first server user
        // is parsed into it before any screen is built.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    /** The screen the intent starts, checked to be of the class, built from it. */
    private static <T extends Activity> T next(Intent intent, Class<T> type) {
        // Fails with both class names on a wrong target; a null intent, when nothing was started,
        // throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started(Activity from, Class<?> type) {
        // Takes the shadow's next started intent, which removes it, so successive calls check
        // successive starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** User 1's collections of the type on the server. */
    private List<JsonObject> mine(int type) {
        // Collections are JSON objects in the server's own list; the tests pair type 1 with
        // supply, 2 with buying, 3 with products, 4 with articles and 5 with questions.
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsInt() == 1 && c.get("collection_type").getAsInt() == type) {
                found.add(c);
            }
        }
        return found;
    }

    private int collected(int type) {
        return mine(type).size();
    }

    /**
     * The id field is the collected item's id, the same one the tests compare with the list items
     * and detail intents.
     */
    private boolean isCollected(int type, int id) {
        return mine(type).stream().anyMatch(c -> c.get("id").getAsInt() == id);
    }

    /** Removes user 1's first collection of the type, as another screen would. */
    private void uncollectElsewhere(int type) {
        // Removes the first of the user's records of the type straight from the server's list;
        // JsonObject equality is by content, so remove finds the matching record, and with no such
        // record get(0) throws.
        server.list("collections").remove(mine(type).get(0));
    }

    private static void waitForCount(final Adapter[] adapter, final AbsListView list, final int count) throws Exception {
        waitFor(() -> {
            // The array is a one-slot holder because a lambda can only capture effectively final
            // locals; the caller reads the latest adapter from it to get items and views.
            adapter[0] = list.getAdapter();
            // Waits for an adapter, which the list gets after the reply, holding exactly count
            // items.
            return adapter[0] != null && adapter[0].getCount() == count;
        });
    }

    /** Drags the layout down by far more than the refresh needs. */
    private static void pullDown(View layout) {
        // Idles first so pending layout and posted work finish before the gesture.
        TestSupport.idle();
        // 200 dp in pixels; the single move covers twice that, e.g. 400 px at density 1, ending at
        // y 410.
        float dy = 200 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy * 2, 0));
        // Events are 10 ms apart and the lift is at the same height as the move.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + dy * 2, 0));
    }

    /** Requests for the call (under /api/v1/) that the server has had. */
    private int requests(String call) {
        synchronized (server.log) {
            // Streams the log while holding its monitor; the " {" after the path means only that
            // exact call matches, so "user/collections" does not count a longer path under it.
            return (int) server.log.stream().filter(line -> line.startsWith("GET /api/v1/" + call + " {")).count();
        }
    }

    /** Drags the layout down while the server answers the list's call with a failure, then again. */
    private void pullDownAgainAfterAFailedReply(View layout, String call) throws Exception {
        // The first drag meets a refused reply; the check below shows the screen can still start a
        // load afterwards.
        whileRefused(server, "/api/v1/" + call, "=============down", () -> pullDown(layout));
        // Counted after the refusal so only the second drag's request adds to it.
        int before = requests(call);
        pullDown(layout);
        // Exactly one more request: the second drag reached the server.
        waitFor(() -> requests(call) == before + 1);
    }

    @Test
    public void centreShowsTheUserAndOpensItsEntries() throws Exception {
        final PersonCenterActivity centre = next(hubEntry(R.string.person_center_title), PersonCenterActivity.class);
        assertEquals("扎西", text(centre, R.id.username));
        // The phone number shows masked in parentheses.
        assertEquals("(138****0001)", text(centre, R.id.phoneNumber));
        // The version text arrives after setup.
        waitFor(() -> "1.0版本".equals(text(centre, R.id.version)));

        // Each entry's tap starts its screen; started consumes one intent per tap.
        centre.findViewById(R.id.my_purchase).performClick();
        started(centre, PurchaseProductList.class);
        centre.findViewById(R.id.my_problem).performClick();
        started(centre, QustionListActivity.class);
        centre.findViewById(R.id.my_collection).performClick();
        started(centre, CollectedTabAct.class);
        centre.findViewById(R.id.setting).performClick();
        started(centre, ActivitySetting.class);
        centre.findViewById(R.id.about_us).performClick();
        started(centre, ActivityAbout.class);

        // the screen stays responsive: the tap returns at once and the toast follows
        long tap = System.nanoTime();
        centre.findViewById(R.id.clear_cache).performClick();
        // The bound is 1,000,000,000 ns, one second; idleFor then advances the main looper's clock
        // by two seconds so delayed work posted by the tap runs before the toast is read.
        assertTrue(System.nanoTime() - tap < 1000000000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(centre.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // Checking for updates answers with a toast at once.
        centre.findViewById(R.id.check_update).performClick();
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheUserAndGoesBackToLogin() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // A ticket is stored under "ticket" in the xznxw preferences (mode 0, private); commit
        // writes it before logout runs.
        setting.getSharedPreferences("xznxw", 0).edit().putString("ticket", "ticket-1").commit();
        setting.findViewById(R.id.logout).performClick();
        // Logout must clear the static user, remove the ticket, start login and finish the
        // settings screen.
        assertNull(CommonField.user);
        assertNull(setting.getSharedPreferences("xznxw", 0).getString("ticket", null));
        started(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("西藏农牧", text(about, R.id.app_name));
        assertEquals("版本 1.0", text(about, R.id.version));
    }

    @Test
    public void eachRadioButtonShowsItsCollectedList() {
        CollectedTabAct tabs = Robolectric.buildActivity(CollectedTabAct.class).setup().get();
        // The shadow exposes the tab spec the host now shows.
        ShadowTabHost host = shadowOf(tabs.getTabHost());
        int[] buttons = {R.id.collected_buy, R.id.collected_agriculture, R.id.collected_consultation,
                R.id.collected_qa, R.id.collected_supply};
        Class<?>[] screens = {ActivityCollectedBuying.class, ActivityCollectedProduct.class,
                ActivityCollectedConsulting.class, ActivityCollectedQandA.class, ActivityCollectedProvision.class};
        // The supply tab is checked when the screen opens.
        assertTrue(((RadioButton) tabs.findViewById(R.id.collected_supply)).isChecked());
        // Checking each button must switch the host to a tab whose content intent targets the
        // matching screen; building that screen with setup shows it opens from the intent.
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) tabs.findViewById(buttons[i])).setChecked(true);
            TabHost.TabSpec spec = host.getCurrentTabSpec();
            Intent intent = shadowOf(spec).getContentAsIntent();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        // Cancel finishes the tab screen.
        tabs.findViewById(R.id.cancel).performClick();
        assertTrue(tabs.isFinishing());
    }

    /** Taps the delete entry of a swipe list's row. */
    private static void swipeDelete(AbsListView list, int position) {
        // Builds a fresh row; its second child holds the swipe menu, whose first child is the
        // delete entry, so this depends on that row layout.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void supplyListsOpensDeletesAndReloadsWithoutDoubling() throws Exception {
        ActivityController<ActivityCollectedProvision> controller = Robolectric.buildActivity(ActivityCollectedProvision.class).setup();
        AbsListView list = (AbsListView) controller.get().findViewById(R.id.expert_list);
        Adapter[] adapter = new Adapter[1];
        // Type 1 records fill the supply list.
        waitForCount(adapter, list, collected(1));
        ModelProvision first = (ModelProvision) adapter[0].getItem(0);

        list.performItemClick(null, 0, 0);
        Intent detail = started(controller.get(), ActivityTradeProductDesc.class);
        // The detail gets the whole item as the serializable extra "product", matched here by id.
        assertEquals(first.getId(), ((ModelProvision) detail.getSerializableExtra("product")).getId());

        int before = collected(1);
        // Deleting from the row must remove one item from the list and the record from the server.
        swipeDelete(list, 0);
        waitForCount(adapter, list, before - 1);
        assertFalse(isCollected(1, first.getId()));

        // Removes a record on the server without the screen knowing.
        uncollectElsewhere(1);
        // Pausing and resuming reloads the list; it must show before minus 2, not the reloaded
        // records added to the ones already shown.
        controller.pause().resume();
        waitForCount(adapter, list, before - 2);
    }

    @Test
    public void supplyListRefreshesAgainAfterAFailedReply() throws Exception {
        ActivityCollectedProvision supply = Robolectric.buildActivity(ActivityCollectedProvision.class).setup().get();
        AbsListView list = (AbsListView) supply.findViewById(R.id.expert_list);
        Adapter[] adapter = new Adapter[1];
        int before = collected(1);
        waitForCount(adapter, list, before);
        pullDownAgainAfterAFailedReply(supply.findViewById(R.id.product_list), "sell_buys");
        // After the refused and repeated refresh the list still holds the same records.
        waitForCount(adapter, list, before);
    }

    @Test
    public void buyListOpensAndDeletes() throws Exception {
        ActivityCollectedBuying buying = Robolectric.buildActivity(ActivityCollectedBuying.class).setup().get();
        AbsListView list = (AbsListView) buying.findViewById(R.id.expert_list);
        Adapter[] adapter = new Adapter[1];
        // Type 2 records fill the buying list.
        int before = collected(2);
        waitForCount(adapter, list, before);
        ModelProvision first = (ModelProvision) adapter[0].getItem(0);

        list.performItemClick(null, 0, 0);
        // The buying detail's "product" extra is matched by title.
        assertEquals(first.getTitle(), ((ModelProvision) started(buying, ActivityTradeProductDesc.class).getSerializableExtra("product")).getTitle());
        swipeDelete(list, 0);
        waitForCount(adapter, list, before - 1);
        assertFalse(isCollected(2, first.getId()));
    }

    @Test
    public void buyListRefreshesAgainAfterAFailedReply() throws Exception {
        ActivityCollectedBuying buying = Robolectric.buildActivity(ActivityCollectedBuying.class).setup().get();
        AbsListView list = (AbsListView) buying.findViewById(R.id.expert_list);
        Adapter[] adapter = new Adapter[1];
        int before = collected(2);
        waitForCount(adapter, list, before);
        // The buying list refreshes through user/collections.
        pullDownAgainAfterAFailedReply(buying.findViewById(R.id.product_list), "user/collections");
        waitForCount(adapter, list, before);
    }

    @Test
    public void productGridOpensAndDeletes() throws Exception {
        ActivityCollectedProduct products = Robolectric.buildActivity(ActivityCollectedProduct.class).setup().get();
        GridView grid = (GridView) products.findViewById(R.id.sellwell_sgridview_staggered);
        Adapter[] adapter = new Adapter[1];
        // Type 3 records fill the grid.
        int before = collected(3);
        waitForCount(adapter, grid, before);
        // The cell is built before the tap so its delete button can still be clicked after it.
        View cell = adapter[0].getView(0, null, grid);
        int id = ((ProductModel) adapter[0].getItem(0)).getId();

        grid.performItemClick(null, 0, 0);
        // The product detail gets the id in the extra product_id.
        assertEquals(id, started(products, ActivityProductDesc.class).getIntExtra("product_id", -1));
        cell.findViewById(R.id.delete).performClick();
        waitForCount(adapter, grid, before - 1);
        assertFalse(isCollected(3, id));
    }

    @Test
    public void articleCollectedOnItsPageIsListedOpensAndDeletes() throws Exception {
        // Opens article 20 of category 76 in channel 5 directly.
        Intent page = new Intent().putExtra("content_id", 20).putExtra("categorie_id", 76).putExtra("channel_id", 5);
        final ActivityConsultingInfo info = Robolectric.buildActivity(ActivityConsultingInfo.class, page).setup().get();
        // Waits until the collect state is known (tag Boolean.FALSE) so the tap collects the
        // article instead of acting before the state has loaded.
        waitFor(() -> Boolean.FALSE.equals(info.findViewById(R.id.imageView6).getTag()));
        info.findViewById(R.id.imageView6).performClick();
        // The tap stores a type 4 record for article 20.
        waitFor(() -> isCollected(4, 20));

        ActivityCollectedConsulting articles = Robolectric.buildActivity(ActivityCollectedConsulting.class).setup().get();
        AbsListView list = (AbsListView) articles.findViewById(R.id.expert_list);
        Adapter[] adapter = new Adapter[1];
        int before = collected(4);
        waitForCount(adapter, list, before);
        // The newly collected article is first in the list.
        assertEquals(20, ((ModelConsulting) adapter[0].getItem(0)).getId());

        list.performItemClick(null, 0, 0);
        // Tapping it opens the article screen with id 20.
        assertEquals(20, started(articles, ArticlesDescAct.class).getIntExtra("id", -1));
        swipeDelete(list, 0);
        waitForCount(adapter, list, before - 1);
        assertFalse(isCollected(4, 20));
    }

    @Test
    public void questionListRefreshesAgainAfterAFailedReply() throws Exception {
        ActivityCollectedQandA questions = Robolectric.buildActivity(ActivityCollectedQandA.class).setup().get();
        final ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.question_list);
        // Questions are type 5 records, one group each.
        final int before = collected(5);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == before);
        // The question list also refreshes through user/collections.
        pullDownAgainAfterAFailedReply(questions.findViewById(R.id.product_list), "user/collections");
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == before);
    }

    @Test
    public void questionListDeletesAndRefreshesWithoutAppending() throws Exception {
        ActivityCollectedQandA questions = Robolectric.buildActivity(ActivityCollectedQandA.class).setup().get();
        final ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.question_list);
        final int before = collected(5);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == before);
        // The group id is the collected question's id, checked against the server after the
        // delete.
        int id = (int) list.getExpandableListAdapter().getGroupId(0);

        // The delete control is in the group view built for group 0.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == before - 1);
        assertFalse(isCollected(5, id));

        // After another record goes on the server, a pull refresh must leave before minus 2
        // groups, replacing the list instead of appending to it.
        uncollectElsewhere(5);
        pullDown(questions.findViewById(R.id.product_list));
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == before - 2);
    }
}
