/*
 * Parses a purchase-list response in the same shape as ProvisionModel. The constructor parses
 * once, status() and status_msg() read error_code and error_msg, and datas() maps each object in
 * data.my_buys to a PurchaseModel. A failed parse leaves json null, so each method then returns
 * its fallback instead of throwing.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseDataModel implements DataModel<PurchaseModel> {
	JSONObject json;

	public PurchaseDataModel(String req) {
		try {
			json = new JSONObject(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean status() {
		try {
			if (json != null && json.getInt("error_code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public PurchaseModel data() {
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
	public List<PurchaseModel> datas() {

		List<PurchaseModel> list = new ArrayList<PurchaseModel>();
		try {
			// A null json, or a missing "data" or "my_buys" key, is caught below and yields an
			// empty list.
			JSONArray array = json.getJSONObject("data")
					.getJSONArray("my_buys");

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				PurchaseModel model = new PurchaseModel();
				// Every field is required; the first element missing one ends parsing, keeping
				// only the elements before it. Unlike the sell_buys entries, start_time is not
				// read.
				model.setId(object.getInt("id"));
				model.setProduct_name(object.getString("product_name"));
				model.setContact_name(object.getString("contact_name"));
				model.setContact_mobile(object.getString("contact_mobile"));
				model.setDesc(object.getString("desc"));
				model.setCover(object.getString("cover"));
				model.setTitle(object.getString("title"));
				model.setProduct_sort_type(object
						.getString("product_sort_type"));
				model.setProduct_category(object.getString("product_category"));
				model.setArea(object.getString("area"));
				model.setEnd_time(object.getString("end_time"));
				model.setPrice_min(object.getString("price_min"));
				model.setPrice_max(object.getString("price_max"));
				model.setCreated_at(object.getString("created_at"));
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
			// The total is read from data.count, not page_count; any failure returns 0.
			return json.getJSONObject("data").getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
