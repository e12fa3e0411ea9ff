/*
 * Holds the server base address, the relative endpoint paths, the request signing step and the
 * mapping from server error codes to string resources for display.
 */
package com.mivator.xznx.common.http;

import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonMethod;

/**
 * Endpoints of the v1 API; each request sends "data" and its "sign".
 */
public class URLUtil {

	/**
	 * The prefix ends in a slash and the paths below have no leading slash, so plain concatenation
	 * gives exactly one separator.
	 */
	public static final String COMMON_PREFIX = "http://www.agri-info.example/api/v1/";

	public static final String LOGIN = "user/login";
	public static final String REGISTER = "user/register";
	public static final String VERIFY = "sms/verify";
	public static final String RESET_PSD = "user/reset_password";
	public static final String REGISTER_SLH = "slh/register";
	public static final String SLH_BOOKLIST_URL = "slh/book_list";
	public static final String SLH_CALL_URL = "slh/call";
	public static final String XIZANG_AREA = "areas";
	public static final String ZANG_CALENDAR_URL = "calendar";
	public static final String DAPENG_ENVIRONMRNT = "polytunnel/environment";

	/**
	 * The sign is the MD5 digest from CommonMethod.getMD5 of the exact data string, so it must be
	 * computed from the final data that is sent with it.
	 */
	public static String getSignString(String data) {
		return CommonMethod.getMD5(data);
	}

	/**
	 * The message for a server error code; codes not listed get the general one.
	 */
	public static int getErrorStrRes(int errorCode) {
		// Codes that share a message fall through. For example, 102 drops into 101's case and
		// gives error_parameter, while an unlisted 999 reaches default and gives
		// http_request_failed.
		switch (errorCode) {
		case 101:
		case 102:
			return R.string.error_parameter;
		case 200:
		case 201:
			return R.string.error_authentication;
		case 300:
			return R.string.error_system;
		case 500:
			return R.string.error_service;
		case 501:
			return R.string.error_data_null;
		case 502:
			return R.string.error_data_repeat;
		default:
			return R.string.http_request_failed;
		}
	}
}
