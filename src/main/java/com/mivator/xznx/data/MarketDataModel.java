/*
 * Wraps a JSON response whose "data" object holds a "market" array and a "page_count". The
 * constructor parses the string once into json, and every accessor reads that shared object.
 * status() and status_msg() report the top-level error fields, datas() maps each array entry to a
 * MarketModel, and pageCount() reports paging. Parse or lookup failures are caught and replaced by
 * defaults instead of being thrown.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketDataModel implements DataModel<MarketModel> {
    /**
     * Null when the constructor's parse failed. Each accessor either checks for null or lets the
     * resulting exception fall into its catch block.
     */
    JSONObject json;
    public MarketDataModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A response counts as successful only when "error_code" reads as 0. An absent key or unparsed
     * input gives false.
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
    public List<MarketModel> datas() {
        List<MarketModel> markets = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray jsonMarkets = data.getJSONArray("market");
            // Each entry needs "name", "area", "price" and "sort_name". The first entry missing
            // one ends the loop early, and the entries already added are kept.
            for(int i = 0; i < jsonMarkets.length(); i ++) {
                JSONObject item = jsonMarkets.getJSONObject(i);
                MarketModel market = new MarketModel();
                market.setName(item.getString("name"));
                market.setArea(item.getString("area"));
                market.setPrice(item.getString("price"));
                market.setSort_name(item.getString("sort_name"));
                markets.add(market);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return markets;
    }

    @Override
    public MarketModel data() {
        // Always returns null. The markets are available only as the list from datas().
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
        // Defaults to 0 whenever "data" or "page_count" cannot be read.
        return page_count;
    }
}
