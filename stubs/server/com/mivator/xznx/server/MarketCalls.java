// Stand-in server: the market (price board, sell and buy posts, my buy requests, posting with a photo).
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class MarketCalls {

    private static final String V1 = "/api/v1/";
    static final int PAGE_SIZE = 10;

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("market.json");

        // area 0 and sort_type 0 (the top-level category) mean "all".
        s.routes.put(V1 + "sell_buys/market", r -> {
            JsonObject d = r.data();
            int area = d.get("area").getAsInt();
            int category = d.get("sort_type").getAsInt();
            return StandInServer.ok(page(s.list("market"), d, "market", "page_count",
                    m -> (area == 0 || m.get("area_id").getAsInt() == area)
                            && (category == 0 || m.get("category_id").getAsInt() == category)));
        });

        // The public lists: published posts still running, of type 1 (sell) or 2 (buy).
        s.routes.put(V1 + "sell_buys", r -> {
            JsonObject d = r.data();
            int type = d.get("type").getAsInt();
            return StandInServer.ok(page(s.list("sell_buys"), d, "sell_buys", "page_count",
                    p -> p.get("type").getAsInt() == type && p.get("status").getAsInt() == 1 && !expired(p)));
        });

        // The user's buy posts: type 1 published, 2 in audit, 3 expired. The page count is read as "count".
        s.routes.put(V1 + "user/my_buys", r -> {
            JsonObject d = r.data();
            if (s.user(d) == null) {
                return StandInServer.error(401, "ticket");
            }
            int userId = d.get("user_id").getAsInt();
            int type = d.get("type").getAsInt();
            return StandInServer.ok(page(s.list("sell_buys"), d, "my_buys", "count",
                    p -> p.get("type").getAsInt() == 2 && p.get("user_id").getAsInt() == userId
                            && (type == 3 ? expired(p) : !expired(p) && p.get("status").getAsInt() == type)));
        });

        s.routes.put(V1 + "user/my_buys/delete", r -> {
            JsonObject d = r.data();
            if (s.user(d) == null) {
                return StandInServer.error(401, "ticket");
            }
            JsonArray posts = s.list("sell_buys");
            synchronized (posts) {
                for (int i = 0; i < posts.size(); i++) {
                    JsonObject p = posts.get(i).getAsJsonObject();
                    if (p.get("id").getAsInt() == d.get("id").getAsInt() && p.get("type").getAsInt() == 2
                            && p.get("user_id").getAsInt() == d.get("user_id").getAsInt()) {
                        posts.remove(i);
                        return StandInServer.ok(new JsonObject());
                    }
                }
            }
            return StandInServer.error(404, "no such post");
        });

        // The names of a subcategory's products: the catalogue's ("products") and the others'.
        s.routes.put(V1 + "products/name_list", r -> {
            int sortType = r.data().get("sort_type").getAsInt();
            JsonArray products = new JsonArray();
            for (String list : new String[] {"product_names", "products"}) {
                for (JsonElement e : s.list(list)) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("sort_type").getAsInt() == sortType) {
                        JsonObject name = new JsonObject();
                        for (String field : new String[] {"id", "name", "unit"}) {
                            name.add(field, p.get(field));
                        }
                        products.add(name);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("products", products);
            return StandInServer.ok(data);
        });

        // upload/image/base64, which the forms send their photos to, is ContactCalls'.

        s.routes.put(V1 + "user/my_buys/create", r -> create(s, r.data(), 2));
        s.routes.put(V1 + "user/my_sells/create", r -> create(s, r.data(), 1));
    }

    /** Adds a published post of the type (1 sell, 2 buy) from the form's ids, or refuses an unknown id. */
    static JsonObject create(StandInServer s, JsonObject d, int type) {
        JsonObject user = s.user(d);
        if (user == null) {
            return StandInServer.error(401, "ticket");
        }
        JsonObject category = StandInServer.byId(s.list("market_categories"), d.get("product_category_id").getAsInt());
        JsonObject sortType = StandInServer.byId(s.list("market_sort_types"), d.get("sort_type").getAsInt());
        JsonObject product = StandInServer.byId(s.list("product_names"), d.get("product_id").getAsInt());
        if (product == null) {
            product = StandInServer.byId(s.list("products"), d.get("product_id").getAsInt());
        }
        JsonObject area = StandInServer.byId(s.list("market_areas"), d.get("area_id").getAsInt());
        if (category == null || sortType == null || product == null || area == null
                || sortType.get("category_id").getAsInt() != category.get("id").getAsInt()
                || product.get("sort_type").getAsInt() != sortType.get("id").getAsInt()) {
            return StandInServer.error(400, "product_category_id, sort_type, product_id or area_id");
        }
        for (String field : new String[] {"title", "desc", "price_min", "price_max", "end_time"}) {
            if (!d.has(field) || d.get(field).getAsString().trim().isEmpty()) {
                return StandInServer.error(400, field);
            }
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject post = new JsonObject();
        synchronized (s.list("sell_buys")) {
            int id = 0;
            for (JsonElement e : s.list("sell_buys")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            post.addProperty("id", id + 1);
            post.addProperty("type", type);
            post.addProperty("user_id", user.get("id").getAsInt());
            post.addProperty("status", 1);
            post.addProperty("product_category_id", category.get("id").getAsInt());
            post.addProperty("product_category", category.get("name").getAsString());
            post.addProperty("sort_type", sortType.get("id").getAsInt());
            post.addProperty("product_sort_type", sortType.get("name").getAsString());
            post.addProperty("product_id", product.get("id").getAsInt());
            post.addProperty("product_name", product.get("name").getAsString());
            post.addProperty("contact_name", user.get("name").getAsString());
            post.addProperty("contact_mobile", user.get("mobile").getAsString());
            post.addProperty("area_id", area.get("id").getAsInt());
            post.addProperty("area", area.get("name").getAsString());
            for (String field : new String[] {"desc", "title", "price_min", "price_max", "end_time"}) {
                post.addProperty(field, d.get(field).getAsString());
            }
            post.addProperty("cover", d.has("cover") && !d.get("cover").isJsonNull() ? d.get("cover").getAsString() : "");
            post.addProperty("created_at", today);
            post.addProperty("start_time", today);
            post.addProperty("collection_count", 0);
            s.list("sell_buys").add(post);
        }
        return StandInServer.ok(post);
    }

    static boolean expired(JsonObject post) {
        return post.get("end_time").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** The request's page (newest first) of the rows that match, under listName, with the page count. */
    static JsonObject page(JsonArray rows, JsonObject d, String listName, String countName, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (rows) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (match.test(rows.get(i).getAsJsonObject())) {
                    found.add(rows.get(i).getAsJsonObject());
                }
            }
        }
        int page = d.has("page") ? d.get("page").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty(countName, Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        data.add(listName, list);
        return data;
    }
}
