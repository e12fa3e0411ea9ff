/*
 * Lets a user list a product for sale. Four spinners pick a top category, a sub-category, a
 * product and an area. The product names come from the server for the chosen sub-category. Text
 * fields hold the price range, title and description, and a date dialog sets the end day. An
 * optional cover image comes from the camera (through a crop screen) or the album and is uploaded
 * as base64; the server path it returns is kept for the listing. The send button is enabled only
 * while checkData passes, and it is re-checked after every edit and spinner selection. A
 * successful create resets the form for the next item.
 */
package com.mivator.xznx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.ConsultingAdapter;
import com.mivator.xznx.adapter.SellProductAdapter;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CompressImageUtil;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.MyTextWatcher;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.AvatarModel;
import com.mivator.xznx.data.ProDataModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.ConsultingTitle;
import com.mivator.xznx.widget.AvatarPopWindow;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.kobjects.base64.Base64;

/**
 * 添加卖产品
 */
public class ActivityAddSell extends ActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * classify_1 picks the top category, classify_2 picks a sub-category within it, product_name
     * picks a product fetched for that sub-category, and area picks the region.
     */
    private Spinner classify_1;
    private Spinner classify_2;
    private Spinner product_name;

    private Spinner area;
    private ImageView product_image;
    private EditText price_min;
    private EditText price_max;
    private EditText title;
    private EditText content;

    private TextView end_time;
    private TextView send;

    /**
     * One watcher is shared by the four text fields, so any edit re-evaluates the send button.
     */
    private MyTextWatcher textWatcher;
    /**
     * A new popup is built on each image tap; itemsOnClick dismisses it after the user's choice.
     */
    private AvatarPopWindow avatarPopWindow;

    /**
     * Holds the four top categories with ids 1 to 4, backing classify_1Adapter. The id of the
     * chosen row becomes selectCategory.
     */
    private List<ConsultingTitle> titles = new ArrayList<ConsultingTitle>();
    private List<ConsultingTitle> product_classify1 = new ArrayList<ConsultingTitle>();

    //商品二级分类
    private List<ConsultingTitle> product_classify2 = new ArrayList<ConsultingTitle>();
    /**
     * Points at whichever of the four sub-category adapters classify_2 currently shows.
     * onItemSelected reads ids through it, so it must be swapped together with classify_2's
     * adapter, or ids would come from a list the user cannot see.
     */
    private ConsultingAdapter classify_2_CurrAdapter;
    private ConsultingAdapter classify_2_1Adapter;

    private List<ConsultingTitle> product_classify3 = new ArrayList<ConsultingTitle>();
    private ConsultingAdapter classify_2_4Adapter;
    private List<ConsultingTitle> product_classify4 = new ArrayList<ConsultingTitle>();

    /**
     * Holds the seven areas, given ids 1 to 7 in list order, so each id is its position plus one.
     */
    private List<ConsultingTitle> areas = new ArrayList<ConsultingTitle>();

    private ConsultingAdapter classify_1Adapter;
    private ConsultingAdapter classify_2_2Adapter;
    private ConsultingAdapter classify_2_3Adapter;
    private ConsultingAdapter areasAdapter;

    /**
     * Stays null until the first successful name-list reply creates it; later replies refresh the
     * same instance.
     */
    private SellProductAdapter productAdapter;

    /**
     * Holds the chosen end day. findViews sets it to the current moment, and end_time shows its
     * formatted day.
     */
    private Calendar valid;
    private DatePickerDialog dateDialog;

    /**
     * Each select field holds the id of a chosen row, and -1 means nothing is picked yet;
     * checkData refuses any negative value. selectUnits is the sub-category id, selectCategory the
     * top id, selectArea the area id and selectProduct the server's product id.
     */
    private int selectUnits = -1;
    private int selectCategory = -1;
    private int selectArea = -1;
    private int selectProduct = -1;
    /**
     * Produces a four-digit year, a two-digit month and a two-digit day joined by dashes. That
     * text is shown in end_time and is what doCommit sends as end_time.
     */
    private DateFormat formate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The three request codes differ (257, 258 and 3022), which lets onActivityResult tell album,
     * camera and crop results apart.
     */
    private int REQUEST_CODE_PICK_IMAGE = 0X101;
    private int REQUEST_CODE_CAPTURE_CAMEIA = 0X102;

    private static final int CAMERA_CROP_DATA = 3022;

    /**
     * mFileName is the file the camera writes to, and onSaveInstanceState keeps it across
     * recreation.
     */
    private String mFileName;
    private File mCurrentPhotoFile;
    /**
     * Holds the server path of the uploaded cover, sent as "cover". It is null until the first
     * successful upload and empty after clearData.
     */
    private String currCover;

    private int curr_classify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sell);
        mContext = this;
        // A screen rebuilt while the camera was open gets back the file the camera writes.
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            mFileName = savedInstanceState.getString("photo");
            mCurrentPhotoFile = new File(mFileName);
        }
        // The lists and adapters must exist before findViews, which attaches them to the spinners
        // and reads the first sub-category id to start the first name-list request.
        initTitle();
        initAreas();
        initclassify();
        findViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mFileName is null until a photo has been started, which is why onCreate checks the
        // restored value before using it.
        outState.putString("photo", mFileName);
    }

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleBackgroudDefaultColor();
        setTitleCenterDefaultView(R.string.mine_sell);

        // The order of these four entries matches the position branches in onItemSelected:
        // position 0 selects the first sub-category list, and position 3 selects the last.
        ConsultingTitle consult_technology = new ConsultingTitle(1, getResources().getString(R.string.agricultural_product1));
        titles.add(consult_technology);
        ConsultingTitle consult_demo = new ConsultingTitle(2, getResources().getString(R.string.agricultural_product2));
        titles.add(consult_demo);
        ConsultingTitle consult_cultivation = new ConsultingTitle(3, getResources().getString(R.string.agricultural_product3));
        titles.add(consult_cultivation);
        ConsultingTitle consult_science = new ConsultingTitle(4, getResources().getString(R.string.agricultural_product4));
        titles.add(consult_science);

        classify_1Adapter = new ConsultingAdapter(this, titles);
    }

    public void initAreas() {
        ConsultingTitle area_lasa = new ConsultingTitle(1, getResources().getString(R.string.area_lasa));
        areas.add(area_lasa);
        ConsultingTitle area_rikaze = new ConsultingTitle(2, getResources().getString(R.string.area_rikaze));
        areas.add(area_rikaze);
        ConsultingTitle area_shannan = new ConsultingTitle(3, getResources().getString(R.string.area_shannan));
        areas.add(area_shannan);
        ConsultingTitle area_linzhi = new ConsultingTitle(4, getResources().getString(R.string.area_linzhi));
        areas.add(area_linzhi);
        ConsultingTitle area_changdu = new ConsultingTitle(5, getResources().getString(R.string.area_changdu));
        areas.add(area_changdu);
        ConsultingTitle area_naqu = new ConsultingTitle(6, getResources().getString(R.string.area_naqu));
        areas.add(area_naqu);
        ConsultingTitle area_ali = new ConsultingTitle(7, getResources().getString(R.string.area_ali));
        areas.add(area_ali);

        areasAdapter = new ConsultingAdapter(this, areas);
    }

    public void initclassify() {
        //粮油副食
        ConsultingTitle category_oil = new ConsultingTitle(10, getResources().getString(R.string.category_oil));
        product_classify1.add(category_oil);

        //水果
        ConsultingTitle category_fruits = new ConsultingTitle(11, getResources().getString(R.string.category_fruits));
        product_classify1.add(category_fruits);

        ConsultingTitle category_flowers = new ConsultingTitle(12, getResources().getString(R.string.category_flowers));
        product_classify1.add(category_flowers);

        //菌类
        ConsultingTitle category_fungus = new ConsultingTitle(13, getResources().getString(R.string.category_fungus));
        product_classify1.add(category_fungus);

        ConsultingTitle category_dry_fruits = new ConsultingTitle(14, getResources().getString(R.string.category_dry_fruits));
        product_classify1.add(category_dry_fruits);
        ConsultingTitle category_food = new ConsultingTitle(15, getResources().getString(R.string.category_food));
        product_classify1.add(category_food);

        ConsultingTitle category_another = new ConsultingTitle(16, getResources().getString(R.string.category_another));
        product_classify1.add(category_another);

        classify_2_1Adapter = new ConsultingAdapter(this, product_classify1);

        //双峰驼
        ConsultingTitle animal_1 = new ConsultingTitle(20, getResources().getString(R.string.animal_1));
        product_classify2.add(animal_1);

        //牦牛
        ConsultingTitle animal_2 = new ConsultingTitle(21, getResources().getString(R.string.animal_2));
        product_classify2.add(animal_2);
        //山羊
        ConsultingTitle animal_3 = new ConsultingTitle(22, getResources().getString(R.string.animal_3));
        product_classify2.add(animal_3);
        //藏羊
        ConsultingTitle animal_4 = new ConsultingTitle(23, getResources().getString(R.string.animal_4));
        product_classify2.add(animal_4);
        classify_2_2Adapter = new ConsultingAdapter(this, product_classify2);

        //虫草
        ConsultingTitle medicine_1 = new ConsultingTitle(30, getResources().getString(R.string.medicine_1));
        product_classify3.add(medicine_1);
        //贝母
        ConsultingTitle medicine_2 = new ConsultingTitle(31, getResources().getString(R.string.medicine_2));
        product_classify3.add(medicine_2);
        //天麻
        ConsultingTitle medicine_3 = new ConsultingTitle(32, getResources().getString(R.string.medicine_3));
        product_classify3.add(medicine_3);

        classify_2_3Adapter = new ConsultingAdapter(this, product_classify3);

        // This fourth list, shown for top position 3, holds ids 42 and 43, so its first row sends
        // 42.
        ConsultingTitle specialty_3 = new ConsultingTitle(42, getResources().getString(R.string.specialty_3));
        product_classify4.add(specialty_3);

        ConsultingTitle specialty_4 = new ConsultingTitle(43, getResources().getString(R.string.specialty_4));
        product_classify4.add(specialty_4);
        classify_2_4Adapter = new ConsultingAdapter(this, product_classify4);
    }

    private void findViews() {
        classify_1 = (Spinner) findViewById(R.id.classify_1);
        classify_2 = (Spinner) findViewById(R.id.classify_2);
        product_name = (Spinner) findViewById(R.id.product_name);
        area = (Spinner) findViewById(R.id.area);
        product_image = (ImageView) findViewById(R.id.product_image);

        price_min = (EditText) findViewById(R.id.price_min);
        price_max = (EditText) findViewById(R.id.price_max);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);

        end_time = (TextView) findViewById(R.id.end_time);
        // valid keeps today's time of day as well as the date. Only the year, month and day are
        // changed later, and the label shows just the day.
        valid = Calendar.getInstance();
        end_time.setText(formate.format(valid.getTime()));

        send = (TextView) findViewById(R.id.send);

        end_time.setOnClickListener(this);
        product_image.setOnClickListener(this);
        classify_1.setOnItemSelectedListener(this);
        classify_1.setAdapter(classify_1Adapter);
        // The sub-category spinner starts on the first list, and classify_2_CurrAdapter is set to
        // the same adapter so the ids read in onItemSelected match the rows shown.
        classify_2.setAdapter(classify_2_1Adapter);
        classify_2_CurrAdapter = classify_2_1Adapter;
        // Requests product names for id 10 before the user touches anything, so product_name has
        // rows from the start.
        loadProductClassfy(classify_2_CurrAdapter.getItem(0).id);
        area.setAdapter(areasAdapter);
        classify_1.setOnItemSelectedListener(this);
        classify_2.setOnItemSelectedListener(this);
        product_name.setOnItemSelectedListener(this);
        area.setOnItemSelectedListener(this);
        product_name.setOnItemSelectedListener(this);
        area.setOnItemSelectedListener(this);

        send.setOnClickListener(this);
        // Without this watcher the button would follow only spinner selections; typing into a
        // field would never enable or disable it.
        textWatcher = new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                changeSubmitState();
            }
        };

        price_min.addTextChangedListener(textWatcher);
        price_max.addTextChangedListener(textWatcher);
        title.addTextChangedListener(textWatcher);
        content.addTextChangedListener(textWatcher);
    }

    /**
     * Fetches the product names for one sub-category id, sent as "sort_type". The reply is parsed
     * by ProDataModel and fills product_name. A failed status shows the server's message, and any
     * exception is only logged, so the spinner keeps its old rows in both cases.
     */
    private void loadProductClassfy(int curr_classify) {
        JsonObject json = new JsonObject();
        json.addProperty("sort_type", curr_classify);
        HttpUtil.get("products/name_list", json, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("products/name_list" + "==============" + responseString);
                    ProDataModel model = new ProDataModel(responseString);
                    if (model.status()) {

                        // The adapter is created and attached on the first good reply; later
                        // replies call refresh so the spinner keeps the same adapter.
                        if (productAdapter == null) {
                            productAdapter = new SellProductAdapter(ActivityAddSell.this, model.datas());
                            product_name.setAdapter(productAdapter);

                        } else {
                            productAdapter.refresh(model.datas());
                        }
                        // A non-empty list moves product_name to its first row, and the selection
                        // callback is where selectProduct gets set. An empty list has no row to
                        // pick, so selectProduct is reset to -1 and the button re-checked.
                        // Otherwise an id from the previous sub-category would stay and pass
                        // checkData.
                        if (productAdapter.getCount() != 0)
                            product_name.setSelection(0);
                        else {
                            selectProduct = -1;
                            changeSubmitState();
                        }
                    } else {
                        ToastUtil.toastMsg(ActivityAddSell.this, model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    /**
     * Sets both the selected look and the enabled state from checkData. A disabled view gets no
     * clicks, so doCommit is only reached from the button while the form passes.
     */
    private void changeSubmitState() {
        if (checkData()) {
            send.setSelected(true);
            send.setEnabled(true);
        } else {
            send.setSelected(false);
            send.setEnabled(false);
        }
    }

    /**
     * Returns true only when all four trimmed texts are non-empty and all four ids are zero or
     * more. For example, a title of three spaces trims to length 0 and blocks the form. The prices
     * are checked only for presence; they are not parsed or compared with each other.
     */
    private boolean checkData() {
        String titleTxt = title.getText().toString().trim();
        String price_minTxt = price_min.getText().toString().trim();
        String price_maxTxt = price_max.getText().toString().trim();
        String contentTxt = content.getText().toString().trim();


        if (titleTxt.length() != 0 && price_minTxt.length() != 0 && price_maxTxt.length() != 0 && contentTxt.length() != 0
                && selectUnits >= 0 && selectCategory >= 0 && selectArea >= 0 && selectProduct >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_time:
                // The dialog is built once, seeded with valid's day at that moment; later taps
                // reuse it.
                if (dateDialog == null) {
                    dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // select starts from the current moment and takes the picked year,
                            // month and day, so it carries the current time of day. Picking the
                            // day already shown therefore still passes the comparison, because
                            // valid's time of day was taken earlier in findViews.
                            Calendar select = Calendar.getInstance();
                            select.set(Calendar.YEAR, year);
                            select.set(Calendar.MONTH, monthOfYear);
                            select.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // A day earlier than the shown one is ignored and the label stays, so
                            // the end day can only stay or move later than today.
                            if (select.getTime().compareTo(valid.getTime()) >= 0) {
                                valid.set(Calendar.YEAR, year);
                                valid.set(Calendar.MONTH, monthOfYear);
                                valid.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                end_time.setText(formate.format(valid.getTime()));
                            }
                        }
                    }, valid.get(Calendar.YEAR), valid.get(Calendar.MONTH), valid.get(Calendar.DAY_OF_MONTH));
                }

                dateDialog.show();
                break;
            case R.id.product_image:
                // The popup is anchored at the bottom centre of the root layout, and its buttons
                // are handled by itemsOnClick.
                avatarPopWindow = new AvatarPopWindow(this, itemsOnClick);
                avatarPopWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.send:
                doCommit();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after the server accepts a listing. Every spinner goes back to its first row and
     * the image returns to the camera icon.
     */
    private void clearData() {
        classify_1.setSelection(0);
        classify_2.setSelection(0);
        product_name.setSelection(0);
        area.setSelection(0);

        // The select* values keep the ids the spinners show: a spinner that moves back to its
        // first row reports it through onItemSelected, and one already there shows the id it holds.
        // The form stays blocked because the text fields are cleared below.
        // An empty cover means no image has been uploaded for the next item.
        currCover = "";
        product_image.setImageResource(R.drawable.icon_camera);
        title.setText("");
        content.setText("");
        price_max.setText("");
        price_min.setText("");
        // Clearing the texts already fires the watcher; this final call re-checks once more after
        // every field is empty, which leaves the button disabled.
        changeSubmitState();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.classify_1:
                selectCategory = classify_1Adapter.getItem(position).id;
                classify_1Adapter.setSelectPosition(position);
                if (position == 0) {
                    classify_2.setAdapter(classify_2_1Adapter);
                    classify_2_CurrAdapter = classify_2_1Adapter;

                } else if (position == 1) {
                    classify_2.setAdapter(classify_2_2Adapter);
                    classify_2_CurrAdapter = classify_2_2Adapter;

                } else if (position == 2) {
                    classify_2.setAdapter(classify_2_3Adapter);
                    classify_2_CurrAdapter = classify_2_3Adapter;

                } else if (position == 3) {
                    classify_2.setAdapter(classify_2_4Adapter);
                    classify_2_CurrAdapter = classify_2_4Adapter;

                }

                loadProductClassfy(classify_2_CurrAdapter.getItem(0).id);
                break;
            case R.id.classify_2:
                // The id comes from whichever list is shown. For example, position 1 while the
                // second list is shown gives 21, and the names for 21 then replace product_name's
                // rows.
                selectUnits = classify_2_CurrAdapter.getItem(position).id;
                classify_2_CurrAdapter.setSelectPosition(position);
                loadProductClassfy(selectUnits);
                break;
            case R.id.product_name:
                // When the adapter returns no item for the position, selectProduct keeps its
                // previous value.
                if (productAdapter.getItem(position) != null){
                    selectProduct = productAdapter.getItem(position).getId();
                    productAdapter.setSelectPosition(position);
                }
                break;
            case R.id.area:
                selectArea = areasAdapter.getItem(position).id;
                areasAdapter.setSelectPosition(position);
                break;
        }
        // Every selection, including one that changes only the area, re-evaluates the send button.
        changeSubmitState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // 以下是关于图片处理的

    //处理结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MineAcountActivity", "requestCode------------>" + requestCode);
        // The camera result needs RESULT_OK because the photo is written to mCurrentPhotoFile, not
        // returned in the intent. That path goes to CropImageActivity, which answers under
        // CAMERA_CROP_DATA.
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
            String currentFilePath = mCurrentPhotoFile.getPath();
            Intent i = new Intent(this, CropImageActivity.class);
            i.putExtra("PATH", currentFilePath);
            startActivityForResult(i, CAMERA_CROP_DATA);
        }
        // The album branch checks only that data is non-null; the returned URI is resolved to a
        // file path through the media store before uploading.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            Uri uri = data.getData();
            String currentFilePath = getPath(uri);
            uploadImage(currentFilePath);
        }

        // The crop screen returns the cropped file's path in the "PATH" extra, and an empty path
        // skips the upload.
        if (requestCode == CAMERA_CROP_DATA && data != null) {
            String path = data.getStringExtra("PATH");
            Log.d("MineAcountActivity", "裁剪后得到的图片的路径是 = " + path);
            if (path.length() > 0) {
                uploadImage(path);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // The camera is started only when external storage is mounted; otherwise the user gets the
        // storage message.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            ToastUtil.toastMsg(ActivityAddSell.this, getResources().getString(R.string.exists_sdcard));
        }
    }

    protected void doTakePhoto() {
        try {
            // A name built from the current milliseconds gives each photo its own file under
            // Constant.NXING_PATH. Storing it in mFileName lets onSaveInstanceState keep it.
            mFileName = Constant.NXING_PATH + File.separator + System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(mFileName);

            // EXTRA_OUTPUT makes the camera write the full image to this file. Any exception while
            // starting the camera shows the notfoundalbum message instead.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            ToastUtil.toastMsg(ActivityAddSell.this, getResources().getString(R.string.notfoundalbum));
        }
    }

    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Only URIs with an authority are queried, asking the media store for the DATA column that
     * holds the file path; any other URI returns null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            // No cursor, no row or no DATA column leaves the path null, which uploadImage reports.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
                path = cursor.getString(column_index);
            Log.e("MineAcountActivity", "path---------------->" + path);
        }
        return path;
    }


    /**
     * Compresses and encodes the file through convert. A null result shows data_image_erro, and
     * anything else is posted by doUpload.
     */
    public void uploadImage(String path){
        String imageData = convert(path);
        if (imageData == null){
            Toast.makeText(ActivityAddSell.this, R.string.data_image_erro, Toast.LENGTH_LONG).show();
        } else {
            doUpload(imageData);
        }
    };

    /**
     * Posts the base64 image with the ticket and user id, while the log line uses withoutTicket.
     * On success the returned data is kept in currCover. A failed status shows the server's
     * message and an exception is only logged; either way currCover keeps its old value.
     */
    private void doUpload(String change_content) {
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("file", change_content);
        MyLog.d("upload/image/base64" + "==============" + withoutTicket(json).toString());
        HttpUtil.post("upload/image/base64", json, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("upload/image/base64" + "==============" + responseString);
                    AvatarModel model = new AvatarModel(responseString);
                    if (model.status()) {
                        currCover = model.data();
                        // The image is loaded by appending currCover to the server's base address
                        // and is sized to a quarter of the screen's width and height.
                        BitmapDispalyHelper.displayImageFromIntent(product_image, "http://www.farm-info.example/" + currCover, CommonField.displayWidth / 4,  CommonField.displayHeight / 4);
                    } else {
                        ToastUtil.toastMsg(ActivityAddSell.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    // 点击添加图片时显示的选择拍照和相册的显示提醒框的点击监听事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Each choice starts its action and then closes the popup; cancel only closes it.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    avatarPopWindow.dismiss();
                    break;
                case R.id.photograph:
                    doTakePhoto();
                    avatarPopWindow.dismiss();
                    break;
                case R.id.albumSelect:
                    getImageFromAlbum();
                    avatarPopWindow.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Takes the compressed bytes from CompressImageUtil and base64-encodes them into one string.
     * Null bytes give a null result, which uploadImage reports to the user.
     */
    public String convert(String path) {
        byte[] image_data = CompressImageUtil.getimage(path);
        String base = null;
        if (image_data != null) {
            base = Base64.encode(image_data);
        }
        return base;
    }

    // 日志输出用的请求副本，不含登录凭证
    private JsonObject withoutTicket(JsonObject json) {
        // Builds a copy with every key except "ticket", used only in log lines. The request itself
        // still sends the original object, ticket included.
        JsonObject logged = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!"ticket".equals(entry.getKey())) {
                logged.add(entry.getKey(), entry.getValue());
            }
        }
        return logged;
    }

    /**
     * Builds the create request from the current fields and ids. Prices, description, title and
     * end day go as the same trimmed text checkData accepted.
     */
    private void doCommit() {
        String titleTxt = title.getText().toString().trim();
        String price_minTxt = price_min.getText().toString().trim();
        String price_maxTxt = price_max.getText().toString().trim();
        String contentTxt = content.getText().toString().trim();

        String endTimeTxt = end_time.getText().toString();

        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("product_category_id", selectCategory);
        // "sort_type" carries the sub-category id, the same key the name-list query uses.
        json.addProperty("sort_type", selectUnits);
        json.addProperty("product_id", selectProduct);
        json.addProperty("area_id", selectArea);
        json.addProperty("price_min", price_minTxt);
        json.addProperty("price_max", price_maxTxt);
        json.addProperty("desc", contentTxt);
        json.addProperty("title", titleTxt);
        json.addProperty("end_time", endTimeTxt);
        // currCover is null if no upload has succeeded yet, and empty after a previous clearData.
        json.addProperty("cover", currCover);

        MyLog.d("user/my_sells/create" + "==============" + withoutTicket(json).toString());
        HttpUtil.post("user/my_sells/create", json, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/my_sells/create" + "==============" + responseString);
                    PurchaseDataModel model = new PurchaseDataModel(responseString);
                    // On success the form is reset through clearData. On failure the server's
                    // message is shown and all entries stay as they were, so the user can send
                    // again.
                    if (model.status()) {
                        clearData();
                    } else {
                        ToastUtil.toastMsg(ActivityAddSell.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }
}
