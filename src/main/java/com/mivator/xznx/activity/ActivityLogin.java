/*
 * Runs the phone-and-password login screen. It skips straight to ActivityMain when
 * CommonMethod.getUser already returns a user. Otherwise the watcher on both fields keeps
 * textView1 (the login button) enabled only for valid input. A tap sends the login request and
 * starts a Timer whose ticks the main-thread handler turns into an animated "登录..." label. The
 * HTTP callbacks either store the user in the "xznxw" preferences and CommonField.user, then open
 * ActivityMain, or post LoginFail, which stops the animation and restores the button.
 */
package com.mivator.xznx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.MyTextWatcher;
import com.mivator.xznx.model.JsonBase;
import com.mivator.xznx.model.JsonLogin;
import com.mivator.xznx.model.ModelUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ActivityLogin extends ActivityMyUM implements View.OnClickListener {

	private EditText editText1;
	private EditText editText2;
	private TextView textView1;
	private TextView tvRegister;
	private TextWatcher textWatcher;
	private Context mContext;
	/**
	 * Message codes shared by the Timer task, the HTTP callbacks and mHandler; each must be
	 * distinct for the switch in handleMessage to route them.
	 */
	private final int ChangeLoginText = 0x100;
	private final int LoginFail=0x200;
	/**
	 * Grows by one on every ChangeLoginText tick and is taken modulo the array length, so ticks
	 * 0,1,2,3,4 show "登录", "登录.", "登录..", "登录...", "登录" again.
	 */
	private int loginTextIndex = 0;
	private String[] loginChangeTexts = new String[] { "登录", "登录.", "登录..",
			"登录..." };

	/**
	 * Runs on the thread that created the activity, so the Timer thread and network callbacks
	 * change textView1 only through messages posted here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ChangeLoginText:
				textView1
						.setText(loginChangeTexts[loginTextIndex++
								% loginChangeTexts.length]);
				break;
				
			case LoginFail:
				// Stops further ChangeLoginText ticks before the label is reset; otherwise the
				// next tick would overwrite "登录" with a dotted variant.
				timer.cancel();
				loginTextIndex=0;
				textView1.setText("登录");
				textView1.setSelected(true);
				textView1.setEnabled(true);
				break;
			}
		}
	};

	/**
	 * Created anew on each login() call and cancelled on LoginFail or in onDestroy; after a
	 * successful login it keeps ticking until onDestroy.
	 */
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		UmengUpdateAgent.update(mContext);
		UpdateConfig.setDebug(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// An already saved user means the login form is not needed, so the main screen opens and
		// this activity finishes.
		if (isLogin()) {
			startActivity(new Intent(mContext, ActivityMain.class));
			this.finish();
		}
		findViews();
	}

	private boolean isLogin() {
		ModelUser user = CommonMethod.getUser(mContext);
		return user != null;
	}

	private void findViews() {
		textView1 = (TextView) findViewById(R.id.textView1);
		tvRegister = (TextView) findViewById(R.id.tview_goto_register);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		textView1.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		// Both fields share one watcher, so an edit to either one re-checks the combined input.
		textWatcher = new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				changeLoginButtonState();
			}
		};
		editText1.addTextChangedListener(textWatcher);
		editText2.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			login();
			break;
		case R.id.tview_goto_register:
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityRegister.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Enables the button only when the phone text is exactly 11 characters starting with "1" and
	 * the password is non-empty; for example "13800000000" with password "a" enables it, while
	 * "2380000000" or an empty password disables it.
	 */
	private void changeLoginButtonState() {
		String phone = editText1.getText().toString();
		String pwd = editText2.getText().toString();
		if ((phone != null) && (phone.length() != 0)
				&& (phone.length() == 11) && (phone.startsWith("1"))
				&& (pwd != null) && (pwd.length() != 0)) {
			textView1.setSelected(true);
			textView1.setEnabled(true);
			MyLog.i("OK");
		} else {
			textView1.setSelected(false);
			textView1.setEnabled(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer!=null) {
			timer.cancel();
		}
	}

	private void login() {
		// Schedules an immediate first tick and then one every 300 ms; disabling the button below
		// prevents another tap from starting a second request while one is running.
		timer = new Timer();
		final String phone = editText1.getText().toString();
		String pwd = editText2.getText().toString();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(ChangeLoginText);
			}
		}, 0, 300);
		textView1.setEnabled(false);
		textView1.setSelected(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", "user");
		map.put("m", "login");
		map.put("phone", phone);
		// The password is sent as the result of CommonMethod.getMD5 rather than as typed; "c" and
		// "m" select the user/login action on the server.
		map.put("password", CommonMethod.getMD5(pwd));
		HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Prefixes the response text with "登录失败" before the base handler processes it,
				// then resets the button through LoginFail.
				super.onFailure(statusCode, headers, "登录失败 " + responseString,
						throwable);
				mHandler.sendEmptyMessage(LoginFail);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The response is first parsed as JsonBase only to read its error code; the
					// full JsonLogin parse happens only once HttpResult maps that code to Success.
					JsonBase jBase = new Gson().fromJson(responseString,
							JsonBase.class);
					if (jBase==null) {
						MyLog.e("",new Exception("json数据为空"));
						mHandler.sendEmptyMessage(LoginFail);
						CommonMethod.showToast(mContext, "登录失败");
						
					}else {
						HttpResult httpResult = HttpResult.getInstance(jBase
								.getError());
						if (httpResult!=HttpResult.Success) {
							MyLog.e("登录失败",new Exception(httpResult.toString()));
							CommonMethod.showToast(mContext, "登录失败："+httpResult.toString());
							mHandler.sendEmptyMessage(LoginFail);
						} else {
							JsonLogin jsonLogin = new Gson().fromJson(
									responseString, JsonLogin.class);
							ModelUser user = jsonLogin.getData();
							// Stores the user id, user name, typed phone and nickname in the
							// private "xznxw" preferences and also caches the user in
							// CommonField.user for the running process.
							SharedPreferences.Editor edit = getSharedPreferences("xznxw",
									Context.MODE_PRIVATE).edit();
							edit.putInt("userid", user.getId());
							edit.putString("user_name", user.getUser_name());
							edit.putString("phone", phone);
							edit.putString("nickname", user.getName());
							edit.putString("nickname", user.getName());
							boolean commit = edit.commit();
							CommonField.user = user;
							MyLog.i("用户数据保存：" + commit);
							MyLog.i("id:" + user.getId() + ",phone:" + phone
									+ ",nickname:" + user.getName());
							// A failed commit only shows a toast; the main screen still opens with
							// the in-memory CommonField.user.
							if (!commit) {
								CommonMethod.showToast(mContext, "数据保存失败");
							}
							startActivity(new Intent(mContext, ActivityMain.class));
							ActivityLogin.this.finish();
						}
					}
				} catch (JsonSyntaxException e) {
					MyLog.e(e.toString(), e);
					CommonMethod.showToast(mContext, "登录失败");
					mHandler.sendEmptyMessage(LoginFail);
				}
			}
		});
	}
}
