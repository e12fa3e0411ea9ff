/*
 * Registration form that links the signed-in user to a village household: the user picks city,
 * county, township and village from one area list fetched from the server, enters name, phone and
 * ID number, and uploads an ID card photo. Area choice runs as a cascade, where each pick stores
 * the id that filters the next level and clears the lower fields when it changes. The photo comes
 * from the camera, through a crop screen, or from the album; it is compressed, Base64-encoded and
 * posted, and the returned path is kept in currCover. Submit checks every field, then posts a
 * signed JSON body; success marks the user as having a family and closes the screen. The flags
 * isLoad, isGetingArea, isUploadPic and isRegister keep a second filter, fetch, upload or submit
 * from starting while one is still running.
 */
package com.mivator.xznx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AreaAdapter;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CompressImageUtil;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.common.ValidUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.NetUtil;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.data.AvatarModel;
import com.mivator.xznx.model.nmodel.LocalArea;
import com.mivator.xznx.model.nmodel.Xizang;
import com.mivator.xznx.ui.common.SquareImageView;
import com.mivator.xznx.widget.AvatarPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class RegisterSLHAvtivity extends ActivityBase implements
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener, View.OnClickListener {

	private TextView shiEDt;

	private TextView xianEdt;

	private TextView xiangEdt;

	private TextView cunEdt;

	// 是否是村委
	private boolean iscunWeihui;

	private EditText nameEdt;

	private EditText phoneEdt;

	private EditText idCardEdt;

	private Button subBtn;

	private AlertDialog dialog;

	private int REQUEST_CODE_PICK_IMAGE = 0x0101;

	private int REQUEST_CODE_CAPTURE_CAMEIA = 0x0102;

	private AvatarPopWindow avatarPopWindow;

	private LinearLayout cardLayout;

	private SquareImageView cardImg;

	// 已上传的身份证图片路径
	private String currCover;

	private List<LocalArea> areas;

	private AreaAdapter dialogAdapter;

	private ProgressDialog mDialog;

	/**
	 * These four values are matched against LocalArea.getLevel() when filtering and also sent as
	 * Message.what to myHandler, so each must stay equal to the server's level number for that
	 * tier.
	 */
	private final int SHI_LEVEL = 1;

	private final int XIAN_LEVLE = 2;
	
	private final int XIANG_LEVLE = 3;
	
	private final int CUN_LEVLE = 4;

	/**
	 * Built while the activity is being created on the main thread, so handleMessage runs on the
	 * UI thread even though the filter thread sends the message. Clearing isLoad here, after
	 * filtering has finished, is what lets the next touch start a new load.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			isLoad = false;
			switch (what) {
			case SHI_LEVEL:
				showDialog();
				break;
			case XIAN_LEVLE:
				showDialog();
				break;
			case XIANG_LEVLE:
				showDialog();
				break;
			case CUN_LEVLE:
				showDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The id last picked at city, county and township level. A pick with a different id clears
	 * every field below it, while picking the same entry again keeps them.
	 */
	private int lastLevelId = 0;
	private int lastLevel2Id = 0;
	private int lastLevel3Id = 0;

	/**
	 * Shared between the filter thread, which clears and refills it, and the adapter built in
	 * showDialog, which shows whatever it holds when the dialog opens.
	 */
	private List<LocalArea> currentLevel = new ArrayList<LocalArea>();

	/**
	 * Parent id used for the city level; cities are the entries whose father_id is 0.
	 */
	private int fatherID = 0;

	// 当前等级
	private int level = SHI_LEVEL;

	/**
	 * Set when a filter thread starts, so touches that arrive before its message is handled start
	 * no second thread.
	 */
	private boolean isLoad = false;

	/**
	 * Id of the picked city; it is the parent filter for counties, as father3id is for townships
	 * and fatehr4id for villages.
	 */
	private int father2id;

	private int father3id;

	private CheckBox cunweiCbox;

	private CheckBox huzhuCbox;

	private CheckBox huzhangCbox;

	// 是否是户长
	private boolean isHuzhang;

	// 是否是户主
	private boolean isHuzhu;

	private int fatehr4id;

	/**
	 * Id of the picked village, sent as village_id on submit.
	 */
	private int villageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_slh_layout);
		// init must run first, because it binds the views and starts the area fetch that the area
		// fields depend on.
		init();
		initTitle();
	}

	private void init() {

		mDialog = new ProgressDialog(this);

		nameEdt = (EditText) findViewById(R.id.editText_name);
		phoneEdt = (EditText) findViewById(R.id.editText_phone);

		shiEDt = (TextView) findViewById(R.id.editText_shi);
		shiEDt.setOnTouchListener(this);

		xianEdt = (TextView) findViewById(R.id.editText_xian);
		xiangEdt = (TextView) findViewById(R.id.editText_xiang);
		cunEdt = (TextView) findViewById(R.id.editText_cun);

		cunweiCbox = (CheckBox) findViewById(R.id.checkbox_cunwei);
		huzhuCbox = (CheckBox) findViewById(R.id.checkbox_huzhu);
		huzhangCbox = (CheckBox) findViewById(R.id.checkbox_huzhang);

		xiangEdt.setOnTouchListener(this);
		xianEdt.setOnTouchListener(this);
		cunEdt.setOnTouchListener(this);

		subBtn = (Button) findViewById(R.id.btn_submit);
		subBtn.setOnClickListener(this);

		idCardEdt = (EditText) findViewById(R.id.editText_idCard);

		cardLayout = (LinearLayout) findViewById(R.id.pic_layout);
		cardLayout.setOnClickListener(this);

		cardImg = (SquareImageView) findViewById(R.id.img_id_front);
		// Fetches the whole area list in the background without opening a dialog, so the first
		// touch can usually filter at once.
		getArea(false);
	}

	/**
	 * Builds a new dialog on every call, with an adapter over currentLevel as it stands at that
	 * moment. It is empty if no filter has run yet, as when it is opened from getArea(true).
	 */
	private void showDialog() {

		View customdialog2view = LayoutInflater.from(this).inflate(
				R.layout.dialog_area_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.choose_please);

		builder.setView(customdialog2view);

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ListView listView = (ListView) customdialog2view
				.findViewById(R.id.listView);

		dialogAdapter = new AreaAdapter(this, currentLevel,
				R.layout.dialog_listview_item);
		listView.setAdapter(dialogAdapter);

		listView.setItemsCanFocus(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog field already points to this builder's dialog, because it is assigned
				// below before any item can be clicked.
				dialog.dismiss();
				LocalArea area = dialogAdapter.getItem(position);
				// For example, with city 3 picked earlier, picking city 5 sets father2id to 5 and
				// clears the county, township and village text; the next touch on the county field
				// then lists level 2 entries whose father_id is 5.
				if (level == SHI_LEVEL) {
					father2id = area.getId();
					shiEDt.setText(area.getName());
					if(lastLevelId!=area.getId()){
						xianEdt.setText("");
						xiangEdt.setText("");
						cunEdt.setText("");
					}
					lastLevelId = area.getId();
				} else if (level == XIAN_LEVLE) {
					father3id = area.getId();
					xianEdt.setText(area.getName());
					if(lastLevel2Id!=area.getId()){
						xiangEdt.setText("");
						cunEdt.setText("");
					}
					lastLevel2Id = area.getId();
				}else if (level == XIANG_LEVLE) {
					fatehr4id = area.getId();
					xiangEdt.setText(area.getName());
					if(lastLevel3Id!=area.getId()){
						cunEdt.setText("");
					}
					lastLevel3Id = area.getId();
				}else if (level == CUN_LEVLE) {
					villageId = area.getId();
					cunEdt.setText(area.getName());
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Makes a linear pass over every loaded area, keeping those on the given tier whose parent is
	 * parentid. It runs on a worker thread and leaves currentLevel empty if nothing matches.
	 */
	private void getCurrentLevel(int level, int parentid) {
		currentLevel.clear();
		for (int i = 0; i < areas.size(); i++) {
			LocalArea ar = areas.get(i);
			if (level == ar.getLevel() && parentid == ar.getFather_id()) {
				currentLevel.add(ar);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// With no area list yet, the touch triggers a new fetch and opens the dialog, instead of
		// filtering.
		if (areas == null || areas.size() == 0) {
			getArea(true);
			return false;
		}

		// The listener gets every touch event of a gesture, not only the tap. The isLoad guard
		// drops events that arrive while a filter for an earlier one is still running.
		if (v == shiEDt) {

			if (isLoad) {
			} else {
				isLoad = true;

				fatherID = 0;
				level = SHI_LEVEL;
				// The thread reads the level field when it runs; level is set just before start so
				// the filter and the message use the same tier.
				new Thread(new Runnable() {

					@Override
					public void run() {
						getCurrentLevel(level, fatherID);
						myHandler.sendEmptyMessage(level);
					}
				}).start();
			}
		} else if (v == xianEdt) {
			// Each deeper tier opens only when the tier above has a name shown, so the parent id
			// it filters by has been set by a pick.
			if (TextUtils.isEmpty(shiEDt.getText().toString())) {
				ToastUtil.toastMsg(this, R.string.choose_shi_first);
			} else {
				if (isLoad) {

				} else {
					level = XIAN_LEVLE;
					isLoad = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							getCurrentLevel(level, father2id);
							myHandler.sendEmptyMessage(level);
						}
					}).start();
				}
			}
		} else if (v == xiangEdt) {
			if (TextUtils.isEmpty(xianEdt.getText().toString())) {
				ToastUtil.toastMsg(this, R.string.choose_xian_sec);
			} else {
				if (isLoad) {

				} else {
					level = XIANG_LEVLE;
					isLoad = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							getCurrentLevel(level, father3id);
							myHandler.sendEmptyMessage(level);
						}
					}).start();
				}
			}
		}else if (v == cunEdt) {
			if (TextUtils.isEmpty(xiangEdt.getText().toString())) {
				ToastUtil.toastMsg(this, R.string.choose_xiang_thir);
			} else {
				if (isLoad) {

				} else {
					level = CUN_LEVLE;
					isLoad = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							getCurrentLevel(level, fatehr4id);
							myHandler.sendEmptyMessage(level);
						}
					}).start();
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles its own touch
		// behaviour.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order and stop at the first failure, with one toast each: ID
		// number and uploaded photo, then name, phone present, phone format, then all four area
		// fields.
		if (v == subBtn) {

			String name = nameEdt.getText().toString();

			String phone = phoneEdt.getText().toString();

			String shi = shiEDt.getText().toString();

			String xian = xianEdt.getText().toString();

			String xiang = xiangEdt.getText().toString();

			String idCard = idCardEdt.getText().toString();

			if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(currCover)) {
				ToastUtil.toastMsg(this, R.string.please_complete_all_info);
				return;
			}

			if (TextUtils.isEmpty(name)) {
				ToastUtil.toastMsg(this, R.string.name_cannot_null);
				return;
			}

			if (TextUtils.isEmpty(phone)) {
				ToastUtil.toastMsg(this, R.string.telephone_hint);
				return;
			}
			
			if (!ValidUtil.isMobile(phone)) {
				ToastUtil.toastMsg(mContext, R.string.phone_invalid);
				return;
			}

			// A change of city, county or township clears the village, so villageId is only sent
			// once a village of the chosen township has been picked again.
			if (TextUtils.isEmpty(shi) || TextUtils.isEmpty(xian)
					|| TextUtils.isEmpty(xiang) || TextUtils.isEmpty(cunEdt.getText().toString())) {
				ToastUtil.toastMsg(this, R.string.please_complete_all_info);
				return;
			}

			// The checkbox states are read straight from the views here, so the flags are current
			// even if onCheckedChanged was never called.
			iscunWeihui = cunweiCbox.isChecked();
			isHuzhang = huzhangCbox.isChecked();
			isHuzhu = huzhuCbox.isChecked();

			// Guards against a second submit while the first request is pending; jduge sets the
			// flag and every response path clears it.
			if (isRegister) {
				ToastUtil.toastMsg(mContext, R.string.registering_slh_now);
				return;
			}

			jduge(phone, name, shi, xian, xiang,idCard);

		} else if (v == cardLayout) {

			// 实例化AvatarPopWindow
			avatarPopWindow = new AvatarPopWindow(this, itemsOnClick);
			// 显示窗口
			avatarPopWindow.showAtLocation(
					(View) RegisterSLHAvtivity.this.findViewById(R.id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED; otherwise it shows a toast
	 * and returns false.
	 */
	public boolean isSdcardOk() {
		boolean isGetedSdcard = true;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
			isGetedSdcard = false;
		}
		return isGetedSdcard;
	}

	/**
	 * 照相获取图片
	 */
	protected void doTakePhoto() {
		if (isSdcardOk()) {
			try {
				// The file is named from the current time in milliseconds, as
				// <NXING_PATH>/<millis>.jpg, so each capture gets a new file.
				mFileName = Constant.NXING_PATH + File.separator
						+ System.currentTimeMillis() + ".jpg";
				mCurrentPhotoFile = new File(mFileName);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				// The camera writes the full image to this file instead of returning it, which is
				// why onActivityResult reads mCurrentPhotoFile rather than the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
			} catch (Exception e) {

				// Any failure in building or starting the intent, such as having no camera app to
				// handle it, ends in this toast.
				ToastUtil.toastMsg(this, getResources().getString(
						R.string.notfoundalbum));
			}
		}
	}

	/**
	 * 从相册选择图片
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked item comes back as a Uri in the result data, which getPath turns into a file
		// path.
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	private String mFileName;

	private File mCurrentPhotoFile;

	/**
	 * Only a Uri with an authority, such as a content Uri, is looked up; the DATA column of the
	 * first row is taken as the path. For any other Uri it returns null.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			Log.e("MineAcountActivity", "path---------------->" + path);
		}
		return path;
	}

	/**
	 * Compresses and encodes the file, then uploads it. If conversion yields nothing, a toast is
	 * shown and no request is made.
	 */
	public void uploadImage(String path) {
		String imageData = convert(path);
		if (imageData == null) {
			Toast.makeText(this, R.string.data_image_erro, Toast.LENGTH_LONG)
					.show();
			return;
		}
		doUpload(imageData);
	}

	private boolean isUploadPic = false;

	// 上传身份证图片
	private void doUpload(String change_content) {
		// The body carries the user's ticket and id along with the Base64 image under "file".
		JsonObject json = new JsonObject();
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("file", change_content);
		MyLog.d("upload/image/base64==============");
		HttpUtil.post("upload/image/base64", json, new MyTextHttpResponseHandler(
				RegisterSLHAvtivity.this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				isUploadPic = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					isUploadPic = false;
					MyLog.d("upload/image/base64==============" + responseString);
					AvatarModel model = new AvatarModel(responseString);
					// On a good status the server returns the stored path. That path becomes
					// currCover, which the submit checks require, and the preview replaces the
					// placeholder layout, loaded at a quarter of the screen width and height.
					if (model.status()) {
						currCover = model.data();
						cardImg.setVisibility(View.VISIBLE);
						cardLayout.setVisibility(View.INVISIBLE);
						BitmapDispalyHelper.displayImageFromIntent(cardImg,
								"http://www.rural-info.example/" + currCover,
								CommonField.displayWidth / 4,
								CommonField.displayHeight / 4);
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * Returns the Base64 text of the compressed image bytes, or null when CompressImageUtil gives
	 * none.
	 */
	public String convert(String path) {
		byte[] array = CompressImageUtil.getimage(path);
		if (array != null) {
			return Base64.encode(array);
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("MineAcountActivity", "requestCode------------>" + requestCode);
		// A camera result is first sent to cropping. Only the cropped path is uploaded, under
		// CAMERA_CROP_DATA.
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK && mCurrentPhotoFile != null) {
			String currentFilePath = mCurrentPhotoFile.getPath();
			if (!TextUtils.isEmpty(currentFilePath)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
			} else {
				ToastUtil.toastMsg(mContext, "获取照片失败");
			}
		}

		// For the album, data is used directly with no resultCode check; the path is uploaded
		// without cropping.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
			// 获取图片的路径：
			Uri uri = data.getData();
			String currentFilePath = getPath(uri);
			isUploadPic = true;
			uploadImage(currentFilePath);
		}

		if (requestCode == CAMERA_CROP_DATA && data != null) {
			// 处理结果
			String path = data
					.getStringExtra("PATH");
			Log.d("MineAcountActivity", "裁剪后得到的图片的路径是 = " + path);
			// An empty path from the crop screen is ignored, and no upload starts.
			if (path.length() > 0) {
				isUploadPic = true;
				uploadImage(path);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Must differ from the two pick and capture codes, 0x0101 (257) and 0x0102 (258), so each
	 * result reaches only its own branch.
	 */
	private static final int CAMERA_CROP_DATA = 3022;

	private void getArea(boolean isShowDia) {
		// Only one area fetch runs at a time; a touch during a fetch gets a toast instead.
		if (isGetingArea) {
			ToastUtil.toastMsg(mContext, R.string.get_area_now);
			return;
		}

		if (isShowDia) {
			showDialog();
		}

		isGetingArea = true;
		String params = "";
		RequestParams requestParams = new RequestParams();
		// This request has no payload, so the sign is computed over an empty params string and
		// data is sent empty.
		requestParams.put("sign", URLUtil.getSignString(params));
		requestParams.put("data", "");
		HttpUtil.get(URLUtil.COMMON_PREFIX + URLUtil.XIZANG_AREA,
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						cancleDialog();
						isGetingArea = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						isGetingArea = false;
						cancleDialog();
						try {
							int code = response.getInt("error_code");
							// An error_code of 0 means success: the "data" object is mapped by
							// Gson into Xizang and its area list replaces areas. Any other code is
							// mapped by URLUtil to a string resource for the toast.
							if (code == 0) {
								JSONObject obj = response.getJSONObject("data");
								Gson gson = new Gson();
								Xizang xizang = gson.fromJson(obj.toString(),
										Xizang.class);
								areas = xizang.getTibetan_areas();
							} else {
								int strRes = URLUtil.getErrorStrRes(code);
								Toast.makeText(RegisterSLHAvtivity.this,
										strRes, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						isGetingArea = false;
						Toast.makeText(RegisterSLHAvtivity.this,
								R.string.http_request_failed,
								Toast.LENGTH_SHORT).show();
						cancleDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						cancleDialog();
						isGetingArea = false;
						Toast.makeText(RegisterSLHAvtivity.this,
								R.string.http_request_failed,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						cancleDialog();
						isGetingArea = false;
						Toast.makeText(RegisterSLHAvtivity.this,
								R.string.http_request_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showProgress() {
		mDialog.setMessage(getString(R.string.registering_now));
		mDialog.show();
	}

	/**
	 * Checks isShowing first, so the fetch callbacks can call it even though the fetch itself
	 * never showed the progress dialog.
	 */
	private void cancleDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private boolean isGetingArea = false;

	// 是否请求网络中
	private boolean isRegister = false;

	// 提交注册信息
	private void jduge(String phone, String name, String shi, String xian,
			String xiang,String idcard) {
		// The network check comes first, then the upload check; isRegister is set only after both
		// pass, so a rejected attempt leaves submit available.
		if (!NetUtil.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(this, R.string.network_is_error, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			
			if(isUploadPic){
				ToastUtil.toastMsg(this, "后台正在上传身份证图片...");
				return;
			}
			
			isRegister = true;

			showProgress();

			JsonObject object = new JsonObject();
			object.addProperty("user_id", CommonField.user.getId());
			object.addProperty("ticket", CommonField.user.getTicket());
			object.addProperty("name", name);
			object.addProperty("mobile", phone);
			// villageId is sent as the int stored at the last village pick.
			object.addProperty("village_id", villageId);
			object.addProperty("idcard_num", idcard);
			object.addProperty("idcard_image", currCover);
			
			// The three roles are sent as 1 or 0 rather than booleans.
			int leader = isHuzhang ? 1 : 0;
			int committee = iscunWeihui ? 1 : 0;
			int manager = isHuzhu ? 1 : 0;
			
			object.addProperty("is_leader", leader);
			object.addProperty("is_committee", committee);
			object.addProperty("is_manager", manager);

			Gson gson = new Gson();
			String data = gson.toJson(object).toString();
			RequestParams params = new RequestParams();
			// The sign is computed over this exact serialized string, and the same string is sent
			// as data, so the two must come from one serialization.
			params.put("sign", URLUtil.getSignString(data));
			params.put("data", data);
			HttpUtil.post(URLUtil.COMMON_PREFIX + URLUtil.REGISTER_SLH, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							cancleDialog();
							isRegister = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							isRegister = false;
							cancleDialog();
							try {
								int code = response.getInt("error_code");
								// On success the cached user is marked as having a family before
								// the screen closes, so the rest of the app sees the link without
								// reloading the user.
								if (code == 0) {
									Toast.makeText(RegisterSLHAvtivity.this,
											R.string.register_slh_success,
											Toast.LENGTH_SHORT).show();
									if (CommonField.user != null) {
										CommonField.user.setHas_relative_family(true);
									}
									finish();
								} else {
									int strRes = URLUtil.getErrorStrRes(code);
									Toast.makeText(RegisterSLHAvtivity.this,
											strRes, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Every failure path clears isRegister and dismisses the progress dialog,
						// so the user can submit again.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							isRegister = false;
							Toast.makeText(RegisterSLHAvtivity.this,
									R.string.http_request_failed,
									Toast.LENGTH_SHORT).show();
							cancleDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							cancleDialog();
							isRegister = false;
							Toast.makeText(RegisterSLHAvtivity.this,
									R.string.http_request_failed,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							cancleDialog();
							isRegister = false;
							Toast.makeText(RegisterSLHAvtivity.this,
									R.string.http_request_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	// 为弹出层窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Each choice dismisses the popup. For the camera and album the picker is launched first,
		// and its result arrives later in onActivityResult.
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors each checkbox into its flag; onClick also re-reads all three before submitting.
		if (buttonView == cunweiCbox) {
			iscunWeihui = isChecked;
		} else if (buttonView == huzhangCbox) {
			isHuzhang = isChecked;
		} else if (buttonView == huzhuCbox) {
			isHuzhu = isChecked;
		}
	}

	private void initTitle() {
		// The left arrow and the centre title both just finish the activity.
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.back_str, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
