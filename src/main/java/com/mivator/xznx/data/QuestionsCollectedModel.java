/*
 * Parses a list of collected questions from a JSON response. The constructor parses the string
 * once, and status() and status_msg() read error_code and error_msg. datas() walks data.question
 * into QuestionModel objects and attaches each question's nested answers as AnswerModel items.
 * Every method catches its own exceptions, so a bad response yields false, "", a shortened list or
 * 0 rather than an exception.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.AnswerModel;
import com.mivator.xznx.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class QuestionsCollectedModel implements DataModel<QuestionModel> {
	JSONObject json;

	public QuestionsCollectedModel(String req) {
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
			JSONObject object = json.getJSONObject("data");
			// The key here is "question" in the singular, while QuestionsDataModel reads
			// "questions".
			JSONArray array = object.getJSONArray("question");

			for (int i = 0; i < array.length(); i++) {
				JSONObject object2 = array.getJSONObject(i);
				QuestionModel model = new QuestionModel();
				model.setId(object2.getInt("id"));
				model.setContent(object2.getString("content"));
				model.setUser_cover(object2.getString("user_cover"));
				model.setUser_name(object2.getString("user_name"));
				model.setCreate_time(object2.getString("created_at"));
				// collection_count is optional; when it is absent the setter is skipped and the
				// count is left unset.
				if (object2.has("collection_count"))
					model.setCollectedCount(object2.getInt("collection_count")); // 收藏数

				// 加上answer
				if (object2.has("answers")) {
					// The answers array is optional, but inside each answer every key is required.
					// If one is missing, the throw skips list.add, dropping this question and all
					// later ones.
					JSONArray array2 = object2.getJSONArray("answers");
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
			// Reads data.page_count; a null json or a missing key returns 0.
			return json.getJSONObject("data").getInt("page_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
