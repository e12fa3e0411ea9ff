/*
 * Static helpers shared across the app. They trim date strings and flatten a contact hierarchy
 * into ContactBean nodes linked by parent id. They also find a local IPv4 address, read or clear
 * the stored login, start camera and gallery intents and resolve their results, size bitmap
 * decoding to a view or the screen, post toasts and map type codes to icons. The favourite helpers
 * form a cycle over two view tags: setCollectNumber stores a count as the TextView tag, and
 * isCollect stores the collected flag as the ImageView tag and installs a click listener. Each
 * click then calls removeCollect or addCollect, which on success flip that flag and adjust the
 * count, so a count must already be stored before the first click. logout clears the same
 * preference file that getUser reads and also resets CommonField.user.
 */
package com.mivator.xznx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.model.JsonBase;
import com.mivator.xznx.model.JsonConllection;
import com.mivator.xznx.model.JsonContact;
import com.mivator.xznx.model.ModelCollection;
import com.mivator.xznx.model.ModelMember;
import com.mivator.xznx.model.ModelSLH;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.ui.tree.ContactBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 提供通用的操作
 */
public class CommonMethod {


	
	/**
	 * Keeps only the part before the space when the string splits into exactly two pieces, e.g. "a
	 * b" gives "a", while "a b c" splits into three and comes back unchanged; null or empty input
	 * gives "".
	 */
	public static String getDateFromDateString(String date) {
		if (date == null || date.length() == 0) {
			return "";
		}
		if (date.contains(" ")) {
			String[] array = date.split(" ");
			if (array.length == 2)
				return array[0];
			else
				return date;
		} else {
			return date;
		}
	}

	private static Bundle tagStructure(int type) {
		return tagStructure(type, null);
	}

