/*
 * Robolectric tests that drive the question-and-answer screens against the StandInServer. They
 * cover the category list with its tabs, paging and pull-to-refresh, a question's answers with
 * each author's counts, posting an answer, a toast asked for from a worker thread, and the list of
 * the user's own answers. Each test first sets a logged-in user, then builds activities through
 * Robolectric. It polls the main looper with until() while replies come back from other threads.
 * The helpers find pager pages by fragment tag, tap rows by their text, count logged requests by
 * parameter, and send slow finger drags to scroll or pull.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivator.xznx.activity.ActivityInterlocution;
import com.mivator.xznx.activity.ActivityInterlocutionInfo;
import com.mivator.xznx.activity.ActivityMyAnswerListAndQuestion;
import com.mivator.xznx.adapter.AdapterInterlocutionInfo;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.model.ModelAnswer;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.server.StandInServer;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Questions and answers on the older API (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class InterlocutionTest {

    /**
     * Replaced before each test; the tests read its request log and swap entries in its route
     * table.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // The screens read the current user from CommonField.user, so the server's first user
        // record is made the logged-in user before any activity is built; the posted answer later
        // checks userid 1.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    /** Runs the main looper, frames included, until the condition holds (ten seconds at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time because replies come from other threads that need
        // real time, while idleFor only moves Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs queued tasks, and delayed ones due within 20 ms of simulated time, so frames
            // and postDelayed work make progress each round; the sleep then gives background
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Lets the answers under way arrive. */
    static void settle() throws Exception {
        // Keeps running the main looper for about half a second of real time, so late or unwanted
        // requests have a chance to show before the test checks that they did not happen.
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
    }

    static String title(Activity activity) {
        ViewGroup center = (ViewGroup) activity.findViewById(R.id.linearLayoutCenter);
        // The title bar's centre layout can be empty before a title is set, so the empty string is
        // returned then; otherwise its first child is read as the title text.
        return center.getChildCount() == 0 ? "" : ((TextView) center.getChildAt(0)).getText().toString();
    }

    static ListView page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so a page is found without reaching into the adapter; the fragment exists only once the
        // pager has created that position.
        PullToRefreshListView ptr = (PullToRefreshListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position).getView().findViewById(R.id.listView1);
        return ptr.getRefreshableView();
    }

    /** The question list of the first category, loaded. */
    private ActivityInterlocution openCategories() throws Exception {
        Intent intent = hubEntry(R.string.qa_interlocution);
        // Checks that the hub entry targets the category screen, then builds the screen from that
        // same intent.
        assertEquals(ActivityInterlocution.class.getName(), intent.getComponent().getClassName());
        final ActivityInterlocution activity = Robolectric.buildActivity(ActivityInterlocution.class, intent).setup().get();
        // Waits for the first page fragment to exist and for its list to reach 11 entries, which
        // is how large the first loaded page is here.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":0") != null
                && page(activity, 0).getCount() == 11);
        return activity;
    }

    /** Taps the row that shows the text and returns the intent it starts. */
    static Intent tap(Activity activity, ListView list, String text) {
        // Only rows that are themselves TextViews are matched, and each match is clicked at
        // adapter position first visible + child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(text)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
            }
        }
        // Returns null if no activity was started; this call also takes the intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How many requests the server saw with all these parameters. */
    private int requests(String... params) {
        // Counts log lines that contain every given parameter as a whole map entry, opening with
        // "{" or a space and closing with "," or "}", so "start=1" does not match "start=12".
        int n = 0;
        // Server threads add to the log while the test reads it, so the log's own lock is held
        // during the scan.
        synchronized (server.log) {
            for (String line : server.log) {
                boolean all = true;
                for (String p : params) {
                    all &= line.contains(" " + p + ",") || line.contains(" " + p + "}") || line.contains("{" + p + ",");
                }
                n += all ? 1 : 0;
            }
        }
        return n;
    }

    /** A finger drag from one height to another, slow enough not to fling. */
    static void drag(View v, float fromY, float toY) {
        // The events span 2.5 s, which keeps the speed low enough that the view scrolls instead of
        // flinging.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Four moves split the distance into quarters; a drag from 800 to 200 moves to 650, 500,
        // 350 and 200.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 100, toY, 0));
        TestSupport.idle();
    }

    /** Drags the list up until its last row shows. */
    static void toEnd(ListView list) {
        // Tries at most ten drags to bring the last entry into view.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        }
        // One more drag is made while the last row is visible, because a scroll at the end is what
        // asks for the next page.
        drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
    }

    @Test
    public void categoriesTabsPagesPagingRefreshAndOpen() throws Exception {
        final ActivityInterlocution activity = openCategories();
        final GridView tabs = (GridView) activity.findViewById(R.id.gridView1);
        // The server offers three categories.
        assertEquals(3, tabs.getChildCount());
        assertEquals("种植技术", ((TextView) tabs.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        final ListView list = page(activity, 0);
        assertEquals("青稞什么时候播种最好？", ((TextView) list.getChildAt(1)).getText().toString());

        Intent open = tap(activity, list, "土豆种薯怎样挑选？");
        assertEquals(ActivityInterlocutionInfo.class.getName(), open.getComponent().getClassName());
        // The tapped row opens question 3 in category 1.
        assertEquals(3, open.getIntExtra("question_id", -1));
        assertEquals(1, open.getIntExtra("categorie_id", -1));

        // the last row in view loads the next page; past the end the server says 501, and no more is asked
        toEnd(list);
        // The second page adds two entries to the first page's 11, giving 13.
        until(() -> list.getCount() == 13);
        toEnd(list);
        until(() -> requests("start=12", "m=question_list", "categorie_id=1") == 1);
        // Settling and scrolling to the end once more would show any further request; exactly one
        // start=12 request means paging stopped after the refusal.
        settle();
        toEnd(list);
        settle();
        assertEquals(1, requests("start=12", "m=question_list", "categorie_id=1"));
        assertEquals(13, list.getCount());

        // a pull down reloads the first page, and paging starts again
        list.setSelection(0);
        TestSupport.idle();
        drag((View) list.getParent(), 10, list.getHeight() * 0.9f);
        // The refresh replaces the loaded rows with the first page again.
        until(() -> list.getCount() == 11);
        toEnd(list);
        // After a refresh, paging asks for the second page again.
        until(() -> list.getCount() == 13);

        // tabs and pages in step
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager1);
        // Selecting a tab moves the pager and marks only that tab as selected.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).findViewById(R.id.selector).isSelected());
        assertFalse(tabs.getChildAt(0).findViewById(R.id.selector).isSelected());
        // Moving the pager directly also moves the tab selection, so the two stay in step both
        // ways.
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).findViewById(R.id.selector).isSelected());
        assertFalse(tabs.getChildAt(1).findViewById(R.id.selector).isSelected());
        // The third category loads its own page, which has two entries.
        until(() -> page(activity, 2).getCount() == 2);
        assertEquals("青稞条锈病怎么防治？", ((TextView) page(activity, 2).getChildAt(1)).getText().toString());
    }

    /** The question screen as the category list opens it. */
    private ActivityInterlocutionInfo openQuestion(String text) throws Exception {
        ActivityInterlocution categories = openCategories();
        Intent intent = tap(categories, page(categories, 0), text);
        // The question screen is built from the exact intent the list row started, so it gets the
        // same question_id and categorie_id extras.
        return Robolectric.buildActivity(ActivityInterlocutionInfo.class, intent).setup().get();
    }

    @Test
    public void questionShowsItsAnswersWithAuthorsCounts() throws Exception {
        final ActivityInterlocutionInfo info = openQuestion("青稞什么时候播种最好？");
        final ListView answers = ((PullToRefreshListView) info.findViewById(R.id.listView1)).getRefreshableView();
        // The counts text fills in later than the rest of the row, so the wait checks for it too;
        // child 1 is the single answer row.
        until(() -> answers.getChildCount() == 2
                && ((TextView) answers.getChildAt(1).findViewById(R.id.textView4)).getText().length() > 0);
        assertEquals("青稞什么时候播种最好？", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
        // The title shows how many answers the question has.
        assertEquals("共1人回答", title(info));
        View row = answers.getChildAt(1);
        assertEquals("卓玛", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("2016-03-02 10:00", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals("一般在四月中旬，地温稳定在5度以上时播种。", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        assertEquals("提问14 回答1", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void aRecycledAnswerRowKeepsItsOwnAuthorsCounts() throws Exception {
        final ActivityInterlocutionInfo info = openQuestion("青稞什么时候播种最好？");
        final ListView answers = ((PullToRefreshListView) info.findViewById(R.id.listView1)).getRefreshableView();
        List<ModelAnswer> two = new ArrayList<>();
        // The adapter is built outside the activity from the server's first two answers, so
        // getView can be called with a chosen reused row.
        for (JsonElement e : server.list("interlocution_answers")) {
            two.add(new Gson().fromJson(e, ModelAnswer.class));
        }
        AdapterInterlocutionInfo adapter = new AdapterInterlocutionInfo(info, two.subList(0, 2));
        assertEquals("卓玛", two.get(0).getNickname());
        assertEquals("扎西", two.get(1).getNickname());

        // 卓玛's counts come late, after her row was scrolled away and reused for 扎西's answer
        final String key = "/index.php/interlocution/get_nums";
        final StandInServer.Route counts = server.routes.get(key);
        final CountDownLatch late = new CountDownLatch(1);
        // Requests for 卓玛's counts wait on the latch for up to ten seconds, while all others go
        // straight to the original handler.
        server.routes.put(key, r -> {
            if ("卓玛".equals(r.param("username"))) {
                late.await(10, TimeUnit.SECONDS);
            }
            return counts.handle(r);
        });
        try {
            // The row made for position 0 is reused for position 1 while 卓玛's count request is
            // still held.
            View row = adapter.getView(0, null, answers);
            adapter.getView(1, row, answers);
            final TextView count = (TextView) row.findViewById(R.id.textView4);
            // The first count to appear is 扎西's, because 卓玛's reply is blocked.
            until(() -> count.getText().length() > 0);
            String own = count.getText().toString();
            // Releasing the latch lets 卓玛's late reply arrive; the reused row must still show 扎西's
            // name and count.
            late.countDown();
            settle();
            assertEquals("扎西", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertEquals(own, count.getText().toString());
        } finally {
            // Always releases any held server thread and restores the original route, so later
            // tests get normal replies.
            late.countDown();
            server.routes.put(key, counts);
        }
    }

    @Test
    public void answerIsRefusedWhenEmptyAndShowsAfterPosting() throws Exception {
        final ActivityInterlocutionInfo info = openQuestion("油菜开花期要浇几次水？");
        final ListView answers = ((PullToRefreshListView) info.findViewById(R.id.listView1)).getRefreshableView();
        // The screen is ready once the title shows that the question has no answers.
        until(() -> title(info).equals("共0人回答"));

        info.findViewById(R.id.textView2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any pub_answer request is sent.
        assertEquals(0, requests("m=pub_answer"));

        info.findViewById(R.id.textView2).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("要看墒情，一般两次。");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the success toast and the new answer row.
        until(() -> "回答已提交".equals(ShadowToast.getTextOfLatestToast()) && answers.getChildCount() == 2);
        assertEquals("共1人回答", title(info));
        assertEquals("扎西", ((TextView) answers.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
        assertEquals("要看墒情，一般两次。", ((TextView) answers.getChildAt(1).findViewById(R.id.textView3)).getText().toString());
        // The newest stored answer records the logged-in user (id 1) and the opened question (id
        // 4).
        JsonElement stored = server.list("interlocution_answers").get(server.list("interlocution_answers").size() - 1);
        assertEquals(1, stored.getAsJsonObject().get("userid").getAsInt());
        assertEquals(4, stored.getAsJsonObject().get("questionid").getAsInt());
    }

    @Test
    public void aToastAskedForOffTheMainThreadShowsAndTheThreadGoesOn() throws Exception {
        final ActivityInterlocutionInfo info = openQuestion("油菜开花期要浇几次水？");
        // The worker calls showToast off the main thread; it is a daemon so a stuck worker cannot
        // keep the JVM alive.
        Thread worker = new Thread(() -> CommonMethod.showToast(info, "数据读取失败"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        // The thread ended within five seconds, so the call returned without waiting for the main
        // thread.
        assertFalse(worker.isAlive());
        TestSupport.idle();
        // The toast is checked only after the main looper has run.
        assertEquals("数据读取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAnswersListsTheQuestionsIAnswered() throws Exception {
        Intent intent = hubEntry(R.string.qa_my_answers);
        final ActivityMyAnswerListAndQuestion mine = Robolectric.buildActivity(ActivityMyAnswerListAndQuestion.class, intent).setup().get();
        assertEquals("我的回答", title(mine));
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView1)).getRefreshableView();
        // Waits until the loaded answers have filled the list.
        until(() -> list.getCount() > 1);
        Intent open = tap(mine, list, "藏羊怎样驱虫？");
        // The tapped entry opens question 14 in category 2.
        assertEquals(14, open.getIntExtra("question_id", -1));
        assertEquals(2, open.getIntExtra("categorie_id", -1));
    }
}
