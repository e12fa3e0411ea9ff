/*
 * Answers whether the device has a network connection by returning
 * CommonMethod.isNetworkConnections unchanged.
 */
package com.mivator.xznx.common.http;

import android.content.Context;

import com.mivator.xznx.common.CommonMethod;

public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		return CommonMethod.isNetworkConnections(context);
	}
}
