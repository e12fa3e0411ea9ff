/*
 * Sets up process-wide state when the application starts. onCreate stores the instance, hands
 * CommonField the context, an image loader and the screen size, then registers a receiver for
 * connectivity changes. The static fields hold the camera server's handles and the login flag,
 * shared by every screen.
 */
package com.mivator.xznx.activity;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.mivator.xznx.common.CommonField;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrovan.api.HMJniInterface;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	private static HMJniInterface jni;

	/** The camera server's handle, its device tree, and the path of node ids opened in it. */
	public static int serverId;
	public static int treeId;
	public static List<Integer> rootList = new ArrayList<Integer>();
	public static boolean mIsUserLogin;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Creates the native interface on first use and returns that same object on every later call.
	 */
	public static HMJniInterface getJni() {
		if (jni == null) {
			jni = new HMJniInterface();
		}
		return jni;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CommonField.mContext = this;
		// Initialised here, before any screen can display images, with the library's default
		// configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CommonField.mImageLoader = ImageLoader.getInstance();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen size in pixels, read once at startup.
		CommonField.displayWidth = metrics.widthPixels;
		CommonField.displayHeight = metrics.heightPixels;
		// Registered on the application, so it hears connectivity changes for as long as the
		// process runs.
		registerReceiver(new BroadcastRecieverNetState(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
