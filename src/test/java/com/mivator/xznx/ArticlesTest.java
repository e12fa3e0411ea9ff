/*
 * Robolectric tests that open the article screens (news channels, policy pages, the farm-stay grid
 * and articles tab, article detail) against the server from TestSupport, then check what they
 * show, which pages they load and which screens they start. Each test reaches a screen through
 * hubEntry or by building the activity, then polls with waitFor, because the loaded data arrives
 * after setup returns. Shared helpers read texts from adapter rows, find a channel page's list by
 * its fragment argument and send slow drags that trigger paging or refresh. Tests that swap a
 * server route for a failing or blocking one put the original back in a finally block.
 */
package com.mivator.xznx;

import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static com.mivator.xznx.TestSupport.whileRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivator.xznx.activity.ActivityConsulting;
import com.mivator.xznx.activity.ActivityConsultingInfo;
import com.mivator.xznx.activity.ActivityMain;
import com.mivator.xznx.activity.AgritainmentDescAct;
import com.mivator.xznx.activity.ArticlesDescAct;
import com.mivator.xznx.activity.FarmStayActivity;
import com.mivator.xznx.activity.RegulationsActivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.fragment.FragmentNongJiaLe;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.server.StandInServer;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * Set before each test from TestSupport.server(); tests replace its routes, read its request
     * log and inspect its stored lists.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Screens read the current user from the static CommonField.user, so the first record of
        // the server's users list is parsed into a ModelUser and placed there before any screen is
        // built.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    /** Taps a row and builds the screen it starts. */
    private static <T extends Activity> T tap(Activity from, AdapterView<?> list, int position, Class<T> screen) {
        // The row view is passed as null and the id equals the position, so the adapter's click
        // listener has only the position to go by.
        list.performItemClick(null, position, position);
        // The shadow returns and removes the intent the tapped screen last started, which next
        // then checks and builds.
        return next(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** Builds the screen the intent starts, checked to be of the class. */
    private static <T extends Activity> T next(Intent next, Class<T> screen) {
        // Fails with both class names when the intent targets another screen; if nothing was
        // started the intent is null and getComponent throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup drives the screen through create, start and resume, so its views exist on return,
        // though data it fetches may still be on its way.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id in the list's rows, as its adapter draws them. */
    private static String rows(AdapterView<?> list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so the
            // texts do not depend on which rows are on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the id, such as a footer drawn by the same adapter, are skipped rather
            // than failing.
            if (row.findViewById(id) != null) {
                sb.append(((TextView) row.findViewById(id)).getText()).append(';');
            }
        }
        // Each text is followed by a semicolon: rows "A" and "B" give "A;B;", and an empty adapter
        // gives "".
        return sb.toString();
    }

    private static void waitForRows(final AdapterView<?> list, final String rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list gets its adapter only after the reply arrives, so a null adapter means
                // keep waiting; the whole joined string must match, so both the count and the
                // order of rows matter.
                return list.getAdapter() != null && rows.equals(rows(list, R.id.title));
            }
        });
    }

    /** The list of the channel page (argument categorie_id) of a consulting screen. */
    private static ListView channelList(FragmentActivity a, int channel) throws Exception {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Skips null slots in the fragment list; pages are matched on the int argument
            // categorie_id, for which a missing key reads as 0.
            if (f != null && f.getArguments().getInt("categorie_id") == channel) {
                return (ListView) f.getView().findViewById(R.id.expert_list);
            }
        }
        // Reached when no page carries the channel, failing the test with the channel number.
        throw new AssertionError("no page for channel " + channel);
    }

    /** A finger drag from one height to another, slow enough not to fling. */
    private static void drag(View v, float fromY, float toY) {
        // All events share the down time t; the four moves come 500 ms apart and each covers a
        // quarter of the distance, so 300 to 50 passes 237.5, 175, 112.5 and 50, and the lift
        // comes 2500 ms after the press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the work the gesture posted, such as a load it started.
        TestSupport.idle();
    }

    private static void waitForText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    @Test
    public void newsBannerTurnsTabsFollowPagesAndRowOpensArticle() throws Exception {
        // hubEntry yields the intent the hub starts for the entry with this label, and next builds
        // the news screen from it.
        final ActivityConsulting news = next(hubEntry(R.string.agricultural), ActivityConsulting.class);
        final Set<String> seen = new HashSet<String>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner changes its title over time; each poll adds the title now shown, so
                // the set keeps every title seen and the wait ends once both have appeared, which
                // shows the banner turning.
                seen.add(text(news, R.id.textView1));
                return seen.contains("青稞高产栽培实用技术要点") && seen.contains("拉萨市示范推广高原蔬菜新品种取…");
            }
        });

        LinearLayout tabs = (LinearLayout) news.findViewById(R.id.mRadioGroup_content);
        ViewPager pages = (ViewPager) news.findViewById(R.id.viewPager2);
        // The news screen has five channel tabs.
        assertEquals(5, tabs.getChildCount());
        waitForRows(channelList(news, 10), "青稞高产栽培实用技术要点;牦牛冬春季补饲技术;设施蔬菜温室管理;");
        // Tapping a tab moves the pager to the same index, and moving the pager selects the
        // matching tab and deselects the old one.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(4);
        TestSupport.idle();
        assertTrue(tabs.getChildAt(4).findViewById(R.id.tv).isSelected());
        assertEquals(false, tabs.getChildAt(2).findViewById(R.id.tv).isSelected());

        ListView list = channelList(news, 12);
        waitForRows(list, "藏香猪规模养殖;");
        // Row 0 of channel 12 starts the article screen with the article's id in the extra "id";
        // the default -1 would show if the extra were missing.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticlesDescAct.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("id", -1));
    }

    @Test
    public void newsChannelRefusedOnOpeningAndOnAPullLoadsItsPageOnTheNextPull() throws Exception {
        // The channel has one page: it is refused as the screen opens and for one pull.
        StandInServer.Route route = server.routes.get("/api/v1/articles");
        // Every request whose data has sort_type 10 gets an error reply with code 300 and message
        // "down"; other channels still go to the original route.
        server.routes.put("/api/v1/articles", r -> r.data().get("sort_type").getAsInt() == 10 ? StandInServer.error(300, "down") : route.handle(r));
        ListView list;
        try {
            ActivityConsulting news = next(hubEntry(R.string.agricultural), ActivityConsulting.class);
            // The refusal shows as a toast ending in the server's message.
            waitForToast("=============down");
            list = channelList(news, 10);
            // Counting toasts first lets the wait below tell a toast from the refused drag apart
            // from the one shown on opening.
            int toasts = ShadowToast.shownToastCount();
            // The drag goes to the layout that holds the list, moving the finger up from 300 to
            // 50.
            drag((View) list.getParent(), 300, 50);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restores the route even when a wait fails, so the next drag and later tests get
            // normal replies.
            server.routes.put("/api/v1/articles", route);
        }
        // The same drag, now with the route restored, must fill the list, so the two refusals did
        // not stop further loads.
        drag((View) list.getParent(), 300, 50);
        waitForRows(list, "青稞高产栽培实用技术要点;牦牛冬春季补饲技术;设施蔬菜温室管理;");
    }

    /** The live threads of java.util.Timer objects. */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Timer runs its tasks on a thread of class java.util.TimerThread, which is not
            // public, so threads are matched by class name; only live ones count.
            if (t.getClass().getName().equals("java.util.TimerThread") && t.isAlive()) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void newsClosedBeforeItsBannerArrivesLeavesNoBannerTimerRunning() throws Exception {
        final String banner = "/api/v1/articles/banner";
        final StandInServer.Route route = server.routes.get(banner);
        final CountDownLatch left = new CountDownLatch(1);
        // The banner route blocks on the latch and answers only after the screen has been closed.
        server.routes.put(banner, r -> {
            left.await();
            return route.handle(r);
        });
        // Timer threads alive before the screen opens, so that at the end only ones started during
        // the test remain.
        Set<Thread> before = timerThreads();
        try {
            ActivityController<ActivityConsulting> news = Robolectric.buildActivity(ActivityConsulting.class).setup();
            // Taps the left image view, then takes the screen through pause, stop and destroy
            // before its banner reply is released.
            news.get().findViewById(R.id.imageViewLeft).performClick();
            news.pause().stop().destroy();
            left.countDown();
            // The pager's adapter appears once the late reply is handled, so the wait ends only
            // after the closed screen has processed the banner.
            final ViewPager pager = (ViewPager) news.get().findViewById(R.id.viewPager1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pager.getAdapter() != null;
                }
            });
        } finally {
            // Releases the blocked request if the test failed before the first countDown; counting
            // down a latch already at zero has no effect.
            left.countDown();
            server.routes.put(banner, route);
        }
        // The difference leaves the timer threads started during the test and still alive; the
        // closed screen must have left none.
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(0, started.size());
    }

    @Test
    public void articleDetailShowsTitleSourceDateSummaryAndBody() throws Exception {
        // The policy screen, whose channel 21 page lists one article.
        RegulationsActivity policies = next(hubEntry(R.string.title_activity_zhengce_fagui), RegulationsActivity.class);
        ListView list = channelList(policies, 21);
        waitForRows(list, "惠农补贴一卡通发放办法;");
        ArticlesDescAct article = tap(policies, list, 0, ArticlesDescAct.class);
        // The title loads after the screen is built; the other fields are checked once it is
        // there.
        waitForText(article, R.id.articles_title, "惠农补贴一卡通发放办法");
        assertEquals("西藏农牧厅", text(article, R.id.articles_form));
        assertEquals("2016-05-19", text(article, R.id.articles_createtiem));
        assertEquals("补贴资金直接发放到农牧民一卡通。", text(article, R.id.articles_desc));
        // The body reaches the WebView through loadDataWithBaseURL, whose last call the shadow
        // records; the HTML must hold an image tag with an absolute address, and the assert
        // message is the body itself.
        String body = shadowOf((WebView) article.findViewById(R.id.articles_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("<img src=\"http://www.farm-info.example/uploads/article9.png\"/>"));
    }

    @Test
    public void policyBannerTitleOpensLegacyDetailWithoutCollectToggle() throws Exception {
        final RegulationsActivity policies = next(hubEntry(R.string.title_activity_zhengce_fagui), RegulationsActivity.class);
        // The policy screen has four channel tabs.
        assertEquals(4, ((ViewGroup) policies.findViewById(R.id.mRadioGroup_content)).getChildCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the banner to show this article's title.
                return text(policies, R.id.textView1).equals("国家农机购置补贴政策");
            }
        });
        // Tapping the banner title starts the info screen with content_id 8.
        policies.findViewById(R.id.textView1).performClick();
        Intent next = shadowOf(policies).getNextStartedActivity();
        assertEquals(8, next.getIntExtra("content_id", -1));
        final ActivityConsultingInfo info = Robolectric.buildActivity(ActivityConsultingInfo.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The body is the field waited on, so the other fields are checked once it has
                // filled.
                return text(info, R.id.textView4).startsWith("购置农机可申请中央财政补贴。");
            }
        });
        assertEquals("国家农机购置补贴政策", text(info, R.id.textView1));
        assertEquals("西藏农牧厅", text(info, R.id.textView2));
        assertEquals("2016-05-20", text(info, R.id.textView3));
        Spanned body = (Spanned) ((TextView) info.findViewById(R.id.textView4)).getText();
        // The body text holds exactly one ImageSpan, the image from the article's HTML.
        assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
        // Elsewhere this tag becomes Boolean.FALSE once the collect state is known (see
        // collectThenUncollectAnArticle); null here shows that state was never set for this
        // detail.
        assertEquals(null, info.findViewById(R.id.imageView6).getTag());
    }

    @Test
    public void farmStayGridPagesFromPageOneToTheLastPage() throws Exception {
        FarmStayActivity stays = next(hubEntry(R.string.farmStay), FarmStayActivity.class);
        GridView grid = (GridView) stays.findViewById(R.id.sellwell_sgridview_staggered);
        View layout = stays.findViewById(R.id.product_list);
        // Page one holds four farm stays.
        waitForRows(grid, "纳木错湖畔民宿;羊卓雍措观景小院;雅鲁藏布大峡谷人家;巴松措林间木屋;");
        // After these two upward drags the grid holds only page two's two rows, so a new page
        // replaces the old one instead of being appended.
        drag(layout, 300, 50);
        drag(layout, 400, 50);
        waitForRows(grid, "鲁朗花海牧场;色季拉山下农庄;");
        drag(layout, 400, 50);
        // A further drag past the last page brings the last_page toast.
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.last_page));
    }

    @Test
    public void farmStayLoadsThePageAgainAfterAFailedReply() throws Exception {
        FarmStayActivity stays = next(hubEntry(R.string.farmStay), FarmStayActivity.class);
        GridView grid = (GridView) stays.findViewById(R.id.sellwell_sgridview_staggered);
        View layout = stays.findViewById(R.id.product_list);
        waitForRows(grid, "纳木错湖畔民宿;羊卓雍措观景小院;雅鲁藏布大峡谷人家;巴松措林间木屋;");
        // The drag made while the tibetan_styles call is refused must not use up the page: the
        // next drag still loads page two.
        drag(layout, 300, 50);
        whileRefused(server, "/api/v1/tibetan_styles", "down", () -> drag(layout, 400, 50));
        drag(layout, 400, 50);
        waitForRows(grid, "鲁朗花海牧场;色季拉山下农庄;");
    }

    @Test
    public void farmStayTabListsItsCategoryAndOpensDetail() throws Exception {
        FarmStayActivity stays = next(hubEntry(R.string.farmStay), FarmStayActivity.class);
        GridView grid = (GridView) stays.findViewById(R.id.sellwell_sgridview_staggered);
        waitForRows(grid, "纳木错湖畔民宿;羊卓雍措观景小院;雅鲁藏布大峡谷人家;巴松措林间木屋;");
        ((ViewGroup) stays.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        // Tapping the second tab replaces the grid's rows with that category's single row.
        waitForRows(grid, "堆龙德庆藏家乐;");
        // The row opens the farm-stay detail, which must show that stay's title, summary and
        // source.
        AgritainmentDescAct stay = tap(stays, grid, 0, AgritainmentDescAct.class);
        waitForText(stay, R.id.articles_title, "堆龙德庆藏家乐");
        assertEquals("藏家乐：藏式家宴与歌舞。", text(stay, R.id.articles_desc));
        assertEquals("西藏旅游网", text(stay, R.id.articles_form));
    }

    /** Opens the hub's farm-stay articles tab and waits for its first page. */
    private static PullToRefreshListView nongJiaLe(ActivityMain hub) throws Exception {
        // Tapping the bottom tab shows the content frame and adds a FragmentNongJiaLe tagged with
        // its class name.
        hub.findViewById(R.id.main_tab_nongjiale).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.content_framelayout).getVisibility());
        Fragment tab = hub.getSupportFragmentManager().findFragmentByTag(FragmentNongJiaLe.class.getName());
        PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.listView1);
        // The first page holds ten rows.
        waitForRows(list.getRefreshableView(), "拉萨农家乐;日喀则农家乐;山南农家乐;林芝农家乐;昌都农家乐;那曲农家乐;阿里农家乐;当雄农家乐;墨竹工卡农家乐;江孜农家乐;");
        return list;
    }

    @Test
    public void farmStayArticlesTabPagesRefreshesAndOpensArticleInItsChannel() throws Exception {
        ActivityMain hub = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final PullToRefreshListView list = nongJiaLe(hub);
        final ListView rows = list.getRefreshableView();
        // Keeps dragging up until the visible items reach the second-to-last adapter position; a
        // drag that loads more rows raises getCount, so the loop goes on until the end of the
        // loaded data is on screen.
        while (rows.getFirstVisiblePosition() + rows.getChildCount() < rows.getCount() - 1) {
            drag(rows, 400, 100);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Twelve rows plus one item ahead of the rows; that leading item is also why
                // position 2 further down is the second row.
                return rows.getAdapter().getCount() == 12 + 1;
            }
        });
        // Page two appended its two rows after the first page's last one.
        assertTrue(rows(rows, R.id.title).endsWith("江孜农家乐;亚东农家乐;米林农家乐;"));

        // Back at the top, the downward drag on the pull view below starts a refresh.
        rows.setSelection(0);
        TestSupport.idle();
        // Log entries from here on belong to the refresh.
        int before = server.log.size();
        drag(list, 100, 400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refresh must drop the appended page, show only the first ten rows again and
                // have finished.
                return rows.getAdapter().getCount() == 10 + 1 && !list.isRefreshing();
            }
        });
        // The refresh asked for the list from start=0.
        assertTrue(server.log.subList(before, server.log.size()).toString().contains("start=0"));

        // Position 2 is the second row; its intent names the article, its category and its
        // channel, and the screen then loads that article's title.
        ActivityConsultingInfo info = tap(hub, rows, 2, ActivityConsultingInfo.class);
        assertEquals(21, info.getIntent().getIntExtra("content_id", -1));
        assertEquals(76, info.getIntent().getIntExtra("categorie_id", -1));
        assertEquals(5, info.getIntent().getIntExtra("channel_id", -1));
        waitForText(info, R.id.textView1, "日喀则农家乐");
    }

    @Test
    public void collectThenUncollectAnArticle() throws Exception {
        ActivityMain hub = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView rows = nongJiaLe(hub).getRefreshableView();
        // Position 1 is the first row of the page.
        final ActivityConsultingInfo info = tap(hub, rows, 1, ActivityConsultingInfo.class);
        final ImageView collect = (ImageView) info.findViewById(R.id.imageView6);
        // The tag turns Boolean.FALSE once the screen knows the article is not collected, and
        // textView6 shows its collect count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.FALSE.equals(collect.getTag()) && text(info, R.id.textView6).equals("0");
            }
        });
        // Each tap flips the state: the count, the icon resource and the server record must all
        // follow, first to collected, then back.
        collect.performClick();
        waitForText(info, R.id.textView6, "1");
        assertEquals(R.drawable.icon_collect_y_white, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Exactly one record, so the tap did not store a duplicate.
        assertEquals(1, articleCollections(20));

        collect.performClick();
        waitForText(info, R.id.textView6, "0");
        assertEquals(R.drawable.icon_collect_n_white, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(0, articleCollections(20));
    }

    /** The seed user's collections of type 4 (articles) of this article on the server. */
    private int articleCollections(int id) {
        // Matches on user_id 1, collection_type 4 and id; duplicates each count, so a result above
        // 1 means the same article was stored twice.
        int n = 0;
        for (JsonElement e : server.list("collections")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == 1 && e.getAsJsonObject().get("collection_type").getAsInt() == 4
                    && e.getAsJsonObject().get("id").getAsInt() == id) {
                n++;
            }
        }
        return n;
    }
}
