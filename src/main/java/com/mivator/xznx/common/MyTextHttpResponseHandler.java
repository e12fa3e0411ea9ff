/*
 * Serves as the default text handler for API calls. On failure it shows a toast and logs an error.
 * On success it parses the body as JsonBase and checks its error code through HttpResult. It only
 * logs the result, so callers that need the data override onSuccess.
 */
package com.mivator.xznx.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivator.xznx.common.http.TextHttpResponseHandler;
import com.mivator.xznx.model.JsonBase;

import org.apache.http.Header;

public class MyTextHttpResponseHandler extends TextHttpResponseHandler {
	private Context mContext;

	public MyTextHttpResponseHandler(Context context) {
		mContext = context;
	}

	/*
	 * @see
	 * com.mivator.xznx.common.http.TextHttpResponseHandler#onFailure(int,
	 * org.apache.http.Header[], java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Shows one generic toast for every failure; statusCode and throwable are not shown to the
		// user.
		CommonMethod.showToast(mContext, "数据读取失败");

		// The logged exception is created here with a fixed message, so its stack trace points to
		// this handler, not to the request.
		MyLog.e(responseString, new Exception("数据读取失败"));
	}

	/*
	 * @see
	 * com.mivator.xznx.common.http.TextHttpResponseHandler#onSuccess(int,
	 * org.apache.http.Header[], java.lang.String)
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		try {
			// Gson returns null for an empty body, which the next check handles.
			JsonBase json = new Gson().fromJson(responseString, JsonBase.class);
			if (json == null) {
				MyLog.e("", new Exception("json数据为空"));
			} else {
				HttpResult result = HttpResult.getInstance(json.getError());
				// DataNull (501) is treated as an ordinary empty result and logged at info level.
				// Any other non-zero code, including unknown codes mapped to Fail, is logged as an
				// error.
				if (result == HttpResult.DataNull) {
					MyLog.i("数据为空");
				} else if (result != HttpResult.Success) {
					MyLog.e("数据返回错误", new Exception(result.toString()));
				}
			}
		} catch (JsonSyntaxException e) {
			// Parse failures are only logged; no toast appears on the success path.
			MyLog.e(e.toString(), e);
		} catch (Exception e) {
			MyLog.e(e.toString(), e);
		}
	}

}
