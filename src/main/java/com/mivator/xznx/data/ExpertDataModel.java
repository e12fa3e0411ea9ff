/*
 * Parses an experts page in the constructor and reads the kept JSON on demand: the status, the
 * message, the specialists as ExpertModel rows, and page_count. Unlike the opt-based models,
 * status and status_msg use strict getters and catch the exceptions they throw.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ExpertModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of experts (questions/specialists): data.specialists and data.page_count.
 */
public class ExpertDataModel implements DataModel<ExpertModel> {
	JSONObject json;

	public ExpertDataModel(String req) {
		try {
			json = new JSONObject(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean status() {
		try {
			// getInt throws when error_code is missing or not numeric, and the catch turns that
			// into false.
			if (json != null && json.getInt("error_code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String status_msg() {
		try {
			if (json != null) {
				// getString throws on a missing error_msg, so the empty string is returned
				// instead.
				return json.getString("error_msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public List<ExpertModel> datas() {
		List<ExpertModel> list = new ArrayList<ExpertModel>();
		try {
			// Each specialist needs all six fields. A missing one stops parsing at that entry but
			// keeps the earlier ones. A null json gives an empty list.
			JSONArray array = json.getJSONObject("data").getJSONArray("specialists");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ExpertModel model = new ExpertModel();
				model.setId(object.getInt("id"));
				model.setName(object.getString("name"));
				model.setSummary(object.getString("summary"));
				model.setArea_of_expertise(object.getString("area_of_expertise"));
				model.setSpecialist_type(object.getString("specialist_type"));
				model.setCover(object.getString("cover"));
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ExpertModel data() {
		// Expert answers carry only a list.
		return null;
	}

	public int pageCount() {
		try {
			// Gives 0 when json is null or data or page_count is absent.
			return json.getJSONObject("data").getInt("page_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
