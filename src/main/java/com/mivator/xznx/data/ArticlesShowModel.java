/*
 * Parses the body in the constructor. data() maps the "data" object onto ArticlesDescModel with
 * Gson, matching JSON keys to the model's field names.
 */
package com.mivator.xznx.data;

import com.google.gson.Gson;
import com.mivator.xznx.model.ArticlesDescModel;

import java.util.List;

import org.json.JSONObject;

/**
 * One article of articles/show: "data" is the article itself.
 */
public class ArticlesShowModel implements DataModel<ArticlesDescModel> {
	JSONObject json;

	public ArticlesShowModel(String req) {
		try {
			json = new JSONObject(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean status() {
		return json != null && json.optInt("error_code", -1) == 0;
	}

	@Override
	public String status_msg() {
		return json == null ? "" : json.optString("error_msg");
	}

	@Override
	public List<ArticlesDescModel> datas() {
		// Only one article is carried, so there is no list.
		return null;
	}

	@Override
	public ArticlesDescModel data() {
		try {
			// Gives null when json is null, "data" is missing or Gson fails. The error is printed,
			// not thrown.
			return new Gson().fromJson(json.getJSONObject("data").toString(), ArticlesDescModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
