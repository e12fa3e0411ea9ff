/*
 * Robolectric tests of the market screens: the price board, the supply and buy lists in the hub,
 * and the user's own buy requests. Each test checks these screens against the posts held by the
 * shared server object. Replies arrive on ThreadHelper's pool, so the helpers tap, pick menu
 * entries or drag, and then poll until a list's row count matches. Expected rows are worked out
 * from the server's sell_buys data through posts(), so the tests follow whatever data the server
 * holds. Each test starts with the server's first user as CommonField.user and ends in settle().
 * PostTest reuses several of these static helpers.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.centreEntry;
import static com.mivator.xznx.TestSupport.idle;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static com.mivator.xznx.TestSupport.whileRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityMain;
import com.mivator.xznx.activity.ActivityTradeProductDesc;
import com.mivator.xznx.activity.PurchaseActivity;
import com.mivator.xznx.activity.PurchaseProductList;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.ThreadHelper;
import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Set in setUp from server(); posts() reads its sell_buys, and one test swaps one of its
     * routes for a while.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Screens that need a signed-in user read CommonField.user, so it is set before any
        // activity is built. The my-buy-request tests below query posts with userId 1 to match the
        // rows shown for this user.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for requests that are still running, so their answers land before the next test
        // builds its screens and not in the middle of it.
        settle();
    }

    /** Lets the requests still under way finish and their answers reach the screens. */
    static void settle() throws Exception {
        // The cast gives access to getActiveCount and getQueue. The wait ends only when no task is
        // running and none is queued.
        final ThreadPoolExecutor http = (ThreadPoolExecutor) ThreadHelper.getThreadPool();
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        // Finished tasks may have posted callbacks to the main thread; idle() lets those run so
        // the screens show the answers.
        idle();
    }


    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.expert_list);
    }

    static int rows(Activity activity) {
        ListView list = list(activity);
        // -1 stands for a list that is missing or has no adapter yet. This keeps waitForRows from
        // treating an unbuilt list as one with 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void waitForRows(final Activity activity, final int n) throws Exception {
        waitFor(() -> rows(activity) == n);
    }

    static String rowText(Activity activity, int position, int id) {
        ListView list = list(activity);
        // Builds a fresh row view from the adapter instead of reading a child of the ListView, so
        // rows outside the visible area can be checked too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Opens the hub and taps one of its tabs. */
    static ActivityMain hubTab(int tab) {
        // setup() takes the activity through create, start and resume before the tab is clicked.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(tab).performClick();
        idle();
        return main;
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share one down time t, so the view reads them as one gesture. The move
        // jumps straight from y0 to y1; for pullUp that is an upward drag of 300 - 20 = 280
        // pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Scrolls the list to its end and pulls the screen's PullToRefreshLayout up. */
    static void pullUp(Activity activity) {
        ListView list = list(activity);
        // Selecting the last row first puts the list at its end, so the upward drag that follows
        // starts with the final row in place.
        list.setSelection(list.getCount() - 1);
        idle();
        drag(activity.findViewById(R.id.product_list), 50, 300, 50, 20);
    }

    /** Picks an entry of the price board's area or kind menu. */
    static void pickMenu(Activity activity, int header, int position, int entries) {
        activity.findViewById(header).performClick();
        // The menu is read from the latest PopupWindow Robolectric recorded, so it has to be the
        // one this header click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // entries is the menu's expected size: the tests use 8 for the area menu and 5 for the
        // kind menu.
        assertEquals(entries, menu.getAdapter().getCount());
        menu.performItemClick(null, position, position);
        // Picking an entry must also close the popup.
        assertFalse(popup.isShowing());
    }

    /** A copy of the server's posts (its threads add and remove them). */
    static JsonArray sellBuys(StandInServer server) {
        JsonArray posts = server.list("sell_buys");
        // Copying under the array's lock lets the caller loop over the result without holding that
        // lock while the server keeps changing the original.
        synchronized (posts) {
            return posts.deepCopy();
        }
    }

    /** The posts the server holds, newest first, that have the given type, user and status. */
    List<JsonObject> posts(int type, int userId, int status) {
        // end_time is compared as a string. With yyyy-MM-dd, string order is date order, so a post
        // ending today still counts and one that ended earlier is dropped.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : sellBuys(server)) {
            JsonObject p = e.getAsJsonObject();
            // userId 0 matches any user.
            if (p.get("type").getAsInt() == type && (userId == 0 || p.get("user_id").getAsInt() == userId)
                    && p.get("status").getAsInt() == status && p.get("end_time").getAsString().compareTo(today) >= 0) {
                // Each match is put in front, so the result reverses the server's order. With new
                // posts appended, index 0 is the newest, which is what the lists show as their
                // first row.
                found.add(0, p);
            }
        }
        return found;
    }

    @Test
    public void priceBoardFiltersByAreaAndKind() throws Exception {
        ActivityMain main = hubTab(R.id.main_tab_market);
        // The first page holds 10 rows. Only the unfiltered board's first row is checked field by
        // field.
        waitForRows(main, 10);
        assertEquals("红景天", rowText(main, 0, R.id.name));
        assertEquals(text(R.string.area_changdu), rowText(main, 0, R.id.area));
        assertEquals("40.5元/斤", rowText(main, 0, R.id.price));
        assertEquals("藏药材", rowText(main, 0, R.id.product_sort_type));

        // Position 1 of the 8-entry area menu narrows the board to 4 rows, each showing the
        // area_lasa string.
        pickMenu(main, R.id.market_area, 1, 8);
        waitForRows(main, 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(text(R.string.area_lasa), rowText(main, i, R.id.area));
        }
        // The kind filter applies on top of the area already picked, so the 4 rows narrow to 2.
        pickMenu(main, R.id.market_kind, 4, 5);
        waitForRows(main, 2);
        assertEquals("糌粑", rowText(main, 0, R.id.name));
        assertEquals("青稞", rowText(main, 1, R.id.name));
    }

    @Test
    public void priceBoardPagesUntilLastPage() throws Exception {
        ActivityMain main = hubTab(R.id.main_tab_market);
        waitForRows(main, 10);
        // A refused second page is asked for again by the next pull.
        whileRefused(server, "/api/v1/sell_buys/market", "=============down", () -> pullUp(main));
        // Pages hold 10 rows: this pull brings the board to 20, the next to 26 (a short third page
        // of 6), and the one after that only toasts last_page.
        pullUp(main);
        waitForRows(main, 20);
        pullUp(main);
        waitForRows(main, 26);
        pullUp(main);
        waitForToast(text(R.string.last_page));
        // The last-page pull must leave the 26 rows as they are, with nothing dropped or repeated.
        assertEquals(26, rows(main));
    }

    @Test
    public void switchingBackToATabShowsItsListOnce() throws Exception {
        ActivityMain main = hubTab(R.id.main_tab_market);
        waitForRows(main, 10);
        // The buying tab's list also uses the expert_list id, so rows() counts its 10 rows. The
        // market's area header must be gone from the view tree.
        main.findViewById(R.id.main_tab_buying).performClick();
        waitForRows(main, 10);
        assertEquals(null, main.findViewById(R.id.market_area));
        main.findViewById(R.id.main_tab_market).performClick();
        // Coming back must show 10 rows, not 20 from a page added to the old list a second time.
        waitForRows(main, 10);
        // A filter pick just before leaving the tab; the home tab must still show main_grid and
        // hide content_framelayout after it.
        pickMenu(main, R.id.market_area, 0, 8);
        main.findViewById(R.id.main_tab_home).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_grid).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_framelayout).getVisibility());
    }

    @Test
    public void supplyOffersShowSellPostsDialAndOpenDetail() throws Exception {
        ActivityMain main = hubTab(R.id.main_tab_provision);
        waitForRows(main, 10);
        // posts(1, 0, 1): sell posts (type 1) from any user with status 1. The newest is expected
        // as row 0.
        JsonObject newest = posts(1, 0, 1).get(0);
        assertEquals("[" + newest.get("product_sort_type").getAsString() + "]", rowText(main, 0, R.id.product_sort_type));
        assertEquals(newest.get("product_name").getAsString(), rowText(main, 0, R.id.product_category));
        // A row shows the range as price_min, a dash and price_max, then the price_unit string;
        // for example 5 and 6 show as 5-6 followed by that unit.
        assertEquals(newest.get("price_min").getAsString() + "-" + newest.get("price_max").getAsString() + text(R.string.price_unit),
                rowText(main, 0, R.id.price_min));
        assertEquals(newest.get("contact_name").getAsString(), rowText(main, 0, R.id.contact_name));

        ListView list = list(main);
        // Clicking contact_number on a freshly built row view must start ACTION_DIAL with a tel:
        // URI. That only opens the dialer; no call is placed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.contact_number).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + newest.get("contact_mobile").getAsString(), dial.getDataString());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTradeProductDesc.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the row as a serialized ModelProvision under "product"; it is
        // matched to the post by id.
        assertEquals(newest.get("id").getAsInt(), ((ModelProvision) detail.getSerializableExtra("product")).getId());
    }

    @Test
    public void supplyAndBuyListsAskForARefusedPageAgain() throws Exception {
        for (int type = 1; type <= 2; type++) {
            // After the retry, page two brings the list to 20 rows, or fewer if fewer live posts
            // of this type exist.
            int shown = Math.min(20, posts(type, 0, 1).size());
            ActivityMain main = hubTab(type == 1 ? R.id.main_tab_provision : R.id.main_tab_buying);
            waitForRows(main, 10);
            // A message of its own per list, so that the second list's toast is told from the first's.
            String refusal = "down " + type;
            // put returns the route it replaced. The finally block puts it back, so the pull after
            // it gets the normal reply.
            StandInServer.Route route = server.routes.put("/api/v1/sell_buys", r -> StandInServer.error(300, refusal));
            try {
                pullUp(main);
                waitForToast("=============" + refusal);
            } finally {
                server.routes.put("/api/v1/sell_buys", route);
            }
            // With the route restored, this pull must load the page that was refused and bring the
            // list to shown rows.
            pullUp(main);
            waitForRows(main, shown);
        }
    }

    @Test
    public void buyRequestsOpenTheTradeDetailWhichDials() throws Exception {
        ActivityMain main = hubTab(R.id.main_tab_buying);
        waitForRows(main, 10);
        JsonObject newest = posts(2, 0, 1).get(0);
        String title = newest.get("title").getAsString();
        assertEquals(title, rowText(main, 0, R.id.title));
        // A buy row joins the bracketed product_sort_type and desc with a single space in its
        // product_category view.
        assertEquals("[" + newest.get("product_sort_type").getAsString() + "] " + newest.get("desc").getAsString(),
                rowText(main, 0, R.id.product_category));

        list(main).performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started Intent is fed to a new ActivityTradeProductDesc, so the detail is checked
        // from exactly the extras the list passed.
        Activity detail = Robolectric.buildActivity(ActivityTradeProductDesc.class, next).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(newest.get("product_name").getAsString(), ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        assertEquals(newest.get("area").getAsString(), ((TextView) detail.findViewById(R.id.area)).getText().toString());
        assertEquals(newest.get("desc").getAsString(), ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        detail.findViewById(R.id.contact_mobile).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + newest.get("contact_mobile").getAsString(), dial.getDataString());
    }

    @Test
    public void myBuyRequestsShowEachTabAndPage() throws Exception {
        Intent next = centreEntry(R.id.my_purchase);
        assertEquals(PurchaseProductList.class.getName(), next.getComponent().getClassName());
        // The Intent checked above is the one used to build the screen, so the screen gets the
        // extras the entry passed.
        PurchaseProductList screen = Robolectric.buildActivity(PurchaseProductList.class, next).setup().get();
        // The user's published buy requests (type 2, status 1). There must be more than 10 so that
        // a second page exists.
        int published = posts(2, 1, 1).size();
        assertTrue(published > 10);
        waitForRows(screen, 10);
        assertEquals(posts(2, 1, 1).get(0).get("title").getAsString(), rowText(screen, 0, R.id.title));

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        // Tab 1 must list exactly the user's posts with status 2.
        tabs.getChildAt(1).performClick();
        waitForRows(screen, posts(2, 1, 2).size());
        tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        tabs.getChildAt(2).performClick();
        // Tab 2's count of 3 is a fixed number here, not worked out from posts().
        waitForRows(screen, 3);
        tabs.getChildAt(0).performClick();
        // Back on tab 0 the list starts again at its first page of 10, so the next pull has a
        // second page to load.
        waitForRows(screen, 10);
        pullUp(screen);
        // One pull must bring every remaining row, so this test needs published to be between 11
        // and 20.
        waitForRows(screen, published);
        pullUp(screen);
        waitForToast(text(R.string.last_page));
    }

    @Test
    public void myBuyRequestsLoadThePageAgainAfterAFailedReply() throws Exception {
        PurchaseProductList screen = Robolectric.buildActivity(PurchaseProductList.class, centreEntry(R.id.my_purchase)).setup().get();
        int published = posts(2, 1, 1).size();
        waitForRows(screen, 10);
        // The pull made while my_buys is refused must not count as a loaded page; the following
        // pull then loads it.
        whileRefused(server, "/api/v1/user/my_buys", "down", () -> pullUp(screen));
        pullUp(screen);
        waitForRows(screen, published);
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void failedNextPageOfMyBuyRequestsIsAskedForAgain() throws Exception {
        // PurchaseActivity, the other screen of my buy requests, pages them with PurchaseFragment
        // (on a taller phone: a row is taller than its page on the default one).
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        int published = posts(2, 1, 1).size();
        // Pager fragments are tagged android:switcher:<pager id>:<position>, so position 0 finds
        // the first tab's page.
        View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager2 + ":0").getView();
        final ListView list = (ListView) page.findViewById(R.id.expert_list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
        // Row 9 is the last row of the first page; selecting it puts the page's list at its end
        // before the drag.
        list.setSelection(9);
        idle();
        whileRefused(server, "/api/v1/user/my_buys", "=============down", () -> drag(page.findViewById(R.id.product_list), 50, 300, 50, 20));
        drag(page.findViewById(R.id.product_list), 50, 300, 50, 20);
        // The wait polls this page's own list, not the expert_list found through the activity.
        waitFor(() -> list.getCount() == published);
    }

    @Test
    public void swipeMenuDeleteRemovesTheBuyRequest() throws Exception {
        PurchaseProductList screen = Robolectric.buildActivity(PurchaseProductList.class, centreEntry(R.id.my_purchase)).setup().get();
        waitForRows(screen, 10);
        final int id = posts(2, 1, 1).get(0).get("id").getAsInt();
        final int published = posts(2, 1, 1).size();
        ListView list = list(screen);
        View row = list.getChildAt(0);
        // A right-to-left drag of 150 pixels across the middle of the first row opens that row's
        // swipe menu.
        drag(list, 200, row.getHeight() / 2f, 50, row.getHeight() / 2f);
        // The row's second child is the menu, and the menu's second child is the delete entry.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(text(R.string.purchase_delete), ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        waitForRows(screen, 9);
        // The delete must remove the post on the server as well as the row: one fewer published
        // post, and none with the deleted id.
        assertEquals(published - 1, posts(2, 1, 1).size());
        for (JsonObject p : posts(2, 1, 1)) {
            assertTrue(p.get("id").getAsInt() != id);
        }
    }
}
