package com.mivator.xznx.data;

import org.json.JSONObject;

/**
 * The answer to an image upload: error_code 0 and the stored image's path as data.
 */
public class AvatarModel {

	private JSONObject json;

	public AvatarModel(String body) {
		try {
			json = new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean status() {
		// Fails on an unparsed body or when error_code is missing.
		return json != null && json.optInt("error_code", -1) == 0;
	}

	public String status_msg() {
		return json == null ? "" : json.optString("error_msg");
	}

	public String data() {
		// A missing "data" gives null, not an empty string.
		return json == null ? null : json.optString("data", null);
	}
}
