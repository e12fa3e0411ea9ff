/*
 * Holds the server base addresses and endpoint paths, the preference file name and keys used by
 * getUser and logout, activity request codes and the page size. A static block creates the local
 * photo folder when the class is initialized.
 */
package com.mivator.xznx.common;

import android.os.Environment;

import java.io.File;

/**
 * 用来修改和使用一些稳定的常量。
 */
public class Constant {

	public static final String BASE_URL = "http://port.farm-info.example/index.php";

	/**
	 * Not final, so unlike its neighbours it can be reassigned at runtime.
	 */
	public static String ARGUMENT_ISMYCOLLECTION = "isMyCollection";

	public static final String BASE_URL_ = "http://www.farm-info.example/api/v1/";
	public static final String BASE_URL_IMAGE = "http://www.farm-info.example/";

	// APIs
	public static final String API_PRODUCT_LIST = "products/name_list"; // 查询特色产品名称列表
	public static final String API_UPLOAD_IMAGE = "upload/image/base64"; // 上传图片
	public static final String API_SELL_BUYS = "sell_buys";
	public static final String API_SELL_BUYS_MARKET = "sell_buys/market";
	public static final String API_PRODUCTS = "products";
	public static final String API_PRODUCTS_SHOW = "products/show";
	public static final String API_QUESTIONS = "questions";
	public static final String API_SPECIALISTS = "questions/specialists";
	public static final String API_ARTICLES = "articles";
	public static final String API_ARTICLES_BANNER = "/articles/banner";
	public static final String API_ARTICLES_SHOW = "/articles/show";
	public static final String API_TIBETAN_STYLES = "tibetan_styles";
	public static final String API_TIBETAN_STYLES_SHOW = "tibetan_styles/show";

	// USER APIs
	public static final String API_USER_PROFILE = "user/profile";
	public static final String API_MY_COLLECTIONS = "user/collections";
	public static final String API_MY_COLLECTIONS_DELETE = "user/collections/delete";
	public static final String API_MY_QUESTIONS = "user/questions/my_questions";
	public static final String API_MY_QUESTIONS_DELETE = "user/questions/delete";
	public static final String API_PURCHASE = "user/my_buys";
	public static final String API_PURCHASE_DELETE = "user/my_buys/delete";
	public static final String API_USER_SELL = "user/my_sells/create";// 用户发布出售品
	public static final String API_USER_BUY = "user/my_buys/create";// 用户发布求购品
	public static final String API_USER_QUSTION = "user/questions/create_question";// 用户提问

	// SharedPreferences keys
	public static final String SHAREDPREFERENCES = "xznxw";
	public static final String SHARED_PHONE = "phone";
	public static final String SHARED_USERNAME = "user_name";
	public static final String SHARED_TICKET = "ticket";
	public static final String SHARED_NICKNAME = "nickname";
	/**
	 * Stored as an int; getUser reads it with getInt and treats -1 as no user.
	 */
	public static final String SHARED_USERID = "userid";
	public static final String SHARED_MOBILE = "mobile";
	public static final String SHARED_CONTACT_VERSION = "contact_verion";
	public static final String SHARED_CONTACT = "contact_data";
	public static final String SHARED_ROLE = "role";
	public static final String SHARED_COVER = "cover";
	public static final String SHARED_COMPANY = "company";

	/**
	 * Mutable global flag that starts as false.
	 */
	public static boolean isNetConnect = false;

	// REQUEST CODE
	public static final int REQUEST_FETCH = 0x100;
	/**
	 * Evaluates to 0x200, distinct from REQUEST_FETCH, so one onActivityResult can tell camera
	 * results from gallery results.
	 */
	public static final int REQUEST_TAKEPICTURE = REQUEST_FETCH << 1;

	// PAGE
	public static final int PageSize = 10;

	/**
	 * Resolved once, at class initialization, from the external storage root.
	 */
	public final static String NXING_PATH = Environment.getExternalStorageDirectory().getPath() + "/nxing/photo";

	public static final String TAG = "xznx";

	static {
		// Runs only when the class is initialized, e.g. on reading NXING_PATH or isNetConnect.
		// Reading the literal string constants is inlined by the compiler and does not trigger it.
		File file = new File(Constant.NXING_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

	}
}
