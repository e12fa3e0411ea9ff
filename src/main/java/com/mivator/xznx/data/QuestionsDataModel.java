/*
 * Parses a question list from a JSON response in the same way as QuestionsCollectedModel, except
 * that the items come from data.questions. Each question becomes a QuestionModel, with an optional
 * collection count and optional nested answers. Every method catches its own exceptions, so
 * malformed input gives false, "", a shortened list or 0.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.AnswerModel;
import com.mivator.xznx.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsDataModel implements DataModel<QuestionModel> {
	JSONObject json;

	public QuestionsDataModel(String req) {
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
	public QuestionModel data() {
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
	public List<QuestionModel> datas() {
		List<QuestionModel> list = new ArrayList<QuestionModel>();
		try {
			// A null json, or a missing "data" or "questions" key, is caught below and gives an
			// empty list.
			JSONArray array = json.getJSONObject("data").getJSONArray(
					"questions");

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				QuestionModel model = new QuestionModel();
				model.setId(object.getInt("id"));
				model.setContent(object.getString("content"));
				model.setUser_cover(object.getString("user_cover"));
				model.setUser_name(object.getString("user_name"));
				// The JSON key created_at feeds setCreate_time, here and for answers.
				model.setCreate_time(object.getString("created_at"));
				if (object.has("collection_count"))
					model.setCollectedCount(object.getInt("collection_count")); // 收藏数

				// 加上answer
				if (object.has("answers")) {
					// Any answer missing a required key aborts parsing before list.add, so this
					// question and every later one are lost.
					JSONArray array2 = object.getJSONArray("answers");
					for (int j = 0; j < array2.length(); j++) {
						AnswerModel answermodel = new AnswerModel();
						JSONObject answeritem = array2.getJSONObject(j);
						answermodel.setId(answeritem.getInt("id"));
						answermodel.setContent(answeritem.getString("content"));
						answermodel.setUser_cover(answeritem
								.getString("user_cover"));
						answermodel.setCreate_time(answeritem
								.getString("created_at"));
						answermodel.setUser_name(answeritem
								.getString("user_name"));
						model.addAnswerItem(answermodel);
					}
				}

				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public int pageCount() {
		try {
			// Reads data.page_count; any failure returns 0.
			return json.getJSONObject("data").getInt("page_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
