/*
 * Parses the banner body once, in the constructor. Each later call reads slides from the kept
 * JSON. If parsing fails, json stays null, so status is false and status_msg is empty.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ModelConsultingSlide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The banner answer of articles/banner: "data" holds an "articles" array of slides.
 */
public class ArticlesModel implements DataModel<ModelConsultingSlide> {
	/**
	 * Null when the body was not valid JSON.
	 */
	JSONObject json;

	public ArticlesModel(String req) {
		try {
			json = new JSONObject(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean status() {
		// The -1 default makes a missing error_code count as failure, because optInt alone would
		// give 0.
		return json != null && json.optInt("error_code", -1) == 0;
	}

	@Override
	public String status_msg() {
		return json == null ? "" : json.optString("error_msg");
	}

	@Override
	public List<ModelConsultingSlide> datas() {
		List<ModelConsultingSlide> datas = new ArrayList<ModelConsultingSlide>();
		try {
			// A missing id, cover or title stops the loop at that item but keeps the slides parsed
			// before it. A null json gives an empty list.
			JSONArray articles = json.getJSONObject("data").getJSONArray("articles");
			for (int i = 0; i < articles.length(); i++) {
				JSONObject item = articles.getJSONObject(i);
				ModelConsultingSlide model = new ModelConsultingSlide();
				model.setId(item.getInt("id"));
				// sort_type is optional and becomes 0 when absent.
				model.setSort_type(item.optInt("sort_type"));
				model.setCover(item.getString("cover"));
				model.setTitle(item.getString("title"));
				datas.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	@Override
	public ModelConsultingSlide data() {
		// Banner answers carry only a list, so there is no single object.
		return null;
	}
}
