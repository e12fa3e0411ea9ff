/*
 * Shows short toasts from literal text or a string resource id. Toast.makeText needs a thread with
 * a Looper, normally the main thread.
 */
package com.mivator.xznx.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void toastMsg(Context context,String str){
        Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
    }
	
	public static void toastMsg(Context context,int res){
        Toast.makeText(context,res,Toast.LENGTH_SHORT).show();
    }
	
}
