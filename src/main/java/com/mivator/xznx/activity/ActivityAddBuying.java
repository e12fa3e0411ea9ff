/*
 * Runs a form for posting a buying request: four spinners (top category, subcategory, product
 * name, area), a price range, a title, a description, an end date and an optional cover image.
 * Category and area choices come from fixed lists built in onCreate. The product list is fetched
 * from the server by subcategory id whenever the category or subcategory changes. Every spinner
 * selection stores an id in a select* field, and every text edit or selection re-runs checkData,
 * which enables send only when all inputs are filled. A picked or photographed image is
 * compressed, Base64-encoded and uploaded, and the returned name becomes the cover; send posts
 * every field and clears the form on success.
 */
package com.mivator.xznx.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.http.Header;
import org.kobjects.base64.Base64;

public class ActivityAddBuying extends ActivityBase implements OnClickListener,
		OnItemSelectedListener {
	private Spinner classify_1, classify_2, product_name, area;
	private EditText price_min, price_max, title, content;
	private TextView end_time;
	private Calendar valid;
	private TextView send;
	/**
	 * Each select* field starts at -1, meaning nothing is chosen yet; checkData requires all four
	 * to be at least zero. selectUnits holds the subcategory id and selectCategory the top
	 * category id.
	 */
	private int selectUnits=-1, selectCategory=-1, selectArea=-1, selectProduct=-1;
	/**
	 * The same year-month-day text shown in end_time is what doCommit sends as end_time.
	 */
	private DateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
	private DatePickerDialog dateDialog;
	private List<ConsultingTitle> titles = new ArrayList<ConsultingTitle>();
	private List<ConsultingTitle> product_classify1 = new ArrayList<ConsultingTitle>();
	private List<ConsultingTitle> product_classify2 = new ArrayList<ConsultingTitle>();
	private List<ConsultingTitle> product_classify3 = new ArrayList<ConsultingTitle>();
	private List<ConsultingTitle> product_classify4 = new ArrayList<ConsultingTitle>();
	private List<ConsultingTitle> areas = new ArrayList<ConsultingTitle>();
	/**
	 * classify_2_CurrAdapter points at whichever of the four subcategory adapters classify_2 is
	 * showing, so a classify_2 position can be turned into the right id.
	 */
	private ConsultingAdapter classify_1Adapter,
			classify_2_1Adapter, classify_2_2Adapter, classify_2_3Adapter,
			classify_2_4Adapter, classify_2_CurrAdapter, areasAdapter;
	private SellProductAdapter productAdapter;
	private int curr_classify = 0;
	private MyTextWatcher textWatcher;

	private ImageView  product_image;
	/**
	 * currCover holds the image name returned by a successful upload and is sent as the cover; it
	 * stays null until the first upload, and clearData sets it to an empty string.
	 */
	private String currCover; 
	private AvatarPopWindow avatarPopWindow;
	
	/**
	 * These request codes tell onActivityResult which flow a result belongs to: album pick, camera
	 * capture, or the crop screen that follows a capture.
	 */
	private int REQUEST_CODE_PICK_IMAGE = 0X101;
	private int REQUEST_CODE_CAPTURE_CAMEIA = 0X102;
	private static final int CAMERA_CROP_DATA = 3022;
	/**
	 * mFileName is set before the camera starts and is saved in onSaveInstanceState, so the photo
	 * path survives if this screen is rebuilt while the camera is open.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;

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
		// Order matters: the three init methods build the adapters that findViews attaches.
		// findViews also reads classify_2_1Adapter.getItem(0), so calling it first would
		// dereference a null adapter.
		initTitle();
		initAreas();
		initclassify();
		findViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mFileName is null when no photo has been taken; onCreate restores it only when the saved
		// value is not null.
		outState.putString("photo", mFileName);
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.mine_buy);

		// Top categories get ids 1 to 4. onItemSelected maps positions 0 to 3 to the four
		// subcategory adapters in this same order, so the two orders must stay matched.
		ConsultingTitle consult_technology = new ConsultingTitle(1,getResources().getString(R.string.agricultural_product1));
		titles.add(consult_technology);
		ConsultingTitle consult_demo = new ConsultingTitle(2,
				getResources().getString(R.string.agricultural_product2));
		titles.add(consult_demo);
		ConsultingTitle consult_cultivation = new ConsultingTitle(3,
				getResources().getString(R.string.agricultural_product3));
		titles.add(consult_cultivation);
		ConsultingTitle consult_science = new ConsultingTitle(4,
				getResources().getString(R.string.agricultural_product4));
		titles.add(consult_science);
		classify_1Adapter = new ConsultingAdapter(this, titles);
	}

	public void initAreas() {
		// Areas get ids 1 to 7, and the id at the selected position becomes selectArea.
		ConsultingTitle area_lasa = new ConsultingTitle(1,
				getResources().getString(R.string.area_lasa));
		areas.add(area_lasa);
		ConsultingTitle area_rikaze = new ConsultingTitle(2,
				getResources().getString(R.string.area_rikaze));
		areas.add(area_rikaze);
		ConsultingTitle area_shannan = new ConsultingTitle(3,
				getResources().getString(R.string.area_shannan));
		areas.add(area_shannan);
		ConsultingTitle area_linzhi = new ConsultingTitle(4,
				getResources().getString(R.string.area_linzhi));
		areas.add(area_linzhi);
		ConsultingTitle area_changdu = new ConsultingTitle(5,
				getResources().getString(R.string.area_changdu));
		areas.add(area_changdu);
		ConsultingTitle area_naqu = new ConsultingTitle(6,
				getResources().getString(R.string.area_naqu));
		areas.add(area_naqu);
		ConsultingTitle area_ali = new ConsultingTitle(7,
				getResources().getString(R.string.area_ali));
		areas.add(area_ali);
		 areasAdapter = new ConsultingAdapter(this, areas);
	}
	
	public void initclassify() {
		// Subcategory ids are grouped by tens: 10 to 16, 20 to 23, 30 to 32, and 42 to 43. The
		// selected id is sent as sort_type, both to the product list request and to the create
		// request.
		ConsultingTitle category_oil = new ConsultingTitle(10,
				getResources().getString(R.string.category_oil));
		product_classify1.add(category_oil);
		ConsultingTitle category_fruits = new ConsultingTitle(11,
				getResources().getString(R.string.category_fruits));
		product_classify1.add(category_fruits);
		ConsultingTitle category_flowers = new ConsultingTitle(12,
				getResources().getString(R.string.category_flowers));
		product_classify1.add(category_flowers);
		ConsultingTitle category_fungus = new ConsultingTitle(13,
				getResources().getString(R.string.category_fungus));
		product_classify1.add(category_fungus);
		ConsultingTitle category_dry_fruits = new ConsultingTitle(14,
				getResources().getString(R.string.category_dry_fruits));
		product_classify1.add(category_dry_fruits);
		ConsultingTitle category_food = new ConsultingTitle(15,
				getResources().getString(R.string.category_food));
		product_classify1.add(category_food);
		ConsultingTitle category_another = new ConsultingTitle(16,
				getResources().getString(R.string.category_another));
		product_classify1.add(category_another);
		classify_2_1Adapter = new ConsultingAdapter(this, product_classify1);
		
		ConsultingTitle animal_1 = new ConsultingTitle(20,
				getResources().getString(R.string.animal_1));
		product_classify2.add(animal_1);
		ConsultingTitle animal_2 = new ConsultingTitle(21,
				getResources().getString(R.string.animal_2));
		product_classify2.add(animal_2);
		ConsultingTitle animal_3 = new ConsultingTitle(22,
				getResources().getString(R.string.animal_3));
		product_classify2.add(animal_3);
		ConsultingTitle animal_4 = new ConsultingTitle(23,
				getResources().getString(R.string.animal_4));
		product_classify2.add(animal_4);
		classify_2_2Adapter = new ConsultingAdapter(this, product_classify2);
		
		ConsultingTitle medicine_1 = new ConsultingTitle(30,
				getResources().getString(R.string.medicine_1));
		product_classify3.add(medicine_1);
		ConsultingTitle medicine_2 = new ConsultingTitle(31,
				getResources().getString(R.string.medicine_2));
		product_classify3.add(medicine_2);
		ConsultingTitle medicine_3 = new ConsultingTitle(32,
				getResources().getString(R.string.medicine_3));
		product_classify3.add(medicine_3);
		classify_2_3Adapter = new ConsultingAdapter(this, product_classify3);
		
		ConsultingTitle specialty_3 = new ConsultingTitle(42,
				getResources().getString(R.string.specialty_3));
		product_classify4.add(specialty_3);
		ConsultingTitle specialty_4 = new ConsultingTitle(43,
				getResources().getString(R.string.specialty_4));
		product_classify4.add(specialty_4);
		classify_2_4Adapter = new ConsultingAdapter(this, product_classify4);
	}

	private void findViews() {
		classify_1 = (Spinner) findViewById(R.id.classify_1);
		classify_2 = (Spinner) findViewById(R.id.classify_2);
		product_name = (Spinner) findViewById(R.id.product_name);
		area = (Spinner) findViewById(R.id.area);
		product_image=(ImageView)findViewById(R.id.product_image);
		price_min=(EditText)findViewById(R.id.price_min);
		price_max=(EditText)findViewById(R.id.price_max);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		end_time = (TextView) findViewById(R.id.end_time);
		// valid starts at the current date and time and holds the chosen end date; the text view
		// shows it formatted.
		valid = Calendar.getInstance();
		end_time.setText(formate.format(valid.getTime()));
		send = (TextView) findViewById(R.id.send);
		end_time.setOnClickListener(this);
		product_image.setOnClickListener(this);
		classify_1.setOnItemSelectedListener(this);
		classify_1.setAdapter(classify_1Adapter);
		classify_2.setAdapter(classify_2_1Adapter);
		classify_2_CurrAdapter = classify_2_1Adapter;
		// Loads the product names for the first subcategory of the first category (id 10), so the
		// product spinner has data before the user touches anything.
		loadProductClassfy(classify_2_CurrAdapter.getItem(0).id);
		area.setAdapter(areasAdapter);
		
		classify_1.setOnItemSelectedListener(this);
		classify_2.setOnItemSelectedListener(this);
		product_name.setOnItemSelectedListener(this);
		area.setOnItemSelectedListener(this);
		product_name.setOnItemSelectedListener(this);
		area.setOnItemSelectedListener(this);
		send.setOnClickListener(this);

		// One watcher is shared by all four text fields and re-checks the send state after every
		// edit; spinner changes re-check it in onItemSelected().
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
	 * The parameter is a subcategory id and shadows the field of the same name; it is sent as
	 * sort_type.
	 */
	private void loadProductClassfy(int curr_classify) {
		JsonObject json = new JsonObject();
		json.addProperty("sort_type", curr_classify);
		MyLog.d("products/name_list" + "==============" + json.toString());
		HttpUtil.get("products/name_list", json, new MyTextHttpResponseHandler(
				this) {
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("products/name_list" + "==============" + responseString);
					ProDataModel model = new ProDataModel(responseString);
					if (model.status()) {
						// The adapter is created on the first successful reply and refreshed in
						// place after that, so product_name keeps a single adapter for the life of
						// the screen.
						if (productAdapter == null) {
							productAdapter = new SellProductAdapter(ActivityAddBuying.this, model.datas());
							product_name.setAdapter(productAdapter);
						} else {
							productAdapter.refresh(model.datas());
						}
						// With rows, selecting position 0 lets the spinner report a product
						// through onItemSelected. With none, selectProduct drops to -1 and send is
						// disabled, because the old product id does not belong to the subcategory
						// now shown.
						if(productAdapter.getCount()!=0){
							product_name.setSelection(0); 
						}else{
							selectProduct=-1;
							changeSubmitState();
						}
					} else {
						// On a failure status the product spinner keeps its previous rows.
						ToastUtil.toastMsg(ActivityAddBuying.this, model.status_msg());
					}
					
				} catch (Exception e) {
					// A reply that cannot be parsed is only logged; the form is left as it was.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * The selected and enabled states are always set together, so the button's look matches
	 * whether it can be tapped.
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

	private boolean checkData() {
		String titleTxt=title.getText().toString().trim();
		String price_minTxt=price_min.getText().toString().trim();
		String price_maxTxt=price_max.getText().toString().trim();
		String contentTxt=content.getText().toString().trim();
		// Texts count only after trimming, so a title of three spaces fails. The rule checks only
		// that each text is present; it does not parse the prices or compare them.
		return titleTxt.length()!=0
				&&price_minTxt.length()!=0 && price_maxTxt.length()!=0 && contentTxt.length()!=0&&selectUnits>=0
				&&selectCategory>=0&&selectArea>=0&&selectProduct>=0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_time:
			// The dialog is built once and reused, so it opens at the date valid held on the first
			// tap.
			if (dateDialog == null) {
				dateDialog = new DatePickerDialog(ActivityAddBuying.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar select = Calendar.getInstance();
								select.set(Calendar.YEAR, year);
								select.set(Calendar.MONTH, monthOfYear);
								select.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								// select keeps the current time of day, and a date is accepted
								// only if it is not before valid. Once the end date has moved to a
								// later day, picking an earlier day, even today, is ignored and
								// the text stays unchanged.
								if (select.getTime().compareTo(
										valid.getTime()) >= 0) {
									valid.set(Calendar.YEAR, year);
									valid.set(Calendar.MONTH, monthOfYear);
									valid.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									end_time.setText(formate.format(valid.getTime()));
								}
							}
						}, valid.get(Calendar.YEAR),
						valid.get(Calendar.MONTH), valid.get(Calendar.DAY_OF_MONTH));
			}
			dateDialog.show();
			break;
		case R.id.product_image:
			// A new popup is built on each tap; itemsOnClick handles its buttons and dismisses it.
			avatarPopWindow = new AvatarPopWindow(ActivityAddBuying.this,itemsOnClick);
			avatarPopWindow.showAtLocation((View) findViewById(R.id.layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.send:
			// doCommit is reached only when checkData has enabled the button.
			doCommit();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the form after a successful post. The select* values keep the ids the spinners show:
	 * a spinner that moves back to its first row reports it through onItemSelected, and one already
	 * there still shows the id it holds. The button ends up disabled because the text fields are
	 * now empty.
	 */
	private void clearData() {
		//初始化状况都清掉
		classify_1.setSelection(0); //初始化默认第一个
		classify_2.setSelection(0);
		product_name.setSelection(0);
		area.setSelection(0);
		// After a clear the next post sends an empty cover unless a new image is uploaded.
		currCover="";
		product_image.setImageResource(R.drawable.icon_camera);
		title.setText("");
		content.setText("");
		price_max.setText("");
		price_min.setText("");
		changeSubmitState();
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves all four spinners, so the spinner's id decides which select* field
		// the position updates.
		switch (parent.getId()) {
		case R.id.classify_1:
			selectCategory = classify_1Adapter.getItem(position).id;
			classify_1Adapter.setSelectPosition(position);
			// classify_1 has exactly four rows, so positions 0 to 3 cover every choice.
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
			// selectUnits is not changed here; it changes only when classify_2 reports a selection
			// from its new adapter.
			loadProductClassfy(classify_2_CurrAdapter.getItem(0).id);

			break;
		case R.id.classify_2:
			selectUnits = classify_2_CurrAdapter.getItem(position)
					.id;
			classify_2_CurrAdapter.setSelectPosition(position);
			// Every subcategory selection fetches that subcategory's product list again, and
			// loadProductClassfy resets the product choice when the list is empty.
			loadProductClassfy(selectUnits); 
			break;
		case R.id.product_name:
			if (productAdapter.getItem(position) != null) { 
				selectProduct = productAdapter.getItem(position).getId();
				productAdapter.setSelectPosition(position);
			}
			break;
		case R.id.area:
			selectArea = areasAdapter.getItem(position).id;
			areasAdapter.setSelectPosition(position);
			break;
		default:
			break;
		}
		// Runs after every spinner change, so a selection can enable or disable send just as a
		// text edit can.
		changeSubmitState();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("MineAcountActivity", "requestCode------------>" + requestCode);
        /*拍照返回后进入裁剪*/
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
            String currentFilePath = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("PATH", currentFilePath);
            startActivityForResult(intent, CAMERA_CROP_DATA);
        }
        // For an album pick, the content URI is resolved to a file path and uploaded. If the path
        // cannot be resolved or the image cannot be compressed, uploadImage shows an error toast.
        if ((requestCode == REQUEST_CODE_PICK_IMAGE) && (data != null)) {
            Uri uri = data.getData();
            String currentFilePath = getPath(uri);
            uploadImage(currentFilePath);
        }
        if ((requestCode == CAMERA_CROP_DATA) && (data != null)) {
            String path = data.getStringExtra("PATH");
            Log.d("MineAcountActivity", "裁剪后得到的图片的路径是 = " + path);
            // An empty path from the crop screen skips the upload.
            if (path.length() > 0) {
                uploadImage(path);
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    protected void getImageFromCamera() {
        // The capture file is written under external storage, so the camera is started only when
        // that storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            /*sd卡存在时拍照*/
            doTakePhoto();
        } else {
            ToastUtil.toastMsg(this, getResources().getString(R.string.exists_sdcard));
        }
    }
    
    /**打开摄像头 */
    protected void doTakePhoto() {
        try {
            /*将相片存在我们自己定义的路径并且以当前的系统时间命名*/
            mFileName = Constant.NXING_PATH + File.separator + System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(mFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            // Any failure to set up or start the capture, such as no camera app answering the
            // intent, shows a toast instead of crashing.
            ToastUtil.toastMsg(this, getResources().getString(R.string.notfoundalbum));
        }
    }
    
	protected void getImageFromAlbum() {
        // The picker returns a content URI in the result's data, which onActivityResult resolves
        // through getPath.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

	
	/**
	 * Resolves a picked image's content URI to a file path through the DATA column. A URI with no
	 * authority, or a provider that gives no such row, returns null.
	 */
	public String getPath(Uri uri) {
	    String path = null;
	    if (!TextUtils.isEmpty(uri.getAuthority())) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = managedQuery(uri, projection, null, null, null);
	        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        // The first row of the query result is taken as the picked image; no cursor, no row or
	        // no DATA column leaves the path null, which uploadImage reports.
	        if (column_index >= 0 && cursor.moveToFirst())
	            path = cursor.getString(column_index);
	        Log.e("MineAcountActivity", "path---------------->" + path);
	    }
	    return path;
	}
	
    public void uploadImage(String path) {
    	// convert returns null when the compressor gives no bytes, and that null leads to the
    	// error toast.
    	String imageData = convert(path);
        if (imageData == null) {
            Toast.makeText(ActivityAddBuying.this, R.string.data_image_erro, Toast.LENGTH_LONG).show();
        } else {
        	doUpload(imageData);
        }
    }
    
	private void doUpload(final String change_content) {
		JsonObject json = new JsonObject();
		// The upload is tied to the signed-in user through the ticket and user_id taken from
		// CommonField.user.
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("file", change_content);
		MyLog.d("upload/image/base64" + "==============");
		HttpUtil.post("upload/image/base64", json,
				new MyTextHttpResponseHandler(this) {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							super.onSuccess(statusCode, headers,
									responseString);
							MyLog.d("upload/image/base64" + "==============" + responseString);
							AvatarModel model = new AvatarModel(
									responseString);
							if (model.status()) {
								// The server's image name is kept for the create request, and the
								// image is shown at a quarter of the screen's width and height.
								currCover = model.data();
								BitmapDispalyHelper
										.displayImageFromIntent(product_image,
												"http://www.agri-portal.example/" + currCover,
												CommonField.displayWidth / 4,
												CommonField.displayHeight / 4);
							} else {
								// On a failure status the earlier cover, if any, stays in place.
								ToastUtil.toastMsg(ActivityAddBuying.this,
										"============="+model.status_msg());
							}
						} catch (Exception e) {
							MyLog.e(e.toString(), e);
						}
					}
				});
	}
	
    public String convert(String path) {
        // The image is compressed to bytes first, and only non-null bytes are Base64-encoded for
        // the JSON body.
        byte[] buffer = CompressImageUtil.getimage(path);
        if (buffer != null) {
            return Base64.encode(buffer);
        }
        return null;
    }
    
	//选择图片弹窗点击事件
	private OnClickListener itemsOnClick = new OnClickListener() {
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
	 * Reads every field at send time. The prices go out as the trimmed strings typed in, and the
	 * end time as the text shown in end_time.
	 */
	private void doCommit() {
		String titleTxt = title.getText().toString().trim();
		String price_minTxt=price_min.getText().toString().trim();
		String price_maxTxt=price_max.getText().toString().trim();
		String contentTxt=content.getText().toString().trim();
		String endTimeTxt=end_time.getText().toString();
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("product_category_id", selectCategory);  //商品分类ID
		json.addProperty("sort_type", selectUnits);
		json.addProperty("product_id", selectProduct);
		json.addProperty("area_id", selectArea);
		json.addProperty("price_min", price_minTxt);
		json.addProperty("price_max", price_maxTxt);
		json.addProperty("desc", contentTxt);
		json.addProperty("title", titleTxt);
		json.addProperty("end_time", endTimeTxt);
		// currCover is null if no upload has succeeded yet, or empty after a clear.
		json.addProperty("cover", currCover);
		MyLog.d("user/my_buys/create" + "==============");
		HttpUtil.post("user/my_buys/create", json,
				new MyTextHttpResponseHandler(this) {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							super.onSuccess(statusCode, headers,	responseString);
							MyLog.d("user/my_buys/create" + "==============" + responseString);
							PurchaseDataModel model = new PurchaseDataModel(responseString);
							if (model.status()) {
								// On success the form is cleared for another entry and the screen
								// stays open; a failure shows the server's message and leaves the
								// fields as they were.
								clearData();
							} else {
								ToastUtil.toastMsg(ActivityAddBuying.this, "============="+model.status_msg());
							}
						} catch (Exception e) {
							MyLog.e(e.toString(), e);
						}
					}
				});
	}
}
