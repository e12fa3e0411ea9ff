/*
 * Robolectric tests that drive the contact book, its SOS and notice calls, the teleconference
 * picker, the phone book's group call and the joint-household registration screens against the
 * server that TestSupport.server() returns. The tests check what the screens show and what the
 * server records in its "calls", "contact_books" and "slh_members" lists and in its request log.
 * Each screen is reached by building the activity named in an intent, either a hub entry or the
 * intent the previous screen started, and waitFor polls until asynchronous loads land. Tests that
 * change the server's books undo the change in a finally block, so the edit does not outlive the
 * test even when an assertion fails.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityCall;
import com.mivator.xznx.activity.ActivityContact;
import com.mivator.xznx.activity.ActivityTeleconference;
import com.mivator.xznx.activity.BookListActivity;
import com.mivator.xznx.activity.CallActivity;
import com.mivator.xznx.activity.CropImageActivity;
import com.mivator.xznx.activity.RegisterSLHAvtivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.model.nmodel.LocalArea;
import com.mivator.xznx.server.StandInServer;
import com.mivator.xznx.ui.tree.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Handle to the server, taken again before each test; calls(), registered() and registers()
     * read its lists and log.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Every test starts as this user. Tests that reassign its mobile rely on this line to
        // reset it, because CommonField.user is static and would otherwise keep the change.
        CommonField.user = new Gson().fromJson("{\"id\":1,\"mobile\":\"13800000001\",\"ticket\":\"ticket-1\",\"name\":\"扎西\"}", ModelUser.class);
    }


    /**
     * Takes the intent the given screen last started and builds the activity it names.
     * Robolectric's getNextStartedActivity consumes that intent, so two calls in a row read two
     * different starts.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return next(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** Builds the screen the intent starts, checked to be of the class. */
    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        // Comparing class names makes a wrong navigation fail here, with both names shown, rather
        // than later with a ClassCastException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Copies the server's "calls" list, in recorded order, so a test can take the last entry as
     * the call it just placed.
     */
    private List<JsonObject> calls() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("calls")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * Names of the rows the adapter currently exposes, in order. Each item must be a tree Node.
     * The result changes as branches open and close, so any index taken from it is only valid
     * until the next click.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Node) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Opens the contact book from its hub entry and returns once the tree list has an adapter,
     * which is when the book has been shown.
     */
    private static ActivityContact contactBook() throws Exception {
        final ActivityContact contact = next(hubEntry(R.string.contact_book), ActivityContact.class);
        waitFor(() -> ((ListView) contact.findViewById(R.id.listView1)).getAdapter() != null);
        return contact;
    }

    /**
     * Root view of the fragment declared in the layout with this id. It throws
     * NullPointerException if there is no such fragment.
     */
    private static View fragmentView(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

    @Test
    public void contactTreeOpensClosesDialsAndUsesCurrentCache() throws Exception {
        ActivityContact contact = contactBook();
        ListView list = (ListView) contact.findViewById(R.id.listView1);
        // The village root comes first, and the joint-household unit rows are already visible
        // before anything is expanded.
        assertEquals("岗巴村", rows(list).get(0));
        assertTrue(rows(list).contains("第一双联户"));
        int committee = rows(list).indexOf("岗巴村村委会");
        // Tapping the committee row expands it, which adds its member rows. That is why the member
        // index is looked up only after this click.
        list.performItemClick(null, committee, committee);
        int member = rows(list).indexOf("村支书 次仁");
        list.performItemClick(null, member, member);
        // Tapping a member row starts a dial intent carrying that member's phone; it does not
        // start a call screen.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000011"), dial.getData());
        // A second tap on the committee row collapses it and removes its member rows, so the
        // member's index becomes -1.
        list.performItemClick(null, committee, committee);
        assertEquals(-1, rows(list).indexOf("村支书 次仁"));

        // The book is unchanged, so the server answers "0" and the stored copy is shown.
        String stored = contact.getSharedPreferences("xznxw", 0).getString("contact_data", "");
        // Only the stored copy is renamed, and commit() writes it synchronously. The reopened book
        // showing the altered name proves it displayed the cache rather than fresh server data.
        contact.getSharedPreferences("xznxw", 0).edit().putString("contact_data", stored.replace("岗巴村", "缓存村")).commit();
        assertEquals("缓存村", rows((ListView) contactBook().findViewById(R.id.listView1)).get(0));
    }

    @Test
    public void unitWithNoMembersKeepsTheTreeAndItsFamilies() throws Exception {
        // The book lists a joint household whose member list is empty; the stored copy is shown.
        SharedPreferences prefs = contactBook().getSharedPreferences("xznxw", 0);
        JsonObject stored = new Gson().fromJson(prefs.getString("contact_data", ""), JsonObject.class);
        // Empties the member array of the second unit (index 1 of "slh") in the stored copy while
        // leaving its families in place.
        stored.getAsJsonObject("data").getAsJsonArray("slh").get(1).getAsJsonObject().add("member", new JsonArray());
        prefs.edit().putString("contact_data", stored.toString()).commit();
        ListView list = (ListView) contactBook().findViewById(R.id.listView1);
        int unit = rows(list).indexOf("第二双联户");
        // Expanding the memberless unit must still bring up its families in the tree.
        list.performItemClick(null, unit, unit);
        assertTrue(rows(list).contains("卓玛家"));
    }

    @Test
    public void sosCallsCommitteeAndFailedNoticeCanBeRetried() throws Exception {
        ActivityContact contact = contactBook();
        // linearLayout1 starts an ActivityCall whose first fragment reports the call state.
        contact.findViewById(R.id.linearLayout1).performClick();
        final ActivityCall sos = next(contact, ActivityCall.class);
        final TextView state = (TextView) fragmentView(sos, R.id.fragment1).findViewById(R.id.textView1);
        // Polls until the state text reads as calling. The call checked below is taken as the last
        // entry the server recorded.
        waitFor(() -> "正在呼叫".equals(state.getText().toString()));
        JsonObject call = calls().get(calls().size() - 1);
        assertEquals("alarm", call.get("kind").getAsString());
        // The alarm goes to both committee phones, in book order.
        assertEquals("[\"13800000011\",\"13800000012\"]", call.get("to").toString());

        // A phone outside every book is refused; once it is in the book, retry places the call.
        CommonField.user.setMobile("13800000099");
        // With a mobile found in no book, the notice fails and the second fragment, which holds
        // the retry control, becomes visible.
        contact.findViewById(R.id.linearLayout3).performClick();
        final ActivityCall notice = next(contact, ActivityCall.class);
        waitFor(() -> fragmentView(notice, R.id.fragment2).getVisibility() == View.VISIBLE);
        // Reaches into the server's first book (second unit, second family). Adding the user's
        // phone to that family lets the retried notice succeed.
        JsonObject family = server.list("contact_books").get(0).getAsJsonObject().getAsJsonArray("slh").get(1)
                .getAsJsonObject().getAsJsonArray("list").get(1).getAsJsonObject();
        family.getAsJsonArray("member").add(new Gson().fromJson("{\"staffname\":\"新\",\"staffphone\":\"13800000099\"}", JsonObject.class));
        try {
            // textView2 in the failure fragment re-sends the notice, now against the changed book.
            fragmentView(notice, R.id.fragment2).findViewById(R.id.textView2).performClick();
            final TextView retried = (TextView) fragmentView(notice, R.id.fragment1).findViewById(R.id.textView1);
            // Both conditions are needed: the state must show calling, and the failure fragment
            // must be hidden again.
            waitFor(() -> "正在呼叫".equals(retried.getText().toString())
                    && fragmentView(notice, R.id.fragment2).getVisibility() != View.VISIBLE);
            assertEquals("notice", calls().get(calls().size() - 1).get("kind").getAsString());
            assertTrue(calls().get(calls().size() - 1).get("to").toString().contains("13800000002"));
        } finally {
            // Removes the member added above, which the add put at index 1 behind the family's
            // existing member.
            family.getAsJsonArray("member").remove(1);
        }
    }

    @Test
    public void teleconferenceCallsPickedMembers() throws Exception {
        ActivityContact contact = contactBook();
        // linearLayout2 starts the teleconference picker.
        contact.findViewById(R.id.linearLayout2).performClick();
        ActivityTeleconference conference = next(contact, ActivityTeleconference.class);
        ExpandableListView list = (ExpandableListView) conference.findViewById(R.id.expandableListView);
        // Pairs of group and child index. The pair {2,0} appears twice, so the second tap unpicks
        // it and three people remain: 0/0, 1/1 and 2/1.
        int[][] picks = {{0, 0}, {1, 1}, {2, 1}, {2, 0}, {2, 0}};
        for (int[] p : picks) {
            list.expandGroup(p[0]);
            // A child has a flat position only once its group is expanded. The packed child
            // position is converted to the flat index that performItemClick expects.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(p[0], p[1])), 0);
        }
        conference.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(conference).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The remaining picks travel as a JSON array in the "pns" extra, in the order they were
        // picked, with the unpicked member gone.
        assertEquals("[{\"mobile\":\"13800000011\",\"name\":\"次仁\"},{\"mobile\":\"13800000002\",\"name\":\"卓玛\"},"
                + "{\"mobile\":\"13800000021\",\"name\":\"央金\"}]", call.getStringExtra("pns"));
    }

    @Test
    public void teleconferenceOfACommitteeMemberWithoutFamilyShowsAnEmptyFamilyGroup() throws Exception {
        // Adds a committee member who belongs to no family, then makes the user that member.
        JsonArray committee = server.list("contact_books").get(0).getAsJsonObject().getAsJsonObject("cwh").getAsJsonArray("member");
        committee.add(new Gson().fromJson("{\"duty\":\"会计\",\"staffname\":\"洛桑\",\"staffphone\":\"13800000031\"}", JsonObject.class));
        CommonField.user.setMobile("13800000031");
        try {
            ActivityContact contact = contactBook();
            contact.findViewById(R.id.linearLayout2).performClick();
            ExpandableListView list = (ExpandableListView) next(contact, ActivityTeleconference.class).findViewById(R.id.expandableListView);
            // Group 2 is the user's family group. Expanded with no children, the list counts only
            // the three group rows.
            list.expandGroup(2);
            assertEquals(3, list.getCount());
        } finally {
            // Drops the committee member appended above.
            committee.remove(committee.size() - 1);
        }
    }

    private static BookListActivity bookList() throws Exception {
        // Opens the phone book and returns once the loading overlay is gone.
        final BookListActivity book = next(hubEntry(R.string.slh_book_list), BookListActivity.class);
        waitFor(() -> book.findViewById(R.id.loading_root_linearLayout).getVisibility() == View.GONE);
        return book;
    }

    private static ViewGroup section(Activity book, int id) {
        return (ViewGroup) book.findViewById(id);
    }

    private static CheckBox check(Activity book, int list, int row) {
        // Rows are direct children of the section layout, and each row has its own
        // choose_checkbox.
        return (CheckBox) section(book, list).getChildAt(row).findViewById(R.id.choose_checkbox);
    }

    @Test
    public void phoneBookPicksSectionsAndMembersAndGroupCallsThem() throws Exception {
        BookListActivity book = bookList();
        // The row counts for the cunwei, huzhang, huzhu and unknow sections come from the server's
        // book.
        assertEquals(2, section(book, R.id.cunwei_linearlistview).getChildCount());
        assertEquals(2, section(book, R.id.huzhang_linearlistview).getChildCount());
        assertEquals(3, section(book, R.id.huzhu_linearlistview).getChildCount());
        assertEquals(1, section(book, R.id.unknow_linearlistview).getChildCount());
        // Calling with nobody picked shows the no_choose_anyone toast.
        book.findViewById(R.id.call_linear_layout).performClick();
        assertEquals(text(R.string.no_choose_anyone), ShadowToast.getTextOfLatestToast());

        // huzhang_btn picks its whole section (two rows). With one unknow row added, that makes
        // three members in horizontal_list.
        book.findViewById(R.id.huzhang_btn).performClick();
        check(book, R.id.unknow_linearlistview, 0).performClick();
        assertEquals(3, section(book, R.id.horizontal_list).getChildCount());
        book.findViewById(R.id.call_linear_layout).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        // The group call intent carries type 1, and the server later records that same type.
        assertEquals(1, intent.getIntExtra("type", 0));

        final CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // Names follow the pick order: the two huzhang rows, then the unknow row.
        assertEquals("呼叫：扎西、卓玛、达瓦", ((TextView) call.findViewById(R.id.call_members_tview)).getText().toString());
        final TextView state = (TextView) fragmentView(call, R.id.fragment1).findViewById(R.id.textView1);
        waitFor(() -> "正在呼叫".equals(state.getText().toString()));
        JsonObject placed = calls().get(calls().size() - 1);
        assertEquals(1, placed.get("type").getAsInt());
        // The phones are in the same order as the names shown on screen.
        assertEquals("[\"13800000001\",\"13800000002\",\"13800000024\"]", placed.get("to").toString());
    }

    @Test
    public void unpickingRemovesTheMember() throws Exception {
        BookListActivity book = bookList();
        ViewGroup picked = section(book, R.id.horizontal_list);
        // Checks row 0, checks row 1, then unchecks row 0, which leaves only row 1 picked.
        check(book, R.id.huzhu_linearlistview, 0).performClick();
        check(book, R.id.huzhu_linearlistview, 1).performClick();
        check(book, R.id.huzhu_linearlistview, 0).performClick();
        assertEquals(1, picked.getChildCount());
        // The single chip is the row-1 member's.
        assertEquals("普", ((TextView) picked.getChildAt(0).findViewById(R.id.item_member_big_tview)).getText().toString());
        // huzhu_btn toggles the whole section. The first press gives three chips, so row 1 is not
        // added twice, and the second press clears all of them.
        book.findViewById(R.id.huzhu_btn).performClick();
        assertEquals(3, picked.getChildCount());
        book.findViewById(R.id.huzhu_btn).performClick();
        assertEquals(0, picked.getChildCount());
    }

    private static RegisterSLHAvtivity registration() throws Exception {
        final RegisterSLHAvtivity register = next(hubEntry(R.string.slh_register), RegisterSLHAvtivity.class);
        // Reads the private areas field by reflection and waits until it is set, so the area lists
        // have loaded before any area field is touched.
        final java.lang.reflect.Field areas = RegisterSLHAvtivity.class.getDeclaredField("areas");
        areas.setAccessible(true);
        waitFor(() -> areas.get(register) != null);
        return register;
    }

    /** Touches an area field and picks the named area from the list it opens. */
    private static void pick(Activity register, int field, String name) throws Exception {
        // Remembers the current dialog so the wait below can tell when the touch has opened a new
        // one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        long now = SystemClock.uptimeMillis();
        // The field is driven by a raw ACTION_DOWN at (1,1) rather than by performClick.
        register.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches rows by LocalArea name and clicks the first one that matches.
            if (name.equals(((LocalArea) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A name the list lacks fails the test instead of leaving the field empty.
        throw new AssertionError("no area " + name);
    }

    private static void fill(Activity register, String name) {
        ((EditText) register.findViewById(R.id.editText_name)).setText(name);
        ((EditText) register.findViewById(R.id.editText_phone)).setText("13900000055");
        ((EditText) register.findViewById(R.id.editText_idCard)).setText("540000199001011234");
    }

    /** Takes the ID photo with the camera, crops it, and waits for its upload. */
    private static void takeIdPhoto(final RegisterSLHAvtivity register) throws Exception {
        // The photo flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        register.findViewById(R.id.pic_layout).performClick();
        // The popup's photograph option starts the camera. Its EXTRA_OUTPUT uri names the file the
        // test writes below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(register).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A cancelled camera result must not start cropping.
        shadowOf(register).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(register).getNextStartedActivity());
        // Writes a real 60x40 JPEG at the camera's output path so the crop screen has an image to
        // decode.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only this successful result leads on to the crop screen.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(register).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_sure).performClick();
        // Feeds the crop screen's own result code and intent back to registration, the way the
        // framework would once the crop finishes.
        shadowOf(register).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Returns only when the front ID image view has been made visible.
        waitFor(() -> register.findViewById(R.id.img_id_front).getVisibility() == View.VISIBLE);
    }

    /**
     * First member the server stored with this name, or null if there is none.
     */
    private JsonObject registered(String name) {
        for (JsonElement e : server.list("slh_members")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int registers() {
        int n = 0;
        // The log is iterated while holding its own lock, so a concurrent append cannot break the
        // iteration.
        synchronized (server.log) {
            for (String line : server.log) {
                // Only POSTs to the register endpoint are counted.
                n += line.startsWith("POST /api/v1/slh/register") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void registrationSendsChosenVillageAndRoles() throws Exception {
        final RegisterSLHAvtivity register = registration();
        fill(register, "索朗");
        takeIdPhoto(register);
        // Areas are picked from city down to village, in that order.
        pick(register, R.id.editText_shi, "日喀则市");
        pick(register, R.id.editText_xian, "岗巴县");
        pick(register, R.id.editText_xiang, "岗巴镇");
        pick(register, R.id.editText_cun, "昌龙村");
        ((CheckBox) register.findViewById(R.id.checkbox_huzhu)).setChecked(true);
        register.findViewById(R.id.btn_submit).performClick();
        waitForToast(text(R.string.register_slh_success));
        // A successful registration finishes the screen.
        assertTrue(register.isFinishing());
        JsonObject member = registered("索朗");
        assertEquals(2112, member.get("village_id").getAsInt());
        assertEquals(1, member.get("is_manager").getAsInt());
        assertEquals(0, member.get("is_leader").getAsInt());
        // The stored idcard_image path, with "/" in front, must be a key of the server's uploaded
        // images, which ties the member to the photo taken above.
        assertTrue(server.images.containsKey("/" + member.get("idcard_image").getAsString()));
    }

    @Test
    public void registrationWithoutNameIsHeldBack() throws Exception {
        RegisterSLHAvtivity register = registration();
        fill(register, "");
        takeIdPhoto(register);
        // Comparing the request count before and after shows the empty name blocked the request,
        // not merely that a toast appeared.
        int before = registers();
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals(text(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, registers());
    }

    @Test
    public void changingCityAsksForAVillageOfTheNewPlace() throws Exception {
        final RegisterSLHAvtivity register = registration();
        fill(register, "格桑");
        takeIdPhoto(register);
        pick(register, R.id.editText_shi, "日喀则市");
        pick(register, R.id.editText_xian, "岗巴县");
        pick(register, R.id.editText_xiang, "岗巴镇");
        pick(register, R.id.editText_cun, "岗巴村");
        // A new city invalidates the village picked earlier. Picking a county and a town again
        // still leaves no village set.
        pick(register, R.id.editText_shi, "拉萨市");
        pick(register, R.id.editText_xian, "堆龙德庆区");
        pick(register, R.id.editText_xiang, "乃琼镇");
        int before = registers();
        register.findViewById(R.id.btn_submit).performClick();
        // Submitting without a village shows the incomplete-info toast and sends nothing.
        assertEquals(text(R.string.please_complete_all_info), ShadowToast.getTextOfLatestToast());
        assertEquals(before, registers());
        pick(register, R.id.editText_cun, "波玛村");
        register.findViewById(R.id.btn_submit).performClick();
        waitForToast(text(R.string.register_slh_success));
        // The stored village is the one from the new city, not the one picked first.
        assertEquals(1211, registered("格桑").get("village_id").getAsInt());
    }
}
