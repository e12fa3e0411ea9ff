/*
 * Wraps a JSON response that describes a single product. The constructor parses it once into json,
 * and every accessor reads that field. status() and status_msg() read the top-level error fields,
 * and data() builds a ProductModel from the "data" object. Exceptions are caught and turned into
 * false, "", or null.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ProductModel;

import java.util.List;

import org.json.JSONObject;

public class ProductShowModel implements DataModel<ProductModel> {
    /**
     * Null when the constructor's parse fails. data() then returns null through its catch block.
     */
    JSONObject json;
    public ProductShowModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when "error_code" is present and 0.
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

    /**
     * Always returns null, not an empty list, so callers that iterate the result directly would
     * hit a NullPointerException.
     */
    @Override
    public List<ProductModel> datas() {
        return null;
    }

    /**
     * Reads only the eleven basic product keys. Unlike ProductDataModel.data(), it does not read
     * "collection_count", "desc" or the related offer arrays.
     */
    @Override
    public ProductModel data() {
        ProductModel model = null;
        try {
            JSONObject item = json.getJSONObject("data");
            model = new ProductModel();
            model.setId(item.getInt("id"));
            model.setName(item.getString("name"));
            model.setCover(item.getString("cover"));
            model.setPackage_(item.getString("package"));
            model.setUnit(item.getString("unit"));
            model.setKind(item.getString("kind"));
            model.setStore(item.getString("store"));
            model.setArea(item.getString("area"));
            model.setPrice_min(item.getString("price_min"));
            model.setPrice_max(item.getString("price_max"));
            model.setCreated_at(item.getString("created_at"));
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

}
