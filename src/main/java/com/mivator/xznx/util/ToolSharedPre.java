/*
 * Reads and writes strings in named private SharedPreferences files; a missing key reads as null,
 * and each save commits synchronously before returning.
 */
package com.mivator.xznx.util;

import android.content.Context;

public class ToolSharedPre {

	private Context context;

	public ToolSharedPre(Context context) {
		this.context = context;
	}

	public String getStringFromSp(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public void saveStringToSp(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
