/*
 * Parses a JSON response string once in the constructor and reads it through the DataModel
 * accessors. status() and status_msg() read the top-level error fields, while datas() and
 * pageCount() read the nested "data" object. Each accessor catches its own exceptions and falls
 * back to false, "", an empty or partial list, or 0, so none of them throws.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.FarmStayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmStayDataModel implements DataModel<FarmStayModel> {

    /**
     * Assigned only here; it stays null when the input is not valid JSON. Later dereferences then
     * throw inside each method's try block and yield that method's fallback value.
     */
    JSONObject json;
    public FarmStayDataModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when json parsed and "error_code" is present and equal to 0. A missing key
     * or unparsed input returns false.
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
        // Reached when json is null or "error_msg" is missing.
        return "";
    }

    @Override
    public List<FarmStayModel> datas() {
        List<FarmStayModel> datas = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray farmStays = data.getJSONArray("tibetan_styles");
            // If an entry lacks a key, the loop stops and the models parsed so far are returned.
            // For example, with three entries where the second has no "cover", the list holds one
            // model.
            for(int i = 0; i < farmStays.length(); i ++) {
                JSONObject item = farmStays.getJSONObject(i);
                FarmStayModel model = new FarmStayModel();
                model.setId(item.getInt("id"));
                model.setTitle(item.getString("title"));
                model.setCover(item.getString("cover"));
                model.setDesc(item.getString("desc"));
                model.setCreated_at(item.getString("created_at"));
                datas.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public FarmStayModel data() {
        // Always null. Parsed items are reachable only through datas().
        return null;
    }

    public int pageCount() {
        int page_count = 0;
        try {
            JSONObject data = json.getJSONObject("data");
            page_count = data.getInt("page_count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when "data" or its "page_count" is absent, or when the input never parsed.
        return page_count;
    }
}
