/*
 * Drives the product list screens under Robolectric against a StandInServer started before each
 * test. Each test opens a list through a hub entry and polls the grid's adapter until it holds the
 * expected product names in order. It then exercises paging by pull-up, tab switching, search
 * results, menu sorting, retries after a refused request, and the detail screen. Every wait idles
 * the main looper between checks, because the server's replies arrive on other threads. Routes
 * swapped by a test are put back in a finally block.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static com.mivator.xznx.TestSupport.whileRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityProductDesc;
import com.mivator.xznx.activity.MedicineProductList;
import com.mivator.xznx.activity.SearchActivity;
import com.mivator.xznx.activity.SpecialtyProductList;
import com.mivator.xznx.model.ProductModel;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * A fresh server from TestSupport.server() per test. It is already started and has had the
     * connectivity broadcast sent; listRequests reads its request log.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }


    /** Builds the screen the intent starts, checked to be of the type. */
    private static <T extends Activity> T next(Intent next, Class<T> type) {
        // Checks the intent's target class before building, so a tap that opens the wrong screen
        // fails on the class name instead of building another activity; setup() takes the screen
        // through create, start and resume.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static GridView grid(Activity activity) {
        // Both list screens use this id for their product grid, so the helpers below serve both.
        return (GridView) activity.findViewById(R.id.sellwell_sgridview_staggered);
    }

    /** Waits until the grid holds the names, in order. */
    private static void waitForNames(final Activity activity, final String... names) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = grid(activity);
                StringBuilder shown = new StringBuilder();
                // A missing adapter counts as no items, so a wait for zero names can pass before
                // any adapter is set.
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    shown.append(((ProductModel) grid.getAdapter().getItem(i)).getName()).append(',');
                }
                // Both sides end in a comma: names A and B give "A,B," to match the shown "A,B,",
                // and no names give "", which matches an empty grid.
                return shown.toString().equals(String.join(",", names) + (names.length > 0 ? "," : ""));
            }
        });
    }

    /** Scrolls the grid to its end and pulls the list up. */
    private static void pullUp(Activity activity) {
        GridView grid = grid(activity);
        // Selects the last cell and idles the looper so the scroll is laid out before the gesture
        // below is sent.
        grid.setSelection(grid.getCount() - 1);
        TestSupport.idle();
        View layout = activity.findViewById(R.id.product_list);
        // 300 dp in pixels, e.g. 600 at density 2; the down at y=far, then the move and up at y=0,
        // make one upward drag of that length.
        float far = 300 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, far, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    private int listRequests() {
        int n = 0;
        // The server's threads may append to the log while it is read here, so the loop holds the
        // log's lock.
        synchronized (server.log) {
            for (String line : server.log) {
                // Counts only product list GETs, i.e. log lines that begin with that path followed
                // by its query object.
                n += line.startsWith("GET /api/v1/products {") ? 1 : 0;
            }
        }
        return n;
    }

    private static void pickMenu(Activity activity, int position) {
        activity.findViewById(R.id.menu).performClick();
        // The tap opens a popup, and its content view is taken as the menu list; the position
        // picks the entry, with 1 and 2 used by the tests below.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, 0);
    }

    @Test
    public void specialtyListShowsTabsCellsAndPagesToTheEnd() throws Exception {
        SpecialtyProductList list = next(hubEntry(R.string.agricultural_product4), SpecialtyProductList.class);
        waitForNames(list, "青稞", "牦牛肉干", "藏香猪肉", "酥油", "青稞酒", "松茸");
        // Lets the grid lay out its cells so getChildAt(0) returns the first product's cell.
        TestSupport.idle();
        View cell = grid(list).getChildAt(0);
        assertEquals("日喀则", ((TextView) cell.findViewById(R.id.area)).getText().toString());
        assertEquals("3元-5元", ((TextView) cell.findViewById(R.id.price)).getText().toString());

        // A refused second page is asked for again by the next pull.
        whileRefused(server, "/api/v1/products", "down", () -> pullUp(list));
        pullUp(list);
        waitForNames(list, "青稞", "牦牛肉干", "藏香猪肉", "酥油", "青稞酒", "松茸", "藏鸡蛋", "糌粑");
        // The count after the second page arrives; a pull on the last page must show the last-page
        // toast and send no request, so the count stays the same.
        int requests = listRequests();
        pullUp(list);
        waitForToast(text(R.string.last_page));
        assertEquals(requests, listRequests());

        ViewGroup tabs = (ViewGroup) list.findViewById(R.id.mRadioGroup_content);
        // Child 1 is the second tab, and tapping it swaps the grid to that tab's three products.
        assertEquals(text(R.string.specialty_4), ((TextView) tabs.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        tabs.getChildAt(1).performClick();
        waitForNames(list, "藏毯", "唐卡", "藏香");
    }

    @Test
    public void medicineSearchFindsSomeThenNothingAndMenuSortsAndClears() throws Exception {
        MedicineProductList list = next(hubEntry(R.string.agricultural_product3), MedicineProductList.class);
        waitForNames(list, "红景天", "冬虫夏草", "雪莲花");

        // Menu entry 1 reorders the same three products; entry 2 at the end brings back the first
        // order.
        pickMenu(list, 1);
        waitForNames(list, "冬虫夏草", "红景天", "雪莲花");

        list.findViewById(R.id.icon_search).performClick();
        // The search screen is started for a result, and the same intent builds a new
        // SearchActivity for each search word.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        for (String words : new String[] { "人参", "红" }) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
            ((EditText) search.findViewById(R.id.search_words)).setText(words);
            search.findViewById(R.id.search_sure).performClick();
            assertTrue(search.isFinishing());
            // Robolectric does not pass the result between activities built separately, so the
            // search's result code and intent are handed to the list by hand.
            shadowOf(list).receiveResult(next, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            // One word matches no product and leaves the grid empty; the other matches exactly
            // one.
            waitForNames(list, words.equals("红") ? new String[] { "红景天" } : new String[0]);
        }

        pickMenu(list, 2);
        waitForNames(list, "红景天", "冬虫夏草", "雪莲花");
    }

    @Test
    public void medicineLoadsThePageAgainAfterAFailedReply() throws Exception {
        // Four more medicines of the first tab give it a second page.
        JsonObject[] added = new JsonObject[4];
        for (int i = 0; i < added.length; i++) {
            // deepCopy keeps the edits off the original first product. Three medicines plus four
            // added make seven, six of which fit the first page.
            added[i] = server.list("products").get(0).getAsJsonObject().deepCopy();
            added[i].addProperty("id", 951 + i);
            added[i].addProperty("name", "藏药" + (i + 1));
            added[i].addProperty("category_id", 3);
            added[i].addProperty("sort_type", 30);
            server.list("products").add(added[i]);
        }
        // The finally block puts this route back and removes the added products, whatever the
        // test's outcome.
        StandInServer.Route route = server.routes.get("/api/v1/products");
        try {
            MedicineProductList list = next(hubEntry(R.string.agricultural_product3), MedicineProductList.class);
            // The first page ends at the sixth name; the seventh may only arrive after the refused
            // pull and its retry.
            waitForNames(list, "红景天", "冬虫夏草", "雪莲花", "藏药1", "藏药2", "藏药3");
            whileRefused(server, "/api/v1/products", "down", () -> pullUp(list));
            pullUp(list);
            waitForNames(list, "红景天", "冬虫夏草", "雪莲花", "藏药1", "藏药2", "藏药3", "藏药4");
        } finally {
            server.routes.put("/api/v1/products", route);
            for (JsonObject p : added) {
                server.list("products").remove(p);
            }
        }
    }

    @Test
    public void cellOpensDetailWithRelatedPosts() throws Exception {
        JsonObject sell = new JsonObject();
        for (String field : new String[] { "product_category", "product_sort_type", "product_name", "area", "desc",
                "cover", "created_at", "start_time" }) {
            // Every field the entry is given as an empty string before the fields the test checks
            // are set.
            sell.addProperty(field, "");
        }
        sell.addProperty("id", 901);
        sell.addProperty("type", 1);
        sell.addProperty("status", 1);
        sell.addProperty("end_time", "2099-12-31");
        // Links the entry to product 113, the product the grid's second cell opens below.
        sell.addProperty("product_id", 113);
        sell.addProperty("title", "出售那曲虫草");
        sell.addProperty("contact_name", "扎西");
        sell.addProperty("contact_mobile", "13800000001");
        sell.addProperty("price_min", "150");
        sell.addProperty("price_max", "200");
        sell.addProperty("collection_count", 0);
        server.list("sell_buys").add(sell);

        MedicineProductList list = next(hubEntry(R.string.agricultural_product3), MedicineProductList.class);
        waitForNames(list, "红景天", "冬虫夏草", "雪莲花");
        // Position 1 is the second name in the list.
        grid(list).performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityProductDesc.class.getName(), next.getComponent().getClassName());
        assertEquals(113, next.getIntExtra("product_id", 0));

        final ActivityProductDesc desc = Robolectric.buildActivity(ActivityProductDesc.class, next).setup().get();
        // The detail is filled in from a server reply, so the name is polled for before the other
        // fields are read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "冬虫夏草".equals(((TextView) desc.findViewById(R.id.product_name)).getText().toString());
            }
        });
        assertEquals("价格：150-260元/克", ((TextView) desc.findViewById(R.id.price)).getText().toString());
        assertEquals("52" + text(R.string.collectCountUnit), ((TextView) desc.findViewById(R.id.collectCount)).getText().toString());
        ViewGroup sells = (ViewGroup) desc.findViewById(R.id.related_sell);
        // A related sell row shows the title on one line, then the price range, contact name and
        // mobile.
        assertEquals("出售那曲虫草\n150-200元 扎西 13800000001", ((TextView) sells.getChildAt(0)).getText().toString());
        ViewGroup buys = (ViewGroup) desc.findViewById(R.id.related_buy);
        // With no related buy entries, the buy section holds a single row with the empty text.
        assertEquals(text(R.string.empty), ((TextView) buys.getChildAt(0)).getText().toString());
    }
}
