// Stand-in server: the user's collections (user/collections by collection_type 1-5, paged; their
// delete), and the collected supply the app reads from sell_buys. A collection is kept in
// "collections" as {user_id, collection_type, id: the item's id, item: a copy of the item}; one
// without a copy (an article collected through c=pub, ArticlesCalls) is looked up in "articles".
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CollectionCalls {

    private static final String V1 = "/api/v1/";
    static final int PAGE_SIZE = 10;
    /** By collection_type 1-5: the key the app reads the items under. */
    private static final String[] KEY = {null, "sell_buys", "sell_buys", "product", "articles", "question"};

    /** Registered after MarketCalls: sell_buys with a collection_type lists collections, else the market answers. */
    static void register(StandInServer s) throws java.io.IOException {
        s.seed("collections.json");

        s.routes.put(V1 + "user/collections", r -> {
            JsonObject d = r.data();
            if (s.user(d) == null) {
                return StandInServer.error(401, "ticket");
            }
            return StandInServer.ok(page(s, d));
        });

        StandInServer.Route market = s.routes.get(V1 + "sell_buys");
        s.routes.put(V1 + "sell_buys", r -> {
            JsonObject d = r.data();
            if (!d.has("collection_type")) {
                return market == null ? StandInServer.error(300, "sell_buys") : market.handle(r);
            }
            if (s.user(d) == null) {
                return StandInServer.error(401, "ticket");
            }
            return StandInServer.ok(page(s, d));
        });

        // The app sends category 6 for a sell or buy post and a product, 3 for an article, 1 for a question.
        s.routes.put(V1 + "user/collections/delete", r -> {
            JsonObject d = r.data();
            if (s.user(d) == null) {
                return StandInServer.error(401, "ticket");
            }
            int category = d.get("category").getAsInt();
            List<Integer> types = category == 6 ? Arrays.asList(1, 2, 3)
                    : category == 3 ? Arrays.asList(4) : category == 1 ? Arrays.asList(5) : new ArrayList<Integer>();
            JsonArray all = s.list("collections");
            boolean found = false;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (c.get("user_id").getAsInt() == d.get("user_id").getAsInt() && c.get("id").getAsInt() == d.get("id").getAsInt()
                        && types.contains(c.get("collection_type").getAsInt())) {
                    all.remove(i);
                    found = true;
                }
            }
            return found ? StandInServer.ok(new JsonObject()) : StandInServer.error(404, "not collected");
        });
    }

    /** The request's page (newest first) of the user's collected items of its collection_type. */
    static JsonObject page(StandInServer s, JsonObject d) {
        int type = d.get("collection_type").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = s.list("collections");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (c.get("user_id").getAsInt() == d.get("user_id").getAsInt() && c.get("collection_type").getAsInt() == type) {
                JsonObject item = c.has("item") ? c.getAsJsonObject("item") : StandInServer.byId(s.list("articles"), c.get("id").getAsInt());
                if (item != null) {
                    found.add(item);
                }
            }
        }
        int page = d.has("page") ? d.get("page").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page_count", Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        data.add(KEY[type], list);
        return data;
    }

}
