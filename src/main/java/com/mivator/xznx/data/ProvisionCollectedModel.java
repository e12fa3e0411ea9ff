/*
 * Parses a JSON response listing sell and buy offers into ModelProvision objects. The constructor
 * parses the string once, and every accessor reads the resulting json field. status() and
 * status_msg() read the top-level error fields, while datas() and pageCount() read the "data"
 * object's "sell_buys" array and "page_count". Every method catches its own exceptions and returns
 * a fallback instead of throwing.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ModelProvision;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvisionCollectedModel implements DataModel<ModelProvision> {
    /**
     * Null whenever the constructor's parse threw. Dereferences in the accessors then fail inside
     * their try blocks.
     */
    JSONObject json;
    public ProvisionCollectedModel(String req) {

        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * True only when the parse succeeded and "error_code" reads as 0. A missing key gives false.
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

    /**
     * Returns "" when json is null or "error_msg" is missing.
     */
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
    public List<ModelProvision> datas() {
        List<ModelProvision> provisions = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray sellBuys = data.getJSONArray("sell_buys");
            // Each entry needs all seventeen keys read below, including the integer fields "id",
            // "product_id" and "collection_count". One missing key ends the loop, and the offers
            // parsed before it are returned. For example, if the third entry lacks "end_time", the
            // list holds two items.
            for(int i = 0; i < sellBuys.length(); i ++) {
                JSONObject item = sellBuys.getJSONObject(i);
                ModelProvision model = new ModelProvision();
                model.setId(item.getInt("id"));
                model.setProduct_category(item.getString("product_category"));
                model.setProduct_sort_type(item.getString("product_sort_type"));
                model.setProduct_id(item.getInt("product_id"));
                model.setProduct_name(item.getString("product_name"));
                model.setContact_name(item.getString("contact_name"));
                model.setContact_mobile(item.getString("contact_mobile"));
                model.setArea(item.getString("area"));
                model.setDesc(item.getString("desc"));
                model.setCover(item.getString("cover"));
                model.setTitle(item.getString("title"));
                model.setPrice_min(item.getString("price_min"));
                model.setPrice_max(item.getString("price_max"));
                model.setCreated_at(item.getString("created_at"));
                model.setStart_time(item.getString("start_time"));
                model.setEnd_time(item.getString("end_time"));
                model.setCollection_count(item.getInt("collection_count"));
                provisions.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provisions;
    }

    /**
     * Always returns null. The offers are exposed only through datas().
     */
    @Override
    public ModelProvision data() {
        return null;
    }
    /**
     * Yields 0 when "data" or "page_count" cannot be read, including when the input never parsed.
     */
    public int pageCount() {
        int page_count = 0;
        try {
            JSONObject data = json.getJSONObject("data");
            page_count = data.getInt("page_count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page_count;
    }
}
