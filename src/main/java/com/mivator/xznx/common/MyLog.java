/*
 * Wraps android.util.Log so every message carries the tag "xznx" and is forwarded only while
 * isDebug is true. Because isDebug is a constant, setting it to false turns every method into a
 * no-op.
 */
package com.mivator.xznx.common;

import android.util.Log;

public class MyLog {
	private final static String TAG="xznx";
	private static final boolean isDebug=true;
	
	public static void v(String msg){
		if(isDebug) Log.v(TAG,msg);
	}
	
	public static void v(String msg,Throwable tr){
		if(isDebug) Log.v(TAG,msg,tr);
	}
	
	public static void d(String msg){
		if(isDebug) Log.d(TAG,msg);
	}
	
	public static void d(String msg,Throwable tr){
		if(isDebug) Log.d(TAG,msg,tr);
	}
	
	public static void i(String msg){
		if(isDebug) Log.i(TAG,msg);
	}
	public static void i(String msg,Throwable tr){
		if(isDebug) Log.i(TAG,msg,tr);
	}

	public static void w(String msg){
		if(isDebug) Log.w(TAG,msg);
	}
	
	public static void w(String msg,Throwable tr){
		if(isDebug) Log.w(TAG,msg, tr);
	}
	
	/**
	 * Logs only the throwable and its stack trace, with no message text.
	 */
	public static void w(Throwable tr){
		if(isDebug) Log.w(TAG, tr);
	}
	
	public static void e(String msg){
		if(isDebug) Log.e(TAG,msg);
	}

	public static void e(String msg,Throwable tr){
		if(isDebug) Log.e(TAG,msg, tr);
	}
}
