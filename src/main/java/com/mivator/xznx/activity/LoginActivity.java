/*
 * Signs the user in with a phone or user name and a password. The login button checks both fields,
 * then posts a signed JSON body with mobile and password. On an error_code of 0 it stores the
 * returned user in the xznxw preferences and in CommonField.user, then opens ActivityMain. The
 * last account used is read back into the form from the user_info store through ToolSharedPre. The
 * back key, the left arrow and the title text all ask for confirmation before closing.
 */
package com.mivator.xznx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.NetUtil;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.util.ToolSharedPre;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActivityBase implements OnClickListener {

	/**
	 * Set to PERSON or COMPNAY by the two type buttons and starts at PERSON.
	 */
	private int type = 0;
	private EditText userEdt, psdEdt;
	private TextView forgetTview;
	private Button loginBtn;
	private Button personBtn, companyBtn;
	private final int PERSON = 0;
	private final int COMPNAY = 1;
	private ProgressDialog mDialog;
	/**
	 * Created in getInfoFromSp during init, before any click can reach saveToSp, which depends on
	 * it.
	 */
	private ToolSharedPre preTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		// Asks the Umeng update service to check for a newer app version when the login screen
		// opens.
		UmengUpdateAgent.update(this);
		UpdateConfig.setDebug(false);
		initTitle();
		init();
	}

	private void init() {
		mDialog = new ProgressDialog(this);
		userEdt = (EditText) findViewById(R.id.edt_username);
		psdEdt = (EditText) findViewById(R.id.edt_psd);
		forgetTview = (TextView) findViewById(R.id.tview_forget_psd);
		forgetTview.setOnClickListener(this);
		personBtn = (Button) findViewById(R.id.btn_person);
		companyBtn = (Button) findViewById(R.id.btn_company);
		loginBtn = (Button) findViewById(R.id.btn_login);
		personBtn.setOnClickListener(this);
		companyBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		getInfoFromSp();

	}

	/**
	 * Fills the fields from the user_info store; a null value leaves its field as the layout set
	 * it.
	 */
	private void getInfoFromSp() {
		String acc, psd;
		preTool = new ToolSharedPre(this);
		acc = preTool.getStringFromSp("user_info", "account");
		psd = preTool.getStringFromSp("user_info", "psd");
		if (acc != null) {
			userEdt.setText(acc);
		}
		if (psd != null) {
			psdEdt.setText(psd);
		}
	}

	/**
	 * Called only after a successful login, so the next visit fills in the account that worked.
	 */
	private void saveToSp(String account, String psd) {
		preTool.saveStringToSp("user_info", "account", account);
		// The password is not kept on the device; a null removes one an older version kept.
		preTool.saveStringToSp("user_info", "psd", null);
	}

	private void initTitle() {

		setTitleLeftImage(R.drawable.icon_arrow_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving through the arrow goes through the same exit confirmation as the back
				// key.
				showDialog();

			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.back_str, new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		showRightTitle(R.string.register, new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						ActivityRegister.class));

			}
		});
	}

	@Override
	public void onClick(View v) {

		// The two type buttons act as a pair: the tapped one gets the pressed colours and the
		// other gets the normal colours.
		if (v == personBtn) {
			type = PERSON;
			personBtn.setBackgroundColor(getResources().getColor(
					R.color.login_press_bg));
			personBtn.setTextColor(getResources().getColor(
					R.color.login_press_text));
			companyBtn.setBackgroundColor(getResources().getColor(
					R.color.login_normal_bg));
			companyBtn.setTextColor(getResources().getColor(
					R.color.login_normal_text));
		} else if (v == companyBtn) {
			type = COMPNAY;
			personBtn.setBackgroundColor(getResources().getColor(
					R.color.login_normal_bg));
			personBtn.setTextColor(getResources().getColor(
					R.color.login_normal_text));
			companyBtn.setBackgroundColor(getResources().getColor(
					R.color.login_press_bg));
			companyBtn.setTextColor(getResources().getColor(
					R.color.login_press_text));
		} else if (v == loginBtn) {
			String phone = userEdt.getText().toString();
			String psd = psdEdt.getText().toString();
			jduge(phone, psd);

		} else if (v == forgetTview) {
			// Opens the reset screen on top of this one; when FindActivity finishes, the user is
			// back here.
			Intent intent = new Intent(LoginActivity.this, FindActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Checks run in order: network, empty phone, empty password; the first failure shows a toast
	 * and nothing is sent. Otherwise Gson serialises the fields into the data string, which is
	 * signed into sign and data like the other requests.
	 */
	private void jduge(final String phone, final String psd) {

		if (!NetUtil.isNetworkConnected(getApplicationContext())) {

			Toast.makeText(this, R.string.network_is_error, Toast.LENGTH_SHORT)
					.show();

		} else if (TextUtils.isEmpty(phone)) {

			Toast.makeText(this, R.string.write_phone_or_usename,
					Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(psd)) {

			Toast.makeText(this, R.string.write_psd, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is dismissed by the string and JSONObject success callbacks and by each
			// failure callback.
			showProgress();
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("password", psd);
			Gson gson = new Gson();
			String data = gson.toJson(map).toString();
			RequestParams params = new RequestParams();
			params.put("sign", URLUtil.getSignString(data));
			params.put("data", data);

			HttpUtil.post(URLUtil.COMMON_PREFIX + URLUtil.LOGIN, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							cancleDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							cancleDialog();
							try {
								int code = response.getInt("error_code");

								// On an error_code of 0 the data object is parsed into ModelUser.
								// Its fields, plus the phone as typed, go into the xznxw
								// preferences through commit, which writes them before the screen
								// moves on.
								if (code == 0) {
									MyLog.d("response====================" + code);
									String temp = response.getJSONObject("data")
											.toString();
									Gson gson = new Gson();
									ModelUser user = gson.fromJson(temp,
											ModelUser.class);
									SharedPreferences.Editor edit = getSharedPreferences("xznxw",
											MODE_PRIVATE).edit();
									edit.putInt("userid", user.getId());
									edit.putString("user_name",
											user.getUser_name());
									edit.putString("phone", phone);
									edit.putString("company",
											user.getCompany());
									edit.putString("cover", user.getCover());
									edit.putInt("role", user.getRole());
									edit.putString("ticket", user.getTicket());
									edit.putString("mobile", user.getMobile());
									edit.commit();
									// CommonField.user keeps the parsed user in memory alongside
									// the stored copy.
									CommonField.user = user;
									saveToSp(phone, psd);
									// Calling finish() before startActivity takes the login screen
									// off the back stack, so pressing back in ActivityMain does
									// not return here.
									finish();
									startActivity(new Intent(LoginActivity.this,ActivityMain.class));
								} else {
									// A nonzero code is turned into a message through
									// URLUtil.getErrorStrRes, and the user stays on this screen to
									// retry.
									int strRes = URLUtil.getErrorStrRes(code);
									Toast.makeText(LoginActivity.this, strRes,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Toast.makeText(LoginActivity.this,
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
							Toast.makeText(LoginActivity.this,
									R.string.http_request_failed,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							cancleDialog();
							Toast.makeText(LoginActivity.this,
									R.string.http_request_failed,
									Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	private void showProgress() {
		mDialog.setMessage(getString(R.string.logining));
		mDialog.show();
	}

	private void cancleDialog() {
		mDialog.dismiss();
	}

	/**
	 * Asks whether to leave; only the positive button finishes the activity, and the negative one
	 * just closes the dialog.
	 */
	private void showDialog() {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.promote).setMessage(R.string.is_exit_app)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and replaced by the same exit confirmation as the title bar;
		// other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	
}
