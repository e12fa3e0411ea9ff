/*
 * Robolectric tests for the expert question screens: the expert home and its four fields, each
 * field's paged experts and questions, an expert's detail with its newest and hottest questions,
 * asking a question of an expert or of a field, and the personal centre's list of my questions
 * with deletion. setUp takes the server and logs in as its first user. Each screen is built from
 * the intent the previous screen started, and until() polls for asynchronous loads. Paging is
 * driven by pullUp on a pull-to-refresh layout, and whileRefused or a temporarily replaced server
 * route makes a reply fail, to check that the failed page is asked for again on the next pull.
 */
package com.mivator.xznx;

import static com.mivator.xznx.InterlocutionTest.settle;
import static com.mivator.xznx.InterlocutionTest.title;
import static com.mivator.xznx.InterlocutionTest.until;
import static com.mivator.xznx.TestSupport.centreEntry;
import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.waitForToast;
import static com.mivator.xznx.TestSupport.whileRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityAddExpertQuestion;
import com.mivator.xznx.activity.ActivityAddQuestion;
import com.mivator.xznx.activity.ExpertActivity;
import com.mivator.xznx.activity.ExpertDescActivity;
import com.mivator.xznx.activity.ExpertListActivity;
import com.mivator.xznx.activity.QustionListActivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.MineQuestionModel;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.model.QuestionModel;
import com.mivator.xznx.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Experts and questions on the v1 API (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

    /**
     * Home-screen entries for fields 1 to 4, in order; field(n) clicks FIELDS[n - 1].
     */
    private static final int[] FIELDS = { R.id.expert_q_a_1, R.id.expert_q_a_2, R.id.expert_q_a_3, R.id.expert_q_a_4 };

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Logs in as the first user in the server's "users" list.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    private static ExpertActivity home() {
        return Robolectric.buildActivity(ExpertActivity.class, hubEntry(R.string.expert_q_a)).setup().get();
    }

    /** The screen of a field (1 to 4) as the expert home opens it. */
    private static ExpertListActivity field(int field) {
        ExpertActivity home = home();
        home.findViewById(FIELDS[field - 1]).performClick();
        // Builds the field screen from the intent the home just started. That intent carries
        // category_id n, as the first test checks.
        return Robolectric.buildActivity(ExpertListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static View page(FragmentActivity activity, int pager, int position) {
        // FragmentPagerAdapter tags its page fragments "android:switcher:" + pager id + ":" +
        // position. If the page has not been made yet, this throws NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    /** The question list of a pager's page, once it shows that many questions. */
    private static ExpandableListView questions(final FragmentActivity activity, final int pager, final int position, final int count)
            throws Exception {
        // The conditions short-circuit in order, so a page not yet made or an adapter not yet set
        // just keeps the wait going. Matching an exact group count means the page load has
        // finished.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position) != null
                && ((ExpandableListView) page(activity, pager, position).findViewById(R.id.question_list)).getExpandableListAdapter() != null
                && ((ExpandableListView) page(activity, pager, position).findViewById(R.id.question_list)).getExpandableListAdapter().getGroupCount() == count);
        return (ExpandableListView) page(activity, pager, position).findViewById(R.id.question_list);
    }

    private static String question(ExpandableListView list, int group) {
        // Each group is a QuestionModel, and its content is the question text.
        return ((QuestionModel) list.getExpandableListAdapter().getGroup(group)).getContent();
    }

    /** The detail of the field's expert at that place in the grid, as the grid opens it. */
    private static ExpertDescActivity expert(int field, final int position) throws Exception {
        ExpertListActivity list = field(field);
        // Waits until the grid has laid out more children than the position, so
        // getChildAt(position) exists.
        until(() -> list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":0") != null
                && ((GridView) page(list, R.id.viewPager1, 0).findViewById(R.id.expert_list)).getChildCount() > position);
        GridView grid = (GridView) page(list, R.id.viewPager1, 0).findViewById(R.id.expert_list);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ExpertDescActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExpertDescActivity.class, intent).setup().get();
    }

    /** A pull up on a pull-to-refresh layout: its list asks for the next page. */
    private static void pullUp(View layout) {
        // Presses at y 300, moves to y 20 and releases, within 200 ms of event time. The events go
        // to the pull-to-refresh layout, not to the grid or list inside it.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 20, 0));
    }

    private int questionsOf(String key, int value) {
        int n = 0;
        for (JsonElement e : server.list("v1_questions")) {
            JsonObject q = e.getAsJsonObject();
            // A question without the key is not counted.
            n += q.has(key) && q.get(key).getAsInt() == value ? 1 : 0;
        }
        return n;
    }

    @Test
    public void expertHomeOpensEachField() {
        ExpertActivity home = home();
        assertEquals("专家问答", title(home));
        for (int i = 0; i < 4; i++) {
            home.findViewById(FIELDS[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ExpertListActivity.class.getName(), next.getComponent().getClassName());
            // Each entry passes its field number, 1 to 4, as category_id.
            assertEquals(i + 1, next.getIntExtra("category_id", -1));
        }
    }

    @Test
    public void fieldPagesItsExpertsAndItsQuestionsWithAnswers() throws Exception {
        final ExpertListActivity field = field(1);
        assertEquals("种植技术", title(field));
        View experts = page(field, R.id.viewPager1, 0);
        final GridView grid = (GridView) experts.findViewById(R.id.expert_list);
        // The first page holds five experts. The last one must be laid out before a pull up asks
        // for the next page.
        until(() -> grid.getCount() == 5);
        until(() -> grid.getLastVisiblePosition() == 4);
        pullUp(experts.findViewById(R.id.product_list));
        until(() -> grid.getCount() == 6);
        until(() -> grid.getLastVisiblePosition() == 5);
        // With no page left, a pull shows the last_page toast, and the grid keeps its six rows.
        pullUp(experts.findViewById(R.id.product_list));
        waitForToast(field.getString(R.string.last_page));
        assertEquals("多吉", ((TextView) grid.getChildAt(5).findViewById(R.id.name)).getText().toString());

        ((RadioButton) field.findViewById(R.id.tab_questions)).performClick();
        // The questions tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) field.findViewById(R.id.viewPager1)).getCurrentItem());
        final ExpandableListView list = questions(field, R.id.viewPager1, 1, 5);
        assertEquals("油菜播种量多少合适？", question(list, 0));
        assertEquals("温室番茄裂果是什么原因？", question(list, 2));
        // Group 2 has two answers and starts expanded.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
        assertTrue(list.isGroupExpanded(2));
        // Scrolls to the last row, so the pull that follows asks for the next page of questions.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        pullUp(page(field, R.id.viewPager1, 1).findViewById(R.id.product_list));
        questions(field, R.id.viewPager1, 1, 6);
        assertEquals("青稞出苗不齐怎么办？", question(list, 5));
    }

    @Test
    public void fieldPagesShowTheirFirstPageOnceWhenTheirViewsAreMadeAgain() throws Exception {
        final ExpertListActivity field = field(1);
        until(() -> ((GridView) page(field, R.id.viewPager1, 0).findViewById(R.id.expert_list)).getCount() == 5);
        questions(field, R.id.viewPager1, 1, 5);
        FragmentManager fm = field.getSupportFragmentManager();
        Fragment experts = fm.findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":0");
        Fragment questions = fm.findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":1");
        // Detaching and then attaching both page fragments makes their views anew while the
        // fragments themselves are kept.
        fm.beginTransaction().detach(experts).detach(questions).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(experts).attach(questions).commit();
        fm.executePendingTransactions();
        final GridView grid = (GridView) experts.getView().findViewById(R.id.expert_list);
        // The views made again must be filled with the first page once more.
        until(() -> grid.getAdapter() != null && grid.getCount() == 5);
        questions(field, R.id.viewPager1, 1, 5);
        // After settle(), any extra load has had time to land. The counts must still be five, not
        // a first page shown twice.
        settle();
        assertEquals(5, grid.getCount());
        assertEquals(5, questions(field, R.id.viewPager1, 1, 5).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void failedNextPageEndsTheLoadAndIsAskedForAgain() throws Exception {
        final ExpertListActivity field = field(1);
        final View experts = page(field, R.id.viewPager1, 0);
        final GridView grid = (GridView) experts.findViewById(R.id.expert_list);
        until(() -> grid.getCount() == 5 && grid.getLastVisiblePosition() == 4);
        // The pull made while the specialists route refuses fails. The next pull must ask for the
        // same page and add the sixth expert.
        whileRefused(server, "/api/v1/questions/specialists", "=============down", () -> pullUp(experts.findViewById(R.id.product_list)));
        pullUp(experts.findViewById(R.id.product_list));
        until(() -> grid.getCount() == 6);

        ((RadioButton) field.findViewById(R.id.tab_questions)).performClick();
        final ExpandableListView list = questions(field, R.id.viewPager1, 1, 5);
        list.setSelection(list.getCount() - 1);
        until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The same check for the question list: the failed pull must not stop the sixth question
        // from loading on the next pull.
        whileRefused(server, "/api/v1/questions", "=============down", () -> pullUp(page(field, R.id.viewPager1, 1).findViewById(R.id.product_list)));
        pullUp(page(field, R.id.viewPager1, 1).findViewById(R.id.product_list));
        questions(field, R.id.viewPager1, 1, 6);
        assertEquals("青稞出苗不齐怎么办？", question(list, 5));
    }

    @Test
    public void expertDetailShowsHeaderAndNewestAndHottestQuestions() throws Exception {
        ExpertDescActivity desc = expert(1, 0);
        assertEquals("格桑", ((TextView) desc.findViewById(R.id.name)).getText().toString());
        assertEquals("青稞栽培", ((TextView) desc.findViewById(R.id.area_of_expertise)).getText().toString());
        assertEquals("简介:格桑从事青稞栽培研究多年。", ((TextView) desc.findViewById(R.id.summary)).getText().toString());
        // The expert_point radio buttons follow the info pager's current page.
        assertTrue(((RadioButton) desc.findViewById(R.id.expert_point_1)).isChecked());
        ((ViewPager) desc.findViewById(R.id.expert_info)).setCurrentItem(1);
        assertTrue(((RadioButton) desc.findViewById(R.id.expert_point_2)).isChecked());

        ExpandableListView newest = questions(desc, R.id.qustionPager, 0, 3);
        assertEquals("青稞倒伏了还能救吗？", question(newest, 0));
        assertEquals("青稞出苗不齐怎么办？", question(newest, 2));
        ((RadioButton) desc.findViewById(R.id.expert_hot)).performClick();
        assertEquals(1, ((ViewPager) desc.findViewById(R.id.qustionPager)).getCurrentItem());
        ExpandableListView hottest = questions(desc, R.id.qustionPager, 1, 3);
        assertEquals("青稞什么时候追肥？", question(hottest, 0));
        assertEquals("青稞倒伏了还能救吗？", question(hottest, 2));

        desc.findViewById(R.id.qustion).performClick();
        Intent ask = shadowOf(desc).getNextStartedActivity();
        assertEquals(ActivityAddExpertQuestion.class.getName(), ask.getComponent().getClassName());
        // The ask screen receives the expert's id in the "expertId" extra.
        assertEquals(1, ask.getExtras().getInt("expertId"));
    }

    @Test
    public void expertQuestionsRefusedOnOpeningAndOnAPullLoadOnTheNextPull() throws Exception {
        // Each of the expert's lists has one page: it is refused as the screen opens and for one pull.
        StandInServer.Route route = server.routes.get("/api/v1/questions");
        // Refuses only requests whose data has an "order" key and passes any other request to the
        // original route.
        server.routes.put("/api/v1/questions", r -> r.data().has("order") ? StandInServer.error(300, "down") : route.handle(r));
        ExpertDescActivity desc;
        try {
            desc = expert(1, 0);
            // Both lists, the newest and the hottest, are refused as the screen opens.
            until(() -> ShadowToast.shownToastCount() == 2);
            // On each list, a pull must bring one more toast. That shows the failed load ended and
            // a new request was made.
            for (int position = 0; position < 2; position++) {
                int toasts = ShadowToast.shownToastCount();
                pullUp(page(desc, R.id.qustionPager, position).findViewById(R.id.product_list));
                until(() -> ShadowToast.shownToastCount() > toasts);
            }
        } finally {
            // Puts the original route back even if an assertion failed.
            server.routes.put("/api/v1/questions", route);
        }
        // With the route restored, one pull per list loads the first page that the failures left
        // empty.
        pullUp(page(desc, R.id.qustionPager, 0).findViewById(R.id.product_list));
        assertEquals("青稞倒伏了还能救吗？", question(questions(desc, R.id.qustionPager, 0, 3), 0));
        pullUp(page(desc, R.id.qustionPager, 1).findViewById(R.id.product_list));
        assertEquals("青稞什么时候追肥？", question(questions(desc, R.id.qustionPager, 1, 3), 0));
    }

    @Test
    public void askingAnExpertRefusesEmptyTextAndShowsTheQuestionUnderTheExpert() throws Exception {
        ExpertDescActivity desc = expert(1, 1);
        desc.findViewById(R.id.qustion).performClick();
        ActivityAddExpertQuestion ask = Robolectric.buildActivity(ActivityAddExpertQuestion.class,
                shadowOf(desc).getNextStartedActivity()).setup().get();
        assertEquals("向专家提问", title(ask));
        ask.imageViewRight.performClick();
        // An empty question keeps the screen open and stores nothing for this expert.
        waitForToast("问题内容为空");
        assertFalse(ask.isFinishing());
        assertEquals(0, questionsOf("specialist_id", 2));

        ((EditText) ask.findViewById(R.id.qustion_content)).setText("大棚辣椒落花怎么办？");
        ((RadioButton) ask.findViewById(R.id.classafy2)).performClick();
        ask.imageViewRight.performClick();
        waitForToast("完成");
        assertTrue(ask.isFinishing());
        assertEquals(1, questionsOf("specialist_id", 2));
        JsonObject stored = server.list("v1_questions").get(server.list("v1_questions").size() - 1).getAsJsonObject();
        assertEquals(2, stored.get("category_id").getAsInt());
        // user_id is the logged-in user from setUp.
        assertEquals(1, stored.get("user_id").getAsInt());

        // Opening the same expert again shows the new question as the only one in the newest list.
        assertEquals("大棚辣椒落花怎么办？", question(questions(expert(1, 1), R.id.qustionPager, 0, 1), 0));
    }

    @Test
    public void aQuestionTheServerRefusesKeepsItsText() throws Exception {
        ExpertDescActivity desc = expert(1, 1);
        desc.findViewById(R.id.qustion).performClick();
        ActivityAddExpertQuestion ask = Robolectric.buildActivity(ActivityAddExpertQuestion.class,
                shadowOf(desc).getNextStartedActivity()).setup().get();
        // The login has gone stale: the server refuses the ticket.
        CommonField.user = new Gson().fromJson("{\"id\":1,\"ticket\":\"stale\"}", ModelUser.class);
        EditText content = (EditText) ask.findViewById(R.id.qustion_content);
        content.setText("青稞种子播前要晒吗？");
        ask.imageViewRight.performClick();
        waitForToast("ticket");
        // The refused question leaves the screen open with the typed text kept, so it can be sent
        // again.
        assertFalse(ask.isFinishing());
        assertEquals("青稞种子播前要晒吗？", content.getText().toString());
    }

    /** My questions, from the personal centre, once the first tab's questions show. */
    private static QustionListActivity myQuestions() throws Exception {
        QustionListActivity mine = Robolectric.buildActivity(QustionListActivity.class, centreEntry(R.id.my_problem)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.expert_list);
        // The first tab shows three rows once loaded.
        until(() -> list.getChildCount() == 3);
        return mine;
    }

    private static String row(ListView list, int position) {
        // getChildAt takes a child index, not an adapter position, so the first visible position
        // is subtracted. The row must be on screen.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void askingAQuestionNeedsTextAndShowsItInItsFieldAndMyQuestions() throws Exception {
        ActivityAddQuestion ask = Robolectric.buildActivity(ActivityAddQuestion.class, hubEntry(R.string.qa_ask_question)).setup().get();
        View commit = ask.findViewById(R.id.qustion_commit);
        // The commit control stays disabled until the content has text.
        assertFalse(commit.isEnabled());
        ((EditText) ask.findViewById(R.id.qustion_content)).setText("青稞黄矮病怎么识别？");
        assertTrue(commit.isEnabled());
        ((RadioButton) ask.findViewById(R.id.classafy3)).performClick();
        commit.performClick();
        waitForToast("完成");
        assertTrue(ask.isFinishing());

        ExpertListActivity field = field(3);
        ((RadioButton) field.findViewById(R.id.tab_questions)).performClick();
        // The field's question count must equal what the server holds for category 3, with the new
        // question listed first.
        assertEquals("青稞黄矮病怎么识别？", question(questions(field, R.id.viewPager1, 1, questionsOf("category_id", 3)), 0));

        QustionListActivity mine = myQuestions();
        ((ViewGroup) mine.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        final ListView list = (ListView) mine.findViewById(R.id.expert_list);
        until(() -> list.getCount() == 5 && row(list, 0).contains("黄矮病"));
        assertEquals("[病虫防治] 青稞黄矮病怎么识别？", row(list, 0));
    }

    @Test
    public void myQuestionsLoadThePageAgainAfterAFailedReply() throws Exception {
        QustionListActivity mine = myQuestions();
        final ListView list = (ListView) mine.findViewById(R.id.expert_list);
        ((ViewGroup) mine.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        until(() -> list.getCount() == 5);
        list.setSelection(4);
        until(() -> list.getLastVisiblePosition() == 4);
        // The pull made while my_questions refuses fails, and the next pull must load the
        // remaining rows.
        whileRefused(server, "/api/v1/user/questions/my_questions", "down", () -> pullUp(mine.findViewById(R.id.product_list)));
        pullUp(mine.findViewById(R.id.product_list));
        final int total = questionsOf("user_id", 1);
        until(() -> list.getCount() == total);
    }

    @Test
    public void myQuestionsStartOnTheSelectedTabPageAndDelete() throws Exception {
        QustionListActivity mine = myQuestions();
        assertEquals("我的问题", title(mine));
        final ListView list = (ListView) mine.findViewById(R.id.expert_list);
        // The first tab starts out selected, and its questions are the rows shown.
        assertTrue(((ViewGroup) mine.findViewById(R.id.mRadioGroup_content)).getChildAt(0).findViewById(R.id.tv).isSelected());
        assertEquals("[畜牧养殖] 牦牛冬季掉膘怎么办？", row(list, 0));
        assertEquals("[种植技术] 青稞出苗不齐怎么办？", row(list, 2));

        ((ViewGroup) mine.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        until(() -> list.getCount() == 5);
        list.setSelection(4);
        until(() -> list.getLastVisiblePosition() == 4);
        pullUp(mine.findViewById(R.id.product_list));
        final int total = questionsOf("user_id", 1);
        until(() -> list.getCount() == total);

        list.setSelection(0);
        until(() -> list.getFirstVisiblePosition() == 0);
        // Keeps the first row's id to confirm below that the server no longer holds it.
        int id = ((MineQuestionModel) list.getAdapter().getItem(0)).getId();
        long t = SystemClock.uptimeMillis();
        View first = list.getChildAt(0);
        int y = first.getTop() + first.getHeight() / 2;
        // A leftward swipe across the middle of the first row, from x 250 to 100, reveals the
        // row's actions.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
        ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
        // The list drops by one, and the loop below checks that the deleted id is gone from the
        // server.
        until(() -> list.getCount() == total - 1);
        for (JsonElement e : server.list("v1_questions")) {
            assertFalse(e.getAsJsonObject().get("id").getAsInt() == id);
        }
    }
}
