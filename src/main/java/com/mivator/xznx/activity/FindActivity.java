/*
 * Lets a user reset a forgotten password by phone. The get-code button sends a signed GET asking
 * the server to text a verification code. The complete button sends a signed POST with the phone,
 * that code and the new password. Both requests build a JSON string, sign it with
 * URLUtil.getSignString and send the pair as the sign and data parameters. The isGeting and
 * isFinding flags hold back a second request while one is pending, and each callback the response
 * handlers override clears its flag. After a code is sent, myHandler counts the button down from
 * TOTAL_COUNT and keeps it disabled until the count ends.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.common.ValidUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.NetUtil;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends ActivityBase implements OnClickListener {

	/**
	 * True from the moment getCode sends a request until one of its callbacks runs; onClick sends
	 * no further code request while it is set.
	 */
	private boolean isGeting;
	/**
	 * True while the reset request is in flight; jdugeData then shows a toast instead of sending
	 * again.
	 */
	private boolean isFinding;
	private EditText mEdtPhone, mEdtPsd, mEdtCode;
	private Button mBtnGetCode, mBtnFind;

	private final int COUNT_MSG = 1;
	private final int COUNT_COMPLETE = 2;
	/**
	 * Countdown length in seconds; currentCount starts here and is restored to it when the
	 * countdown completes.
	 */
	private final int TOTAL_COUNT = 60;
	private int currentCount = TOTAL_COUNT;
	private ProgressDialog mDialog;

	// Counts down once per second on the "get code" button, then re-enables it
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With currentCount at 60, each COUNT_MSG lowers it by one, shows it as (59), (58) and
			// so on down to (0), and reschedules itself a second later; the message that finds the
			// count at 0 schedules COUNT_COMPLETE one more second later instead.
			if (msg.what == COUNT_MSG) {
				if (currentCount > 0) {
					currentCount--;
					mBtnGetCode.setText("(" + currentCount + ")");
					myHandler.sendEmptyMessageDelayed(COUNT_MSG, 1000);
				} else {
					myHandler.sendEmptyMessageDelayed(COUNT_COMPLETE, 1000);
				}
			} else if (msg.what == COUNT_COMPLETE) {
				// Restoring the count before re-enabling lets the next successful code request
				// start again at 60.
				currentCount = TOTAL_COUNT;
				mBtnGetCode.setText(R.string.get_verify_code);
				mBtnGetCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsd);
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen, so the handler no longer holds it.
		myHandler.removeCallbacksAndMessages(null);
	}

	private void initTitle() {

		setTitleLeftImage(R.drawable.icon_arrow_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.back_str);

		// The right title action closes this screen, the same as the left arrow.
		showRightTitle(R.string.login, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void initView() {
		// This single progress dialog is reused by showProgress and cancleDialog for every reset
		// request.
		mDialog=new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.finding_psd));
		mEdtCode = (EditText) findViewById(R.id.edt_code);
		mEdtPhone = (EditText) findViewById(R.id.edt_telephone);
		mEdtPsd = (EditText) findViewById(R.id.edt_password);

		mBtnFind = (Button) findViewById(R.id.btn_complete);
		mBtnFind.setOnClickListener(this);

		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// The network is checked before the phone, so an offline user sees only the network
			// toast and no validation toasts.
			if (NetUtil.isNetworkConnected(getApplicationContext())) {
				String phone = validPhone();
				// validPhone returns an empty string for an empty or malformed number and has
				// already shown its own toast.
				if (phone.length()==0)
				return;				
				// While a code request is pending, further taps change nothing; during the
				// countdown the button is disabled as well.
				if (!isGeting) {
					mBtnGetCode.setText(R.string.geting_veify_code);
					getCode(phone);
				}
			} else {
				ToastUtil.toastMsg(this, R.string.network_is_error);
			}
			break;
		case R.id.btn_complete:
			if (NetUtil.isNetworkConnected(getApplicationContext())) {
				jdugeData();
			} else {
				ToastUtil.toastMsg(this, R.string.network_is_error);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the server to text a code to a phone the caller has already validated; data is a JSON
	 * object with mobile and a type of 2. The caller has also set the button to its pending label.
	 */
	private void getCode(String phone) {

		isGeting = true;
		JsonObject object = new JsonObject();
		object.addProperty("mobile", phone);
		object.addProperty("type", 2);
		String data = object.toString();

		RequestParams params = new RequestParams();
		params.put("sign", URLUtil.getSignString(data));
		params.put("data", data);

		HttpUtil.get(URLUtil.COMMON_PREFIX + URLUtil.VERIFY, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {

						super.onSuccess(statusCode, headers, response);
						isGeting = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						isGeting = false;
						try {

							int code = response.getInt("error_code");
							// An error_code of 0 means the code was sent, so the button is
							// disabled and the first COUNT_MSG, one second later, starts the
							// countdown. Any other code is mapped to a message string by
							// URLUtil.getErrorStrRes.
							if (code == 0) {
								ToastUtil.toastMsg(getApplicationContext(),
										R.string.code_success);
								mBtnGetCode.setEnabled(false);
								myHandler.sendEmptyMessageDelayed(COUNT_MSG,
										1000);
							} else {
								mBtnGetCode.setText(R.string.get_verify_code);
								int strRes = URLUtil.getErrorStrRes(code);
								Toast.makeText(getApplicationContext(),
										strRes, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply without an integer error_code ends here; isGeting was
							// already cleared above, so a later tap can send a new request.
							e.printStackTrace();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Each failure callback restores the button label and clears the flag, so
						// the user can retry at once.
						isGeting = false;
						mBtnGetCode.setText(R.string.get_verify_code);
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						isGeting = false;
						mBtnGetCode.setText(R.string.get_verify_code);
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						isGeting = false;
						mBtnGetCode.setText(R.string.get_verify_code);
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();

					}

				});

	}

	/**
	 * Returns the phone field text, or an empty string when the field is empty or
	 * ValidUtil.isMobile rejects it. Each rejection shows its own toast, so callers only need to
	 * check the length.
	 */
	private String validPhone() {
		String phone = mEdtPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.telephone_hint);
			phone="";
		} else {
			if (!ValidUtil.isMobile(phone)) {
				ToastUtil.toastMsg(getApplicationContext(),
						R.string.phone_invalid);
				phone="";
			}
		}
		
		return phone;
	}

	/**
	 * Checks run in order: a reset already pending, an empty password, an empty code, then the
	 * phone. The first failing check shows its toast and stops, and only when all pass is psdReset
	 * called.
	 */
	private void jdugeData() {
		String psd = (mEdtPsd.getText().toString());
		String code = mEdtCode.getText().toString();

		if (isFinding) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.registering_now);
		} else if (TextUtils.isEmpty(psd)) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.write_psd);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.toastMsg(getApplicationContext(), R.string.hint_verify_code);
		} else {
			String phone = validPhone();
			if (phone.length() ==0)
				return;	
			psdReset(phone, psd, code);

		}
	}
	
	/**
	 * Paired with cancleDialog, which each callback of the reset request calls.
	 */
	private void showProgress() {
		mDialog.setMessage(getString(R.string.finding_psd));
		mDialog.show();
	}

	private void cancleDialog() {
		mDialog.dismiss();
	}

	/**
	 * Sends the reset. Gson serialises a map with the keys mobile, sms_captcha and new_password
	 * into the data string, which is signed the same way as the code request. isFinding and the
	 * progress dialog stay on until a callback clears them.
	 */
	private void psdReset(String phone, String psd, String code) {
		isFinding = true;
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("sms_captcha", code);
		map.put("new_password", psd);
		Gson gson = new Gson();
		String data = gson.toJson(map).toString();
		RequestParams params = new RequestParams();
		params.put("sign", URLUtil.getSignString(data));
		params.put("data", data);

		HttpUtil.post(URLUtil.COMMON_PREFIX + URLUtil.RESET_PSD, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						isFinding = false;
						cancleDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						isFinding = false;
						cancleDialog();
						try {
							int code = response.getInt("error_code");
							// Only error_code 0 closes the screen; the success toast uses the
							// application context, so it still appears after finish().
							if (code == 0) {
								FindActivity.this.finish();
								Toast.makeText(getApplicationContext(),
										R.string.psd_reset_success,
										Toast.LENGTH_SHORT).show();
							} else {
								// Other codes keep the screen open with the fields filled, so the
								// user can correct the code or password and try again.
								int strRes = URLUtil.getErrorStrRes(code);
								ToastUtil.toastMsg(getApplicationContext(),
										strRes);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						isFinding = false;
						cancleDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						isFinding = false;
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();
						cancleDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						cancleDialog();
						isFinding = false;
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						cancleDialog();
						isFinding = false;
						Toast.makeText(getApplicationContext(),
								R.string.http_request_failed, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}
}