	/**
	 * The Bundle always carries the int "type" and carries the member under "member" only when one
	 * is given; getNodesResouce uses type 0 for the root and committee department, 4 for committee
	 * members, 1 for each SLH department, 3 for its first member, 2 for sub-departments, 5 for
	 * their first member and 6 for the rest.
	 */
	private static Bundle tagStructure(int type, ModelMember member) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (member != null)
			bundle.putSerializable("member", member);
		return bundle;
	}

	/**
	 * Builds a flat list in which each ContactBean holds its own id, its parent's id and a label,
	 * and parents are always added before their children. Ids are derived from the parent: SLH
	 * entry i=0 gets 102, its first member 10201, its sub-department j=0 gets 10202, and that
	 * sub-department's members get 102021, 102022 and so on.
	 */
	public static List<ContactBean> getNodesResouce(JsonContact.ModelContact contact) {
		List<ContactBean> mDatas = new ArrayList<ContactBean>();
		// The root uses parent id 0, and no node is created with id 0.
		ContactBean baseBean = new ContactBean(1, 0, contact.getInfo().getName());
		baseBean.setTag(tagStructure(0));
		mDatas.add(baseBean);

		ContactBean cwh = new ContactBean(101, 1, contact.getCwh().getInfo().getDepartname());
		cwh.setTag(tagStructure(0));
		mDatas.add(cwh);
		List<ModelMember> cwhMembers = contact.getCwh().getMember();
		int count = cwhMembers.size();
		ModelMember temp;
		for (int i = 0; i < count; i++) {
			temp = cwhMembers.get(i);
			// Member labels join duty and staff name with one space; committee member i gets id
			// 10101 + i under parent 101.
			ContactBean member = new ContactBean(10101 + i, 101, temp.getDuty() + " " + temp.getStaffname());
			member.setTag(tagStructure(4, temp));
			mDatas.add(member);
		}

		count = contact.getSlh().size();
		ModelSLH slhModel;
		for (int i = 0; i < count; i++) {
			slhModel = contact.getSlh().get(i);
			// An entry lacking info or a member list is skipped, but its index still counts toward
			// later ids, so ids can have gaps.
			if (slhModel.getInfo() == null || slhModel.getMember() == null)
				continue;
			int id = 102 + i;
			ContactBean slh = new ContactBean(id, 1, slhModel.getInfo().getDepartname());
			slh.setTag(tagStructure(1));
			mDatas.add(slh);

			// Only the member at index 0 becomes a node directly under the department; the
			// remaining members of that list are not added here.
			if (slhModel.getMember().size() > 0) {
				ModelMember hz = slhModel.getMember().get(0);
				ContactBean hzBean = new ContactBean(id * 100 + 1, id, hz.getDuty() + " " + hz.getStaffname());
				hzBean.setTag(tagStructure(3, hz));
				mDatas.add(hzBean);
			}

			// Departments without a sub-list end after their first-member node.
			if (slhModel.getList() == null)
				continue;
			List<ModelSLH> tempList = slhModel.getList();
			int tempCount = tempList.size();
			for (int j = 0; j < tempCount; j++) {
				ModelSLH family = tempList.get(j);
				int familyId = id * 100 + 2 + j;
				ContactBean familyBean = new ContactBean(familyId, id, family.getInfo().getDepartname());
				familyBean.setTag(tagStructure(2));
				mDatas.add(familyBean);
				// The sub-department node is added even when it has no members.
				if (family.getMember() == null || family.getMember().size() <=0)
					continue;
				List<ModelMember> familyMember = family.getMember();
				int familyMemberCount = familyMember.size();
				ModelMember tempMember;
				for (int k = 0; k < familyMemberCount; k++) {
					tempMember = familyMember.get(k);
					ContactBean familyMemberBean = new ContactBean(familyId * 10 + 1 + k, familyId, tempMember.getDuty()
							+ " " + tempMember.getStaffname());
					// The first member of each sub-department is tagged 5 and every later one 6.
					familyMemberBean.setTag(tagStructure(k == 0 ? 5 : 6, tempMember));
					mDatas.add(familyMemberBean);
				}
			}
		}
		return mDatas;
	}

	/**
	 * 获取ip
	 */
	public static String GetHostIp() {
		try {
			// Walks every interface and address in enumeration order and returns the first
			// non-loopback IPv4 address; returns null when none is found or the enumeration
			// throws.
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> ipAddr = intf.getInetAddresses();
				while (ipAddr.hasMoreElements()) {
					InetAddress inetAddress = ipAddr.nextElement();
					// IPv4 only: an IPv6 address's "%scope" would break the URL it goes into.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MyLog.e(e.toString(), e);
		}
		return null;
	}

	/**
	 * 注销登录，将保留的用户信息全部删除
	 */
	public static void logout(Context mContext) {
		// Clears the whole preference file, so every stored key goes, including the cached contact
		// data, not only the login fields. commit writes synchronously before the in-memory user
		// is dropped.
		SharedPreferences.Editor editor = mContext.getSharedPreferences(Constant.SHAREDPREFERENCES, Activity.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		CommonField.user = null;
	}

	/**
	 * 启动拍照功能
	 */
	public static void takePicture(Activity context, Uri fileUri, int resCode) {
		// A null Uri, which getOutputMediaFile returns when the folder cannot be made, shows a
		// toast instead of starting the camera.
		if (fileUri == null) {
			showToast(context, "SD卡不可用");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			context.startActivityForResult(intent, resCode);
		}
	}

	/**
	 * Builds the Uri of a timestamped JPEG in a subfolder of the public Pictures directory. The
	 * file itself is not created, because the camera writes to it. Names have one-second
	 * resolution, so two calls within the same second return the same Uri.
	 */
	public static Uri getOutputMediaFile() {
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"西藏农信");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return Uri.fromFile(mediaFile);
	}

	/**
	 * 启动相册获取区域
	 */
	public static void fetchPickture(Activity context, int resCode) {
		// The picked image comes back to the caller's onActivityResult under resCode, and its
		// Intent can be passed to getFetchImagePath.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		context.startActivityForResult(intent, resCode);
	}

	/**
	 * 从相册选择照片
	 * 
	 * @return 如果不存在，返回null
	 */
	public static String getFetchImagePath(Intent data, Context context) {
		String imgPath = null;
		Uri selectedImage = data.getData();
		// Asks the content resolver for the file path column of the picked Uri; the result is null
		// when the cursor is null or empty or lacks that column.
		Cursor c = context.getContentResolver().query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (c == null) {
			return null;
		}
		if (c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
			imgPath = columnIndex < 0 ? null : c.getString(columnIndex);
		}
		c.close();
		return imgPath;
	}

	/**
	 * 获取保存在SharedPreference的用户信息,如果没有，则返回null
	 */
	public static ModelUser getUser(Context context) {
		ModelUser user = null;
		// A user is built only when both the user name and the id are stored; -1 is the "absent"
		// default for the int id. Nickname and phone may still be null.
		SharedPreferences shared = context.getSharedPreferences(Constant.SHAREDPREFERENCES, Context.MODE_PRIVATE);
		String name = shared.getString(Constant.SHARED_USERNAME, null);
		String nickname = shared.getString(Constant.SHARED_NICKNAME, null);
		String phone = shared.getString(Constant.SHARED_PHONE, null);
		int id = shared.getInt(Constant.SHARED_USERID, -1);
		if (name != null && id != -1) {
			user = new ModelUser();
			user.setId(id);
			user.setName(nickname);
			user.setMobile(phone);
			user.setUser_name(name);
		}
		return user;
	}

	/**
	 * 获取图片缩放值
	 * 
	 * @param width
	 *            当前图片的宽
	 * @param height
	 *            当前图片的高
	 * @param reqWidth
	 *            宽视图的宽
	 * @param reqHeight
	 *            高视图的高
	 */
	public static int getScaleValue(int width, int height, int reqWidth, int reqHeight) {
		// Takes the larger per-axis ratio and rounds it up. For a 3000x2000 image and a 1000x1000
		// target the ratios are 3.0 and 2.0, giving 3; for 1001x500 the ratio 1.001 gives 2. An
		// image that already fits gives 1.
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			double scaleW = width / (double) reqWidth;
			double scaleH = height / (double) reqHeight;
			inSampleSize = scaleW < scaleH ? (int) Math.ceil(scaleH) : (int) Math.ceil(scaleW);
		}
		return inSampleSize;
	}

	/**
	 * 根据本地文件获取缩放后的bitmap
	 */
	public static Bitmap getZoomImageBitmap(String path, ImageView imageview) {
		Bitmap bitmap = null;
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Must be reset, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;
		int scale = 0;
		if (imageview.getWidth() > 0 && imageview.getHeight() > 0) {
			scale = getScaleValue(opts.outWidth, opts.outHeight, imageview.getWidth(), imageview.getHeight());
		} else {
			// Before layout the view reports zero size, so half the display width and height are
			// used as the target instead.
			WindowManager wm = (WindowManager) imageview.getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth() / 2;
			int height = wm.getDefaultDisplay().getHeight() / 2;
			scale = getScaleValue(opts.outWidth, opts.outHeight, width, height);
		}
		opts.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap;
	}

	/**
	 * 获取视图合适的缩放比例
	 * 
	 * @param url
	 * @param context
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	public static int getScaleValue(String url, Context context, int width, int height) throws IOException {

		// Downloads only as far as the image header needs to report its size. A non-positive width
		// or height is replaced by the full display size, and network failures surface as
		// IOException.
		URL aURL = new URL(url);
		URLConnection conn = aURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		if (width <= 0 || height <= 0) {
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			width = manager.getDefaultDisplay().getWidth();
			height = manager.getDefaultDisplay().getHeight();
		}
		return getScaleValue(opts.outWidth, opts.outHeight, width, height);
	}

	/**
	 * 显示消息
	 */
	public static void showToast(final Context context, final CharSequence text) {
		// Null or empty text shows nothing.
		if (text == null || text.length() == 0)
			return;
		boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
		if (!mainThread) {
			// From another thread the toast is handed to the main thread, so the caller goes on.
			new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Runs again on the main thread, where the looper check passes and the toast
					// is shown.
					showToast(context, text);
				}
			});
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取设备的默认分辨率
	 */
	public static Display getDefaultDisplay(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return manager.getDefaultDisplay();
	}

	/**
	 * 判断是否有可用的网络
	 */
	public static boolean isNetworkConnections(Context context) {
		// Returns false for a null context or when there is no active network; otherwise reports
		// whether the active network is available.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 根据认证类型获取相应的小图标
	 * 
	 * @param typeId
	 */
	public static int getCertificationSmallImage(int typeId) {
		// Only type codes 2 and 3 have their own small icon; every other value falls through to
		// the uncertified icon.
		switch (typeId) {
		case 2:
			return R.drawable.icon_male;
		case 3:
			return R.drawable.icon_shop;
		default:
			break;
		}
		return R.drawable.icon_certification_no;
	}

	/**
	 * 根据认证类型获取相应的缩略图标
	 * 
	 * @param typeId
	 */
	public static int getCertificationImageResouce(int typeId) {
		// Only 2 maps to the person icon; every other value gives the company icon.
		switch (typeId) {
		case 2:
			return R.drawable.icon_identity_people;
		default:
			return R.drawable.icon_identity_company;
		}
	}

	/**
	 * 处理导航点击事件
	 * 
	 * @param gridView
	 * @param view
	 * @param position
	 * @param id
	 */
	public static void onNavigationItemClick(GridView gridView, View view, int position, long id) {
		// Compares the clicked position with the index of each attached child view, so the
		// selector is set on the child at that index and cleared on all others.
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			if (position == i) {
				gridView.getChildAt(i).findViewById(R.id.selector).setSelected(true);
			} else {
				gridView.getChildAt(i).findViewById(R.id.selector).setSelected(false);
			}
		}
	}

	/**
	 * 
	 * @param imageView
	 *            按钮
	 * @param tv
	 *            收藏数量文字
	 * @param channel_id
	 *            channel_id
	 * @param categorie_id
	 *            categorie_id
	 * @param content_id
	 *            content_id 上传过来的参数ID
	 * @param userid
	 *            userid
	 */
	public static void isCollect(final ImageView imageView, final TextView tv, final int channel_id,
			final int categorie_id, final int content_id, final int userid) {
		// Uses the regular icon set and the count label with the word suffix.
		isCollect(imageView, tv, channel_id, categorie_id, content_id, userid, true);
	}

	public static void isCollect(final ImageView imageView, final TextView tv, final int channel_id,
			final int categorie_id, final int content_id, final int userid, final boolean isDefaultImage) {
		// A null view or any negative id sends no request and attaches no click listener.
		if (null == imageView || channel_id < 0 || categorie_id < 0 || content_id < 0 || userid < 0)
			return;

		Map<String, String> map = new HashMap<String, String>();
		map.put("channel_id", channel_id + "");
		map.put("categorie_id", categorie_id + "");
		map.put("content_id", content_id + "");
		map.put("userid", userid + "");
		map.put("c", "pub");
		// "m" chooses the server action; removeCollect and addCollect send the same parameters
		// with a different "m".
		map.put("m", "is_collection");
		HttpUtil.get(map, new MyTextHttpResponseHandler(imageView.getContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					if (null == obj)
						return;
					// A missing "error" field is read as -1 before being mapped to an HttpResult.
					int error = obj.optInt("error", -1);
					HttpResult result = HttpResult.getInstance(error);
					if (result.equals(HttpResult.Success)) {
						boolean data = obj.optBoolean("data", false);
						if (data) {
							if (isDefaultImage)
								imageView.setImageResource(R.drawable.icon_collect_y);
							else
								imageView.setImageResource(R.drawable.icon_collect_y_white);
						} else {
							if (isDefaultImage)
								imageView.setImageResource(R.drawable.icon_collect_n);
							else
								imageView.setImageResource(R.drawable.icon_collect_n_white);
						}
						// The ImageView tag holds the current collected flag. The listener reads
						// it on every click, so the same listener switches between remove and add
						// as the callbacks update the tag.
						imageView.setTag(data);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tag is always a Boolean here, because this callback and both
								// add and remove store only Booleans.
								boolean flag = (Boolean) imageView.getTag();
								if (flag)
									removeCollect(imageView, tv, channel_id, categorie_id, content_id, userid,
											isDefaultImage);
								else
									addCollect(imageView, tv, channel_id, categorie_id, content_id, userid,
											isDefaultImage);
							}
						});
					} else {
						MyLog.e("获取收藏信息失败", new Exception(result.toString()));
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});

	}

	public static void removeCollect(final ImageView imageView, final TextView tv, final int channel_id,
			final int categorie_id, final int content_id, final int userid, final boolean isDefaultImage) {
		if (null == imageView || channel_id < 0 || categorie_id < 0 || content_id < 0 || userid < 0)
			return;

		Map<String, String> map = new HashMap<String, String>();
		map.put("channel_id", channel_id + "");
		map.put("categorie_id", categorie_id + "");
		map.put("content_id", content_id + "");
		map.put("userid", userid + "");
		map.put("c", "pub");
		map.put("m", "collection_d");
		HttpUtil.get(map, new MyTextHttpResponseHandler(imageView.getContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// DataNull is logged as info and any other non-success result as an error; in
					// both cases the views stay unchanged.
					JsonBase json = new Gson().fromJson(responseString, JsonBase.class);
					if (null == json) {
						MyLog.e("", new Exception("json数据为空"));
						return;
					}
					HttpResult result = HttpResult.getInstance(json.getError());
					if (result == HttpResult.DataNull) {
						MyLog.i("数据为空");
						return;
					}
					if (result != HttpResult.Success) {
						MyLog.e("数据返回错误", new Exception(result.toString()));
						return;
					}
					// Flips the flag so the next click adds the item again.
					imageView.setTag(false);// 表示可以点击，添加收藏
					// Reads the count that setCollectNumber stored as the TextView tag; a missing
					// or non-numeric tag throws, and the exception is logged by the catch below.
					int num = Integer.parseInt(tv.getTag().toString());
					// The count never drops below zero: 5 becomes 4, while 0 stays 0.
					if (num > 0)
						num -= 1;
					tv.setTag(num);
					if (isDefaultImage) {
						tv.setText(num + " 收藏 ");
						imageView.setImageResource(R.drawable.icon_collect_n);
					} else {
						tv.setText(num + "");
						imageView.setImageResource(R.drawable.icon_collect_n_white);
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}

			}
		});
	}

	public static void addCollect(final ImageView imageView, final TextView tv, final int channel_id,
			final int categorie_id, final int content_id, final int userid, final boolean isDefaultImage) {
		if (null == imageView || channel_id < 0 || categorie_id < 0 || content_id < 0 || userid < 0)
			return;

		Map<String, String> map = new HashMap<String, String>();
		map.put("channel_id", channel_id + "");
		map.put("categorie_id", categorie_id + "");
		map.put("content_id", content_id + "");
		map.put("userid", userid + "");
		map.put("c", "pub");
		map.put("m", "collection_i");
		HttpUtil.get(map, new MyTextHttpResponseHandler(imageView.getContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JsonBase json = new Gson().fromJson(responseString, JsonBase.class);
					if (null == json) {
						MyLog.e("", new Exception("json数据为空"));
						return;
					}
					HttpResult result = HttpResult.getInstance(json.getError());
					if (result == HttpResult.DataNull) {
						MyLog.i("数据为空");
						return;
					}
					if (result != HttpResult.Success) {
						MyLog.e("数据返回错误", new Exception(result.toString()));
						return;
					}
					imageView.setTag(true);
					// Adds one to the stored count, e.g. 4 becomes 5; the result is stored back so
					// later clicks start from it.
					int num = Integer.parseInt(tv.getTag().toString()) + 1;
					tv.setTag(num);
					if (isDefaultImage) {
						tv.setText(num + " 收藏 ");
						imageView.setImageResource(R.drawable.icon_collect_y);
					} else {
						tv.setText(num + "");
						imageView.setImageResource(R.drawable.icon_collect_y_white);
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}

			}
		});
	}

	public static void setCollectNumber(final TextView tv, final int channel_id, final int categorie_id,
			final int content_id) {
		setCollectNumber(tv, channel_id, categorie_id, content_id, true);
	}

	/**
	 * 设置收藏数量
	 * 
	 * @param tv
	 * @param channel_id
	 * @param categorie_id
	 * @param content_id
	 * @param isDefautlTitle
	 */
	public static void setCollectNumber(final TextView tv, final int channel_id, final int categorie_id,
			final int content_id, final boolean isDefautlTitle) {

		// No user id is sent, so the count is per content item rather than per user.
		if (tv == null || channel_id < 0 || categorie_id < 0 || content_id < 0) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("channel_id", channel_id + "");
		map.put("categorie_id", categorie_id + "");
		map.put("content_id", content_id + "");
		map.put("c", "pub");
		map.put("m", "collection");
		HttpUtil.get(map, new MyTextHttpResponseHandler(tv.getContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					JsonConllection json = new Gson().fromJson(responseString, JsonConllection.class);
					// Only the first element of the data list is used; null or empty data throws,
					// is logged, and leaves the text as it was.
					ModelCollection model = json.getData().get(0);
					if (isDefautlTitle) {
						tv.setText(model.getNum() + " 收藏 ");
					} else {
						tv.setText(model.getNum() + "");
					}
					// Storing the count lets addCollect and removeCollect adjust it locally
					// without asking the server again.
					tv.setTag(model.getNum());
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	/**
	 * Hashes the bytes of the platform default charset, so non-ASCII input depends on that
	 * charset. A null source throws, and the method returns null only when MD5 is unavailable.
	 */
	public static String getMD5(String source) {
		String s = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] tmp = md.digest(source.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < tmp.length; i++) {
				// two lowercase hex digits per byte, keeping the leading zero
				sb.append(Integer.toHexString(tmp[i] & 0xff | 0x100).substring(1, 3));
			}
			s = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

}
