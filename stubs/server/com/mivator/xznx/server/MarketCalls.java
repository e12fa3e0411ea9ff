// Stand-in server: the market (price board, sell and buy posts, my buy requests).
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
            if (user(s, d) == null) {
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
            if (user(s, d) == null) {
                return StandInServer.error(401, "ticket");
            }
            JsonArray posts = s.list("sell_buys");
            for (int i = 0; i < posts.size(); i++) {
                JsonObject p = posts.get(i).getAsJsonObject();
                if (p.get("id").getAsInt() == d.get("id").getAsInt() && p.get("type").getAsInt() == 2
                        && p.get("user_id").getAsInt() == d.get("user_id").getAsInt()) {
                    posts.remove(i);
                    return StandInServer.ok(new JsonObject());
                }
            }
            return StandInServer.error(404, "no such post");
        });
    }

    /** The user the request's user_id and ticket name, or null. */
    static JsonObject user(StandInServer s, JsonObject d) {
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (d.has("user_id") && d.has("ticket") && u.get("id").getAsInt() == d.get("user_id").getAsInt()
                    && u.get("ticket").getAsString().equals(d.get("ticket").getAsString())) {
                return u;
            }
        }
        return null;
    }

    static boolean expired(JsonObject post) {
        return post.get("end_time").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** The request's page (newest first) of the rows that match, under listName, with the page count. */
    static JsonObject page(JsonArray rows, JsonObject d, String listName, String countName, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (match.test(rows.get(i).getAsJsonObject())) {
                found.add(rows.get(i).getAsJsonObject());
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
