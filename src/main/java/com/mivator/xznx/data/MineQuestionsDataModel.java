/*
 * Turns a JSON response into a list of MineQuestionModel items plus a total taken from "data". The
 * string is parsed once in the constructor, and every accessor reads that json field. status()
 * checks "error_code", status_msg() returns "error_msg", and datas() walks the "questions" array.
 * Every method catches exceptions internally and returns a default (false, "", a possibly partial
 * list, or 0).
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.MineQuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineQuestionsDataModel implements DataModel<MineQuestionModel> {
    /**
     * Stays null if the constructor could not parse the input string.
     */
    JSONObject json;
    public MineQuestionsDataModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * True only for a parsed response whose "error_code" equals 0. Otherwise, including when the
     * key is absent, the result is false.
     */
    @Override
    public boolean status() {
        try {
            if(json != null) {
                int error_code = json.getInt("error_code");
                if(error_code == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String status_msg() {
        try {
            if(json != null) {
                return json.getString("error_msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public List<MineQuestionModel> datas() {
        List<MineQuestionModel> datas = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray questions = data.getJSONArray("questions");
            // Every field read with getInt or getString must be present. One missing key ends the
            // loop, and only the earlier items are returned.
            for(int i = 0; i < questions.length(); i ++) {
                JSONObject item = questions.getJSONObject(i);
                MineQuestionModel model = new MineQuestionModel();
                model.setId(item.getInt("id"));
                model.setUser_name(item.getString("user_name"));
                model.setUser_cover(item.getString("user_cover"));
                model.setContent(item.getString("content"));
                model.setContent(item.getString("content"));
                model.setCollection_count(item.getInt("collection_count"));
                model.setRead_count(item.getInt("read_count"));
                model.setCategory(item.getString("category"));
                datas.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public MineQuestionModel data() {
        // Always null. Only datas() exposes the parsed questions.
        return null;
    }

    /**
     * Reads the "count" key of "data", not "page_count" as the other data models here do. It
     * returns 0 when that key is missing.
     */
    public int pageCount() {
        int count = 0;
        try {
            JSONObject data = json.getJSONObject("data");
            count = data.getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
