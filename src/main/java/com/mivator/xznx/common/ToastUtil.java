package com.mivator.xznx.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void toastMsg(Context context,String str){
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context,str,0).show();
    }
	
	public static void toastMsg(Context context,int res){
        Toast.makeText(context,res,0).show();
    }
	
}
