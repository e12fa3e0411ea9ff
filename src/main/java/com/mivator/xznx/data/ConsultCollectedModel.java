package com.mivator.xznx.data;

import com.mivator.xznx.model.ModelConsulting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The collected articles (collection_type 4): "data" holds an "articles" array and "page_count".
 */
public class ConsultCollectedModel implements DataModel<ModelConsulting> {
	JSONObject json;

	public ConsultCollectedModel(String req) {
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
	public List<ModelConsulting> datas() {
		List<ModelConsulting> datas = new ArrayList<ModelConsulting>();
		try {
			JSONArray articles = json.getJSONObject("data").getJSONArray("articles");
			for (int i = 0; i < articles.length(); i++) {
				JSONObject item = articles.getJSONObject(i);
				ModelConsulting model = new ModelConsulting();
				model.setId(item.getInt("id"));
				model.setTitle(item.getString("title"));
				model.setDesc(item.getString("desc"));
				model.setCover(item.getString("cover"));
				model.setCreated_at(item.getString("created_at"));
				datas.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	@Override
	public ModelConsulting data() {
		return null;
	}

	public int pageCount() {
		try {
			return json.getJSONObject("data").getInt("page_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
