/*
 * Parses a JSON response into Product entities. The constructor parses the string once, and every
 * accessor reads the shared json field. datas() expects "data" to contain a "products" array,
 * while data() treats "data" itself as one product. Which accessor returns anything useful
 * therefore depends on the response's shape. Failures are caught and mapped to false, "", an empty
 * or partial list, null, or 0.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.entity.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProDataModel implements DataModel<Product> {
    /**
     * Null when the input was not valid JSON.
     */
    JSONObject json;
    public ProDataModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Succeeds only when "error_code" is present and equals 0.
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
    public List<Product> datas() {
        List<Product> products = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray jsonProducts = data.getJSONArray("products");
            // Each entry needs "id", "name" and "unit". A missing key stops the loop, leaving only
            // the earlier products in the list.
            for(int i = 0; i < jsonProducts.length(); i ++) {
                JSONObject item = jsonProducts.getJSONObject(i);
                Product p = new Product();
                p.setId(item.getInt("id"));
                p.setName(item.getString("name"));
                p.setUnit(item.getString("unit"));
                products.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Reads "id", "name" and "unit" directly from the "data" object. On a list-shaped response
     * those keys are absent, so this returns null.
     */
    @Override
    public Product data() {
        Product p = null;
        try {
            JSONObject item = json.getJSONObject("data");
            p = new Product();
            p.setId(item.getInt("id"));
            p.setName(item.getString("name"));
            p.setUnit(item.getString("unit"));
        } catch (Exception e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }
    /**
     * Returns 0 when "page_count" is missing, including for single-product responses.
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
