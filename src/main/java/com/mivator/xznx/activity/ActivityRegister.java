/*
 * Registers a phone number with two requests that share one click handler. "Get code" asks for an
 * SMS code of type 1, and the complete button posts mobile, sms_captcha and password. Both bodies
 * go through params, which sends the JSON text as data together with a sign computed from it. Each
 * request gets its own ResponseHandler, which clears the matching busy flag. A successful code
 * request disables the button and starts a countdown driven by myHandler; a successful sign-up
 * finishes the screen.
 */
package com.mivator.xznx.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.common.ValidUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.NetUtil;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sign-up: phone, SMS code (type 1) and password.
 */
public class ActivityRegister extends ActivityBase implements OnClickListener {

	/**
	 * True from sending the code request until its answer arrives; taps meanwhile send nothing.
	 */
	private boolean isGeting;
	/**
	 * True while the sign-up request is pending; a tap then only shows a toast.
	 */
	private boolean isRegistering;
	private EditText mEdtPhone, mEdtPsd, mEdtCode;
	private Button mBtnGetCode, mBtnRegister;

	/**
	 * The message id the countdown handler posts to itself.
	 */
	private final int COUNT_MSG = 1;
	/**
	 * The length of the countdown in seconds.
	 */
	private final int TOTAL_COUNT = 60;
	/**
	 * Seconds left on the countdown; it is reset to TOTAL_COUNT when it reaches zero.
	 */
	private int currentCount = TOTAL_COUNT;
	private ProgressDialog mDialog;

	// Counts down once per second on the "get code" button, then re-enables it
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message decrements the count and reschedules itself a second later. Example:
			// from 60, the button shows (59) after the first second and (0) after sixty. The next
			// message restores the label and enables the button, about 61 seconds in all.
			if (currentCount > 0) {
				currentCount--;
				mBtnGetCode.setText("(" + currentCount + ")");
				myHandler.sendEmptyMessageDelayed(COUNT_MSG, 1000);
			} else {
				currentCount = TOTAL_COUNT;
				mBtnGetCode.setText(R.string.get_verify_code);
				mBtnGetCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_findpsd layout; the complete button's text is replaced with
		// "register" below.
		setContentView(R.layout.activity_findpsd);
		setTitleLeftImage(R.drawable.icon_arrow_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.register);
		// The right-hand "login" title just finishes, returning to the screen that opened this
		// one.
		showRightTitle(R.string.login, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.registering_now));
		mEdtCode = (EditText) findViewById(R.id.edt_code);
		mEdtPhone = (EditText) findViewById(R.id.edt_telephone);
		mEdtPsd = (EditText) findViewById(R.id.edt_password);
		mBtnRegister = (Button) findViewById(R.id.btn_complete);
		mBtnRegister.setText(R.string.register);
		mBtnRegister.setOnClickListener(this);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The network and phone checks apply to both buttons and come before any busy-flag check.
		if (!NetUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtil.toastMsg(this, R.string.network_is_error);
			return;
		}
		String phone = validPhone();
		// validPhone returns an empty string after showing its own toast, so length 0 means stop.
		if (phone.length() == 0) {
			return;
		}
		if (v == mBtnGetCode) {
			// Guards against a second code request. The label shows a "getting" text until done()
			// restores it.
			if (!isGeting) {
				isGeting = true;
				mBtnGetCode.setText(R.string.geting_veify_code);
				JsonObject object = new JsonObject();
				object.addProperty("mobile", phone);
				object.addProperty("type", 1);
				HttpUtil.get(URLUtil.COMMON_PREFIX + URLUtil.VERIFY, params(object), new ResponseHandler(false));
			}
		} else {
			String psd = mEdtPsd.getText().toString();
			String code = mEdtCode.getText().toString();
			// isRegistering is checked before the fields, so a second tap while a request is
			// pending only shows a toast. Code and password are checked only for emptiness.
			if (isRegistering) {
				ToastUtil.toastMsg(getApplicationContext(), R.string.registering_now);
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.toastMsg(getApplicationContext(), R.string.hint_verify_code);
			} else if (TextUtils.isEmpty(psd)) {
				ToastUtil.toastMsg(getApplicationContext(), R.string.write_psd);
			} else {
				// The flag and the dialog are set before the post; done() resets both on success
				// or failure.
				isRegistering = true;
				mDialog.show();
				JsonObject object = new JsonObject();
				object.addProperty("mobile", phone);
				object.addProperty("sms_captcha", code);
				object.addProperty("password", psd);
				HttpUtil.post(URLUtil.COMMON_PREFIX + URLUtil.REGISTER, params(object), new ResponseHandler(true));
			}
		}
	}

	private String validPhone() {
		String phone = mEdtPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.telephone_hint);
			return "";
		}
		if (!ValidUtil.isMobile(phone)) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.phone_invalid);
			return "";
		}
		return phone;
	}

	private RequestParams params(JsonObject object) {
		// The sign is computed over the exact JSON text sent as data, so both must come from this
		// one string.
		String data = object.toString();
		RequestParams params = new RequestParams();
		params.put("sign", URLUtil.getSignString(data));
		params.put("data", data);
		return params;
	}

	/**
	 * Handles the answer to the code request or, with register set, to the sign-up.
	 */
	private class ResponseHandler extends JsonHttpResponseHandler {

		private final boolean register;

		ResponseHandler(boolean register) {
			this.register = register;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			done();
			// A missing error_code reads as -1 and counts as an error; only 0 is success. Any
			// other code is shown through the string resource getErrorStrRes picks for it.
			int code = response.optInt("error_code", -1);
			if (code != 0) {
				ToastUtil.toastMsg(getApplicationContext(), URLUtil.getErrorStrRes(code));
			} else if (register) {
				ToastUtil.toastMsg(getApplicationContext(), R.string.register_success);
				finish();
			} else {
				ToastUtil.toastMsg(getApplicationContext(), R.string.code_success);
				// done() has already run with the button still enabled and reset its label.
				// Disabling it here keeps it off until the countdown ends, and the handler
				// replaces the label after a second.
				mBtnGetCode.setEnabled(false);
				myHandler.sendEmptyMessageDelayed(COUNT_MSG, 1000);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Both failure overloads, for text and for JSON bodies, end the same way through
			// failed().
			failed();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			failed();
		}

		private void failed() {
			done();
			ToastUtil.toastMsg(getApplicationContext(), R.string.http_request_failed);
		}

		private void done() {
			if (register) {
				isRegistering = false;
				mDialog.dismiss();
			} else {
				isGeting = false;
				// The label is reset only while the button is enabled, so a running countdown's
				// "(n)" text is not overwritten.
				if (mBtnGetCode.isEnabled()) {
					mBtnGetCode.setText(R.string.get_verify_code);
				}
			}
		}
	}
}
