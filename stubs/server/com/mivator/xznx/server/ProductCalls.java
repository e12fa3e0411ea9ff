// Stand-in server: the product catalogue (products, products/show with its related sell_buys).
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ProductCalls {

    private static final String V1 = "/api/v1/";
    static final int PAGE_SIZE = 6;

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("products.json");

        // Filters by category and subcategory (sort_type) and, when sent, by a name containing
        // "searcher"; order 1 puts the products with the most sell/buy posts first, order 2 the
        // most collected, 0 keeps the catalogue's order.
        s.routes.put(V1 + "products", r -> {
            JsonObject d = r.data();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("category_id").getAsInt() == d.get("category_id").getAsInt()
                        && p.get("sort_type").getAsInt() == d.get("sort_type").getAsInt()
                        && (!d.has("searcher") || p.get("name").getAsString().contains(d.get("searcher").getAsString()))) {
                    found.add(p);
                }
            }
            int order = d.has("order") ? d.get("order").getAsInt() : 0;
            if (order == 1) {
                found.sort(Comparator.comparingInt((JsonObject p) -> -posts(s, p.get("id").getAsInt(), 0).size()));
            } else if (order == 2) {
                found.sort(Comparator.comparingInt((JsonObject p) -> -p.get("collection_count").getAsInt()));
            }
            int page = d.get("page").getAsInt();
            JsonArray products = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
                products.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page_count", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            data.add("products", products);
            return StandInServer.ok(data);
        });

        s.routes.put(V1 + "products/show", r -> {
            int id = r.data().get("id").getAsInt();
            for (JsonElement e : s.list("products")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject product = e.getAsJsonObject().deepCopy();
                    product.add("related_sell", posts(s, id, 1));
                    product.add("related_buy", posts(s, id, 2));
                    return StandInServer.ok(product);
                }
            }
            return StandInServer.error(501, "product not found");
        });
    }

    /** The published, running sell_buys posts about a product: type 1 sells, 2 buys, 0 both. */
    static JsonArray posts(StandInServer s, int productId, int type) {
        JsonArray posts = new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : s.list("sell_buys")) {
            JsonObject post = e.getAsJsonObject();
            if (post.get("product_id").getAsInt() == productId
                    && (type == 0 || post.get("type").getAsInt() == type)
                    && post.get("status").getAsInt() == 1 && post.get("end_time").getAsString().compareTo(today) >= 0) {
                posts.add(post);
            }
        }
        return posts;
    }
}
