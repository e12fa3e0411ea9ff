/*
 * Parses a JSON response string once in the constructor and answers every later query from that
 * parsed object. status() and status_msg() read the top-level error_code and error_msg, datas()
 * turns data.sell_buys into ModelProvision objects, and pageCount() reads data.page_count. Each
 * method catches its own exceptions and falls back to false, an empty string, a shortened list or
 * 0. A failed parse in the constructor therefore leaves json null, and every call then takes its
 * fallback.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ModelProvision;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvisionModel implements DataModel<ModelProvision> {
	/**
	 * Stays null when the constructor could not parse the request string.
	 */
	JSONObject json;

	public ProvisionModel(String req) {
		try {
			json = new JSONObject(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean status() {
		try {
			// Success needs error_code present and equal to 0; a missing or non-integer code
			// throws, is caught, and gives false.
			if (json != null && json.getInt("error_code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public ModelProvision data() {
		return null;
	}

	@Override
	public String status_msg() {
		try {
			if (json != null) {
				return json.getString("error_msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public List<ModelProvision> datas() {
		List<ModelProvision> list = new ArrayList<ModelProvision>();
		try {
			// A null json, or a missing "data" or "sell_buys" key, throws into the catch below, so
			// an empty list is returned.
			JSONArray array = json.getJSONObject("data")
					.getJSONArray("sell_buys");

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ModelProvision model = new ModelProvision();
				// Every key read here is required: if element k lacks one, the loop stops there
				// and the list keeps only elements 0 to k-1.
				model.setId(object.getInt("id"));
				model.setProduct_category(object.getString("product_category"));
				model.setProduct_sort_type(object
						.getString("product_sort_type"));
				model.setProduct_id(object.getInt("product_id"));
				model.setProduct_name(object.getString("product_name"));
				model.setContact_name(object.getString("contact_name"));
				model.setContact_mobile(object.getString("contact_mobile"));
				model.setArea(object.getString("area"));
				model.setDesc(object.getString("desc"));
				model.setCover(object.getString("cover"));
				model.setTitle(object.getString("title"));
				model.setPrice_min(object.getString("price_min"));
				model.setPrice_max(object.getString("price_max"));
				model.setCreated_at(object.getString("created_at"));
				model.setStart_time(object.getString("start_time"));
				model.setEnd_time(object.getString("end_time"));
				model.setCollection_count(object.getInt("collection_count"));
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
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
