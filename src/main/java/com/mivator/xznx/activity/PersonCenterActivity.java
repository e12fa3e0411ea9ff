/*
 * Shows the signed-in user's profile, with links to the user's lists, settings, the about page and
 * the app version. The name, masked phone number and avatar are read from the shared
 * CommonField.user when the views are looked up. The version name is read on a background thread
 * and handed to mHanler, which sets the label on the thread that created the handler. The same
 * handler also delays the cache toast. One onClick serves every tappable view: it starts another
 * screen, finishes, or starts an update check.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.ToastUtil;

public class PersonCenterActivity extends ActivityBase implements View.OnClickListener {
	private ImageView back,setting,avatar;
	private TextView username,phone_number,my_job_search,my_purchase,my_problem,my_collection;
	private TextView clear_cache,check_update,about_us,versionTview;
	private LinearLayout version_layout;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.person_center);
		onGoneTitlebar();
		findViews();
	}

	private void findViews () {
		back = (ImageView) findViewById(R.id.back);
		setting = (ImageView) findViewById(R.id.setting);
		avatar = (ImageView) findViewById(R.id.avatar);
		username = (TextView) findViewById(R.id.username);
		phone_number = (TextView) findViewById(R.id.phoneNumber);
		my_job_search = (TextView) findViewById(R.id.job_search);
		my_purchase = (TextView) findViewById(R.id.my_purchase);
		my_problem = (TextView) findViewById(R.id.my_problem);
		my_collection = (TextView) findViewById(R.id.my_collection);
		clear_cache = (TextView) findViewById(R.id.clear_cache);
		check_update = (TextView) findViewById(R.id.check_update);
		versionTview= (TextView) findViewById(R.id.version);
		// The thread may post before the rest of the views are found. versionTview is already
		// assigned, and its text is only set through the handler.
		new Thread(versionRunaber).start();
		about_us = (TextView) findViewById(R.id.about_us);
		version_layout = (LinearLayout) findViewById(R.id.version_layout);
		back.setOnClickListener(this);
		setting.setOnClickListener(this);
		username.setOnClickListener(this);
		phone_number.setOnClickListener(this);
		my_job_search.setOnClickListener(this);
		my_purchase.setOnClickListener(this);
		my_problem.setOnClickListener(this);
		my_collection.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		check_update.setOnClickListener(this);
		about_us.setOnClickListener(this);
		version_layout.setOnClickListener(this);
		
		username.setText(CommonField.user.getName());
		// Only 11-character numbers are masked, keeping characters 0-2 and 7-10. So 12345678901
		// shows as (123****8901), and other lengths leave the field untouched.
		if (CommonField.user != null && CommonField.user.getMobile() != null&& CommonField.user.getMobile().length() == 11) {
			String maskNumber = CommonField.user.getMobile().substring(0, 3) + "****" + CommonField.user.getMobile().substring(7, CommonField.user.getMobile().length());
			phone_number.setText("(" + maskNumber + ")");
		}
		// The image is requested at a quarter of the display's width and height.
		BitmapDispalyHelper.displayImageFromIntent(avatar,"http://www.farm-info.example/" + CommonField.user.getCover(),CommonField.displayWidth / 4, CommonField.displayHeight / 4);
	}

	private Runnable versionRunaber = new Runnable() {

		@Override
		public void run() {

			try {
				// Reads this app's own package info by its fixed package name. A
				// NameNotFoundException only prints a stack trace and leaves the label unset.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						"com.mivator.xznx", PackageManager.GET_ACTIVITIES);
				if (null != packageInfo) {
					// The version name travels as msg.obj, with what set to VERSION.
					mHanler.sendMessage(mHanler.obtainMessage(VERSION, packageInfo.versionName));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
	};
	
	private final int VERSION = 1;
	
	/**
	 * Created as an instance field while the activity is constructed, so it binds to that thread's
	 * looper, and handleMessage can touch views.
	 */
	private Handler  mHanler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERSION:
				String versionString = (String) msg.obj;
				if (null != versionString) {
					// A null version name leaves the label's text unchanged.
					versionTview.setText(versionString + "版本");
				}
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_purchase:
			startActivity(new Intent(this, PurchaseProductList.class));
			break;
		case R.id.my_problem:
			startActivity(new Intent(this, QustionListActivity.class));
			break;
		case R.id.my_collection:
			startActivity(new Intent(this, CollectedTabAct.class));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.setting:
			startActivity(new Intent(this, ActivitySetting.class));
			break;
		case R.id.clear_cache:
			// The toast is posted to show after 2 seconds, so the UI thread is not blocked meanwhile.
			mHanler.postDelayed(new Runnable() {
				public void run() 
				{
					ToastUtil.toastMsg(PersonCenterActivity.this, getResources().getString(R.string.clear_cache_success));
				}
			}, 2*1000);
			break;
		case R.id.check_update:
		case R.id.version_layout:
				// The update item and the version row start the same check.
				ToastUtil.toastMsg(mContext, "正在后台检查更新...");
				UmengUpdateAgent.setUpdateAutoPopup(true);
				// The listener is registered again on every tap, before update is called. Status 0
				// shows the agent's dialog, statuses 1 and 3 show a toast, and any other status is
				// ignored.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
								break;
							case 1: // has no update
								ToastUtil.toastMsg(mContext, "没有更新");
								break;
							case 3: // time out
								ToastUtil.toastMsg(mContext, "更新超时");
								break;
							default:
								break;
						}
					}
				});
				UmengUpdateAgent.update(this);
			break;
		case R.id.about_us:
			startActivity(new Intent(this, ActivityAbout.class));
			break;
		}
	}
}
