/*
 * Robolectric tests of the sell and buy forms: filling them in, attaching a photo from the album
 * or the camera, cropping it, uploading it and sending the post. They check the results on the
 * server object, through its posts, its image map and its request log, and in the hub lists
 * afterwards. Two content providers here answer the forms' queries for a picked image, one with a
 * file path and one without. Photos are 300x200 JPEGs drawn by picture(), so the crop's result can
 * be checked pixel by pixel. setUp and tearDown match MarketTest's, and its row and wait helpers
 * are reused.
 */
package com.mivator.xznx;

import static com.mivator.xznx.MarketTest.hubTab;
import static com.mivator.xznx.MarketTest.rowText;
import static com.mivator.xznx.MarketTest.waitForRows;
import static com.mivator.xznx.TestSupport.hubEntry;
import static com.mivator.xznx.TestSupport.idle;
import static com.mivator.xznx.TestSupport.server;
import static com.mivator.xznx.TestSupport.text;
import static com.mivator.xznx.TestSupport.waitFor;
import static com.mivator.xznx.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.activity.ActivityAddBuying;
import com.mivator.xznx.activity.ActivityAddSell;
import com.mivator.xznx.activity.CropImageActivity;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.model.ConsultingTitle;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /**
     * Set in setUp; the tests read its sell_buys, images and log.
     */
    private StandInServer server;

    /** The phone's media store: every picked image's row names the file PICKED. */
    public static class Media extends ContentProvider {
        /**
         * A test sets this before the form reads the picked image; query hands the form this path.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection and selection are ignored; the answer is always one row with
            // picked in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The forms only query the providers; the other operations do nothing and return null
            // or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picker's provider that knows no file path: its rows name the picture only. */
    public static class Documents extends Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only DISPLAY_NAME and no DATA column, so anyone looking for a file
            // path finds none.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"picked.jpg"});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = server();
        // Posting needs a signed-in user, read from CommonField.user.
        CommonField.user = new Gson().fromJson(server.list("users").get(0), ModelUser.class);
    }

    @After
    public void tearDown() throws Exception {
        // The same wait as in MarketTest, so uploads and posts still running finish before the
        // next test.
        MarketTest.settle();
    }

    /** A 300x200 JPEG: red bands 50 pixels wide at the left and right, green between. */
    static File picture(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // i % 300 is the pixel's column: columns 0-49 and 250-299 are red, 50-249 green. For
            // example i = 310 is column 10 of row 1, so it is red.
            pixels[i] = i % 300 < 50 || i % 300 >= 250 ? Color.RED : Color.GREEN;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so the colour checks later use margins rather than
            // exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static Spinner spinner(Activity form, int id) {
        return (Spinner) form.findViewById(id);
    }

    static void fill(Activity form, String min, String max, String title, String content) {
        ((EditText) form.findViewById(R.id.price_min)).setText(min);
        ((EditText) form.findViewById(R.id.price_max)).setText(max);
        ((EditText) form.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.content)).setText(content);
    }

    static String shownProduct(Activity form) {
        // The spinner's selected row view shows the product name in textView1. getSelectedView
        // returns null when the spinner holds no products.
        TextView shown = (TextView) spinner(form, R.id.product_name).getSelectedView().findViewById(R.id.textView1);
        return shown.getText().toString();
    }

    /** Taps a view with a finger (a tap on a disabled view does nothing). */
    static void tap(android.view.View view) {
        // A drag that never moves gives down, move and up at (5,5). Unlike performClick, it goes
        // through touch dispatch, which a disabled view does not turn into a click.
        MarketTest.drag(view, 5, 5, 5, 5);
    }

    /** Picks the photo source in the form's popup and returns the Intent it starts. */
    static Intent photoSource(Activity form, int source) {
        form.findViewById(R.id.product_image).performClick();
        // The product image click opens a popup; the source button is clicked inside it, and the
        // form's next started Intent is the picker or the camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
        return shadowOf(form).getNextStartedActivity();
    }

    /** Waits for the server to hold a post with the title, and returns it. */
    JsonObject waitForPost(final String title) throws Exception {
        // A one-element array lets the lambda store the match. If several posts share the title,
        // the last one in server order is returned.
        final JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonElement e : MarketTest.sellBuys(server)) {
                if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                    found[0] = e.getAsJsonObject();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the form to be cleared, as it is once the server took the post. */
    static void waitForCleared(Activity form) throws Exception {
        waitFor(() -> ((EditText) form.findViewById(R.id.title)).getText().length() == 0);
    }

    /** The images the server holds. */
    Set<String> images() {
        synchronized (server.images) {
            // The key set is copied under the map's lock, so callers can compare sets while the
            // server keeps writing.
            return new HashSet<>(server.images.keySet());
        }
    }

    /** Waits for the upload the form sends and for the form to show the stored image. */
    String waitForUpload(final Set<String> before) throws Exception {
        waitFor(() -> images().size() > before.size());
        Set<String> added = images();
        added.removeAll(before);
        // The first key not in before, minus its leading slash, is the stored path. If two uploads
        // land at once, whichever the set yields first is taken.
        final String path = added.iterator().next().substring(1);
        // The form has shown the stored image once the server has logged a GET of that path.
        waitFor(() -> server.log.contains("GET /" + path + " {}"));
        return path;
    }

    @Test
    public void postBuyRequestWithAlbumPhoto() throws Exception {
        Intent next = hubEntry(R.string.post_buy);
        ActivityAddBuying form = Robolectric.buildActivity(ActivityAddBuying.class, next).setup().get();
        // The product spinner shows its first product only after the category lists have loaded.
        waitFor(() -> "油菜籽".equals(shownProduct(form)));
        spinner(form, R.id.classify_1).setSelection(1);
        // Choosing category 1 reloads the subcategories. The wait needs both the new first
        // subcategory (id 20) and its first product before the test goes on.
        waitFor(() -> ((ConsultingTitle) spinner(form, R.id.classify_2).getAdapter().getItem(0)).id == 20
                && "牦牛肉".equals(shownProduct(form)));
        spinner(form, R.id.classify_2).setSelection(1);
        waitFor(() -> "藏羊肉".equals(shownProduct(form)));
        // Area position 2 is sent as area_id 3, as checked below.
        spinner(form, R.id.area).setSelection(2);
        fill(form, "30", "40", "求购藏羊肉", "要两百斤");

        Intent pick = photoSource(form, R.id.albumSelect);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Media.picked = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/picked.jpg").getPath();
        Robolectric.buildContentProvider(Media.class).create("media");
        Set<String> images = images();
        // receiveResult hands the picker's reply to the form's onActivityResult, as the platform
        // does after a pick.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String cover = waitForUpload(images);

        TextView send = (TextView) form.findViewById(R.id.send);
        assertTrue(send.isEnabled());
        tap(send);
        JsonObject post = waitForPost("求购藏羊肉");
        assertEquals(2, post.get("type").getAsInt());
        // Category position 1 is sent as product_category_id 2, and subcategory position 1 as
        // sort_type 21, the one after 20.
        assertEquals(2, post.get("product_category_id").getAsInt());
        assertEquals(21, post.get("sort_type").getAsInt());
        assertEquals("藏羊肉", post.get("product_name").getAsString());
        assertEquals(3, post.get("area_id").getAsInt());
        assertEquals("30", post.get("price_min").getAsString());
        assertEquals(cover, post.get("cover").getAsString());
        waitForCleared(form);
        // Once the form is cleared, its empty fields disable send again.
        assertFalse(send.isEnabled());

        Activity main = hubTab(R.id.main_tab_buying);
        waitForRows(main, 10);
        assertEquals("求购藏羊肉", rowText(main, 0, R.id.title));
    }

    @Test
    public void postSellOfferWithCameraPhotoCroppedToASquare() throws Exception {
        ActivityAddSell form = Robolectric.buildActivity(ActivityAddSell.class, hubEntry(R.string.post_sell)).setup().get();
        waitFor(() -> "油菜籽".equals(shownProduct(form)));
        fill(form, "5", "6", "出售油菜籽", "今年新收");

        Intent camera = photoSource(form, R.id.photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera Intent names the file the photo must go to; the test writes the picture there
        // itself.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // Backing out of the camera opens no crop screen.
        shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(form).getNextStartedActivity());
        picture(photo);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the photo's path under PATH.
        assertEquals(photo, crop.getStringExtra("PATH"));

        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_sure).performClick();
        assertTrue(cropper.isFinishing());
        Bitmap square = BitmapFactory.decodeFile(photo);
        // Cropping 300x200 to 200x200 keeps the full height and cuts the width to 200.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Pixel (10, 100) is green, so the crop kept the middle columns 50-249: its x 10 was
        // column 60 of the original. A crop taken from the left edge would be red there.
        assertTrue(Color.green(square.getPixel(10, 100)) > 200 && Color.red(square.getPixel(10, 100)) < 60);
        Set<String> images = images();
        // The cropper's result code and Intent are passed back to the form by hand, as the
        // platform would.
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String cover = waitForUpload(images);

        tap(form.findViewById(R.id.send));
        JsonObject post = waitForPost("出售油菜籽");
        assertEquals(1, post.get("type").getAsInt());
        assertEquals(cover, post.get("cover").getAsString());
        Activity main = hubTab(R.id.main_tab_provision);
        waitForRows(main, 10);
        assertEquals("油菜籽", rowText(main, 0, R.id.product_category));
        // 5 and 6 show as 5-6 followed by the price_unit string.
        assertEquals("5-6" + text(R.string.price_unit), rowText(main, 0, R.id.price_min));
    }

    /** Opens the camera from the form, rebuilds the form as the phone does, then the camera returns. */
    static void cameraReturnsToARebuiltForm(ActivityController<? extends Activity> controller) throws Exception {
        Intent camera = photoSource(controller.get(), R.id.photograph);
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        picture(photo);
        // recreate destroys the activity and builds a new instance, as on a configuration change;
        // that new instance receives the camera result and must still know the photo path.
        Activity form = controller.recreate().get();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getStringExtra("PATH"));
    }

    @Test
    public void aFormRebuiltWhileTheCameraIsOpenStillCropsThePhoto() throws Exception {
        // Both forms are checked the same way.
        cameraReturnsToARebuiltForm(Robolectric.buildActivity(ActivityAddSell.class, hubEntry(R.string.post_sell)).setup());
        cameraReturnsToARebuiltForm(Robolectric.buildActivity(ActivityAddBuying.class, hubEntry(R.string.post_buy)).setup());
    }

    @Test
    public void aPickedPhotoWithoutAFilePathIsReportedAndNothingSent() throws Exception {
        Robolectric.buildContentProvider(Documents.class).create("documents");
        Activity[] forms = {
            Robolectric.buildActivity(ActivityAddSell.class, hubEntry(R.string.post_sell)).setup().get(),
            Robolectric.buildActivity(ActivityAddBuying.class, hubEntry(R.string.post_buy)).setup().get() };
        for (Activity form : forms) {
            Intent pick = photoSource(form, R.id.albumSelect);
            Set<String> images = images();
            // Reset so the toast that is waited for must come from this form and not from the
            // first pass of the loop.
            ShadowToast.reset();
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/document/7")));
            waitForToast(text(R.string.data_image_erro));
            // Nothing is uploaded: the server's image set is the same as before the pick.
            assertEquals(images, images());
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void cancellingTheCropReturnsAnEmptyPath() throws Exception {
        String photo = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/cancel.jpg").getPath();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra("PATH", photo)).setup().get();
        cropper.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cropper.isFinishing());
        // Cancel returns RESULT_CANCELED with an empty PATH and leaves the file uncropped, still
        // 300 pixels wide.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertEquals("", shadowOf(cropper).getResultIntent().getStringExtra("PATH"));
        assertEquals(300, BitmapFactory.decodeFile(photo).getWidth());
    }

    @Test
    public void sendWithAMissingFieldIsHeldBack() throws Exception {
        ActivityAddBuying form = Robolectric.buildActivity(ActivityAddBuying.class, hubEntry(R.string.post_buy)).setup().get();
        waitFor(() -> "油菜籽".equals(shownProduct(form)));
        fill(form, "30", "40", "", "要两百斤");
        // The log size before the tap, so only lines logged after it are searched.
        int before = server.log.size();
        TextView send = (TextView) form.findViewById(R.id.send);
        // Send starts disabled while the title is empty.
        assertFalse(send.isEnabled());
        tap(send);
        // There is no event to wait for when nothing is sent, so a fixed pause gives any request
        // time to reach the log.
        Thread.sleep(300);
        idle();
        for (String line : server.log.subList(before, server.log.size())) {
            assertFalse(line, line.contains("my_buys/create"));
        }
        ((EditText) form.findViewById(R.id.title)).setText("求购");
        // Filling the title alone enables send.
        assertTrue(send.isEnabled());

        // A subcategory without products leaves the product missing: no name shown, send held back.
        spinner(form, R.id.classify_2).setSelection(6);
        // A null selected view means the product spinner holds no entries.
        waitFor(() -> spinner(form, R.id.product_name).getSelectedView() == null);
        assertFalse(send.isEnabled());
    }

    @Test
    public void aSecondPostFromTheSameFormSendsWhatTheFormShows() throws Exception {
        ActivityAddSell form = Robolectric.buildActivity(ActivityAddSell.class, hubEntry(R.string.post_sell)).setup().get();
        waitFor(() -> "油菜籽".equals(shownProduct(form)));
        fill(form, "5", "6", "第一批油菜籽", "新收");
        tap(form.findViewById(R.id.send));
        waitForPost("第一批油菜籽");
        // The second post is sent from the same form instance after it has been cleared.
        waitForCleared(form);
        fill(form, "7", "8", "第二批油菜籽", "再收");
        tap(form.findViewById(R.id.send));
        JsonObject second = waitForPost("第二批油菜籽");
        // The form's defaults are the first category, the first subcategory (sort_type 10), the
        // first product and the first area. The second post must send these, which are what the
        // form shows.
        assertEquals(1, second.get("product_category_id").getAsInt());
        assertEquals(text(R.string.agricultural_product1), second.get("product_category").getAsString());
        assertEquals(10, second.get("sort_type").getAsInt());
        assertEquals("油菜籽", second.get("product_name").getAsString());
        assertEquals(1, second.get("area_id").getAsInt());

        // The buy form is checked the same way, from a fresh form of its own.
        ActivityAddBuying buy = Robolectric.buildActivity(ActivityAddBuying.class, hubEntry(R.string.post_buy)).setup().get();
        waitFor(() -> "油菜籽".equals(shownProduct(buy)));
        fill(buy, "5", "6", "第一次求购油菜籽", "要");
        tap(buy.findViewById(R.id.send));
        waitForPost("第一次求购油菜籽");
        waitForCleared(buy);
        fill(buy, "7", "8", "第二次求购油菜籽", "再要");
        tap(buy.findViewById(R.id.send));
        JsonObject again = waitForPost("第二次求购油菜籽");
        // As with the sell form, the second buy request must carry the defaults the form shows.
        assertEquals(1, again.get("product_category_id").getAsInt());
        assertEquals(10, again.get("sort_type").getAsInt());
        assertEquals("油菜籽", again.get("product_name").getAsString());
        assertEquals(1, again.get("area_id").getAsInt());
    }
}
