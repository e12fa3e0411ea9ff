/*
 * Refreshes the global Constant.isNetConnect flag from CommonMethod.isNetworkConnections each time
 * the broadcast arrives, and logs the new value.
 */
package com.mivator.xznx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.MyLog;

public class BroadcastRecieverNetState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Constant.isNetConnect = CommonMethod.isNetworkConnections(context);
		MyLog.i("网络状态："+Constant.isNetConnect);
	}

}
