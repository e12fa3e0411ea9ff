/*
 * Robolectric tests that start ZhengceFaguiActivity against the StandInServer from TestSupport and
 * check what the list screen asks for and shows. They cover three behaviours: paging the article
 * list until a page comes back empty, an error dialog that closes the screen when the first page
 * fails, and the ArticleReaderActivity opened for a tapped row, including one whose fragment is
 * re-created. Requests are counted by matching exact lines in the server's log. Asynchronous
 * loading is awaited with waitFor polling.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ArticleReaderActivity;
import com.mivator.xznx.activity.ZhengceFaguiActivity;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZhengceFaguiTest {

    /**
     * Route key for the list call; log lines for it read "GET " + LIST + " {page=N}".
     */
    private static final String LIST = "/api/articles/list";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The log may already hold lines from earlier tests, so request counts below are compared
        // against a starting value rather than zero.
        server = server();
    }


    /**
     * Counts log entries equal to line exactly, e.g. "GET /api/articles/list {page=3}"; iterates
     * while holding the log's lock so writers that lock the same object can't change it mid-loop.
     */
    private static int requests(StandInServer server, String line) {
        int n = 0;
        synchronized (server.log) {
            for (String l : server.log) {
                if (l.equals(line)) n++;
            }
        }
        return n;
    }

    /** The screen's list, once it holds n rows. */
    private static ListView list(ZhengceFaguiActivity activity, final int n) throws Exception {
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Waits for both the adapter and the row count, since rows arrive after the list is
        // created.
        waitFor(() -> list.getAdapter() != null && list.getCount() == n);
        return list;
    }

    @Test
    public void hubOpensListThatPagesToAnEmptyPageAndUpCloses() throws Exception {
        final String page3 = "GET " + LIST + " {page=3}", page4 = "GET " + LIST + " {page=4}";
        // Baselines, because the server's log may span tests.
        final int before3 = requests(server, page3), before4 = requests(server, page4);
        Intent next = hubEntry(R.string.policy_articles);
        assertEquals(ZhengceFaguiActivity.class.getName(), next.getComponent().getClassName());

        ZhengceFaguiActivity activity = Robolectric.buildActivity(ZhengceFaguiActivity.class, next).setup().get();
        // Five rows of page 1 and two of page 2; page 3 waits until the last row is scrolled in.
        ListView list = list(activity, 7);
        // No page-3 request may happen before the last row is scrolled in.
        assertEquals(before3, requests(server, page3));
        // Position 6 is the seventh and last row, which should trigger the page-3 load.
        list.setSelection(6);
        waitFor(() -> requests(server, page3) > before3);
        // waitFor used as a fixed 500 ms delay, giving a wrong page-4 request time to reach the
        // log before it is checked.
        final long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Page 3 was empty: paging stopped.
        assertEquals(before4, requests(server, page4));
        assertEquals(7, list.getCount());
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("农业保险保费补贴政策解读", ((TextView) last.findViewById(R.id.article_title)).getText().toString());
        assertEquals("种植业和养殖业保险的保费大部分由财政承担。",
                ((TextView) last.findViewById(R.id.article_summary)).getText().toString());

        // The up button arrives as the android.R.id.home menu item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFirstPageShowsErrorThenCloses() throws Exception {
        // put returns the route it replaces, which finally restores so later tests see the normal
        // list.
        StandInServer.Route route = server.routes.put(LIST, r -> StandInServer.error(300, "down"));
        try {
            ZhengceFaguiActivity activity = Robolectric.buildActivity(ZhengceFaguiActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The server's "down" message is not shown; the app's generic unknown-error text is
            // expected.
            assertEquals(text(R.string.error_unknown), shadowOf(dialog).getMessage().toString());
            assertFalse(activity.isFinishing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The finish triggered by the button is only checked after idling.
            TestSupport.idle();
            assertTrue(activity.isFinishing());
        } finally {
            server.routes.put(LIST, route);
        }
    }

    @Test
    public void readerMadeAgainLoadsItsBodyAgain() throws Exception {
        ZhengceFaguiActivity activity = Robolectric.buildActivity(ZhengceFaguiActivity.class).setup().get();
        ListView list = list(activity, 7);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) reader.findViewById(R.id.article_content)).getText().length() > 0);
        FragmentManager fm = reader.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // Detach then attach makes the fragment build a new view; each executePendingTransactions
        // runs its step now, so the detach completes before the attach.
        fm.beginTransaction().detach(fragment).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(fragment).commit();
        fm.executePendingTransactions();
        // Read from the fragment's new view, because the old TextView already holds the text from
        // the first load.
        final TextView content = (TextView) fragment.getView().findViewById(R.id.article_content);
        waitFor(() -> content.getText().length() > 0);
    }

    @Test
    public void tappedRowOpensReaderWithItsBody() throws Exception {
        // The third row is stored under an id that the server did not hold when it started.
        JsonArray articles = server.list("v2_articles");
        // deepCopy leaves the seeded object unchanged so it can be put back at 142.
        JsonObject seeded = articles.get(2).getAsJsonObject(), added = seeded.deepCopy();
        added.addProperty("id", 190);
        articles.set(2, added);
        ZhengceFaguiActivity activity = Robolectric.buildActivity(ZhengceFaguiActivity.class).setup().get();
        ListView list = list(activity, 7);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleReaderActivity.class.getName(), next.getComponent().getClassName());

        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, next).setup().get();
        final TextView content = (TextView) reader.findViewById(R.id.article_content);
        waitFor(() -> content.getText().length() > 0);
        // The seeded row is restored before the assertions so a failing assert doesn't leave id
        // 190 in the shared store.
        articles.set(2, seeded);
        assertEquals("农机购置补贴申请指南", ((TextView) reader.findViewById(R.id.article_title)).getText().toString());
        assertEquals("购买列入目录的农机具可申请补贴，附办理流程。",
                ((TextView) reader.findViewById(R.id.article_summary)).getText().toString());
        assertEquals("农牧民购买补贴目录内的农机具后，持发票和身份证到县农机部门申请，审核后补贴直接拨付。",
                content.getText().toString().trim());
    }
}
