/*
 * Parses a JSON response about products into ProductModel objects. The constructor parses the
 * string once, and every accessor reads that shared json field. datas() reads a list from the
 * "product" array under "data" (singular, unlike ProductDataModel's "products"). data() reads one
 * detailed product from "data" itself, including its optional related sell and buy offers as
 * ModelProvision entries. Errors are caught inside each method. Lists may come back partial, but
 * data() returns either a complete model or null, never a partly filled one. status() and
 * status_msg() read the top-level error fields, and pageCount() reads paging information.
 */
package com.mivator.xznx.data;

import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCollectedModel implements DataModel<ProductModel> {
    /**
     * Null when the constructor's parse fails. Every method then returns its fallback, either
     * through the explicit null checks or through the exception the dereference raises inside the
     * try blocks.
     */
    JSONObject json;
    public ProductCollectedModel(String req) {
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when "error_code" is present and equal to 0. Any other value, a missing
     * key, or an unparsed input gives false.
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
     * Gives "" when json is null or the response has no "error_msg".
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
    public List<ProductModel> datas() {
        List<ProductModel> products = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            // The array key is singular here. A response that uses "products" instead makes
            // getJSONArray throw, and the method returns an empty list.
            JSONArray jsonProducts = data.getJSONArray("product");
            // Each entry must contain all eleven keys read below. A missing one ends the loop, and
            // the models built before it are still returned.
            for(int i = 0; i < jsonProducts.length(); i ++) {
                JSONObject item = jsonProducts.getJSONObject(i);
                ProductModel model = new ProductModel();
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
                products.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Expects "data" to be a single product object carrying the list fields plus
     * "collection_count" and "desc". The related arrays are optional, but any key missing inside
     * them makes the whole result null.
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
            model.setCollection_count(item.getInt("collection_count"));
            model.setDesc(item.getString("desc"));
            // Skipped when the key is absent. If the key is present but not an array, getJSONArray
            // throws and the catch block discards the model.
            if(item.has("related_sell")) {
                JSONArray related_sellS = item.getJSONArray("related_sell");
                // Offers are added in array order through addSellItem. A bad entry at any index
                // throws away every offer and the product itself.
                for(int i = 0; i < related_sellS.length(); i ++) {
                    JSONObject sell_item = related_sellS.getJSONObject(i);
                    ModelProvision sell = new ModelProvision();
                    sell.setId(sell_item.getInt("id"));
                    sell.setProduct_category(sell_item.getString("product_category"));
                    sell.setProduct_sort_type(sell_item.getString("product_sort_type"));
                    sell.setProduct_id(sell_item.getInt("product_id"));
                    sell.setProduct_name(sell_item.getString("product_name"));
                    sell.setContact_name(sell_item.getString("contact_name"));
                    sell.setContact_mobile(sell_item.getString("contact_mobile"));
                    sell.setArea(sell_item.getString("area"));
                    sell.setDesc(sell_item.getString("desc"));
                    sell.setCover(sell_item.getString("cover"));
                    sell.setTitle(sell_item.getString("title"));
                    sell.setPrice_min(sell_item.getString("price_min"));
                    sell.setPrice_max(sell_item.getString("price_max"));
                    sell.setCreated_at(sell_item.getString("created_at"));
                    sell.setStart_time(sell_item.getString("start_time"));
                    sell.setEnd_time(sell_item.getString("end_time"));
                    sell.setCollection_count(sell_item.getInt("collection_count"));

                    model.addSellItem(sell);
                }
            }

            // Same handling as related_sell, with each entry passed to addBuyItem instead.
            if(item.has("related_buy")) {
                JSONArray related_buyS = item.getJSONArray("related_buy");
                for(int i = 0; i < related_buyS.length(); i ++) {
                    JSONObject buy_item = related_buyS.getJSONObject(i);
                    ModelProvision buy = new ModelProvision();
                    buy.setId(buy_item.getInt("id"));
                    buy.setProduct_category(buy_item.getString("product_category"));
                    buy.setProduct_sort_type(buy_item.getString("product_sort_type"));
                    buy.setProduct_id(buy_item.getInt("product_id"));
                    buy.setProduct_name(buy_item.getString("product_name"));
                    buy.setContact_name(buy_item.getString("contact_name"));
                    buy.setContact_mobile(buy_item.getString("contact_mobile"));
                    buy.setArea(buy_item.getString("area"));
                    buy.setDesc(buy_item.getString("desc"));
                    buy.setCover(buy_item.getString("cover"));
                    buy.setTitle(buy_item.getString("title"));
                    buy.setPrice_min(buy_item.getString("price_min"));
                    buy.setPrice_max(buy_item.getString("price_max"));
                    buy.setCreated_at(buy_item.getString("created_at"));
                    buy.setStart_time(buy_item.getString("start_time"));
                    buy.setEnd_time(buy_item.getString("end_time"));
                    buy.setCollection_count(buy_item.getInt("collection_count"));

                    model.addBuyItem(buy);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
    /**
     * Returns 0 when "page_count" is absent, for example on a single-product response read by
     * data().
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
