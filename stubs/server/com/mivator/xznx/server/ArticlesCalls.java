// Stand-in server: news and policy articles (v1 articles, banner, show; the older consulting
// calls), farm stays (tibetan_styles), and the older API's collect calls (c=pub). One store of
// articles serves both APIs; an article collected through c=pub is kept in "collections" as
// {user_id, collection_type 4, id: the article id, channel_id, categorie_id}.
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ArticlesCalls {

    private static final String V1 = "/api/v1/";
    private static final int PAGE = 4;

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("articles.json");

        s.routes.put(V1 + "articles/banner", r -> {
            int category = r.data().get("category_id").getAsInt();
            JsonArray slides = new JsonArray();
            for (JsonElement e : s.list("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("banner").getAsInt() == category) {
                    slides.add(pick(a, "id", "sort_type", "cover", "title"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("articles", slides);
            return StandInServer.ok(data);
        });

        s.routes.put(V1 + "articles", r -> {
            JsonObject d = r.data();
            return StandInServer.ok(page(s.list("articles"), "sort_type", d.get("sort_type").getAsInt(),
                    d.get("page").getAsInt(), "articles"));
        });

        s.routes.put(V1 + "articles/show", r -> show(s.list("articles"), r.data().get("id").getAsInt()));

        s.routes.put(V1 + "tibetan_styles", r -> {
            JsonObject d = r.data();
            return StandInServer.ok(page(s.list("tibetan_styles"), "category_id", d.get("category_id").getAsInt(),
                    d.get("page").getAsInt(), "tibetan_styles"));
        });

        s.routes.put(V1 + "tibetan_styles/show", r -> show(s.list("tibetan_styles"), r.data().get("id").getAsInt()));

        s.routes.put("/index.php/consulting/content", r -> {
            JsonObject a = StandInServer.byId(s.list("articles"), Integer.parseInt(r.param("content_id")));
            if (a == null) {
                return StandInServer.error(501, "no article");
            }
            JsonObject info = pick(a, "title", "content");
            info.add("author", a.get("from"));
            info.add("pubdate", a.get("created_at"));
            return StandInServer.ok(info);
        });

        s.routes.put("/index.php/consulting/categories_list", r -> {
            int start = Integer.parseInt(r.param("start"));
            int limit = Integer.parseInt(r.param("limit"));
            JsonArray rows = new JsonArray();
            int skipped = 0;
            for (JsonElement e : s.list("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("channel_id").getAsString().equals(r.param("channel_id"))
                        && a.get("categorie_id").getAsString().equals(r.param("categorie_id"))
                        && skipped++ >= start && rows.size() < limit) {
                    rows.add(pick(a, "id", "title", "desc", "cover", "created_at"));
                }
            }
            if (rows.size() == 0) {
                return StandInServer.error(501, "no more");
            }
            JsonObject answer = StandInServer.ok(rows);
            answer.addProperty("num", (start + rows.size() + limit - 1) / limit);
            return answer;
        });

        s.routes.put("/index.php/pub/is_collection", r -> {
            JsonObject answer = StandInServer.ok(new com.google.gson.JsonPrimitive(collection(s, r) != null));
            answer.addProperty("error", 0);
            return answer;
        });

        s.routes.put("/index.php/pub/collection", r -> {
            int num = 0;
            for (JsonElement e : s.list("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("collection_type").getAsInt() == 4 && c.get("id").getAsString().equals(r.param("content_id"))) {
                    num++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("num", num);
            JsonArray data = new JsonArray();
            data.add(count);
            return StandInServer.ok(data);
        });

        s.routes.put("/index.php/pub/collection_i", r -> {
            if (collection(s, r) != null) {
                return StandInServer.error(502, "collected already");
            }
            JsonObject c = new JsonObject();
            c.addProperty("user_id", Integer.parseInt(r.param("userid")));
            c.addProperty("collection_type", 4);
            c.addProperty("id", Integer.parseInt(r.param("content_id")));
            c.addProperty("channel_id", Integer.parseInt(r.param("channel_id")));
            c.addProperty("categorie_id", Integer.parseInt(r.param("categorie_id")));
            s.list("collections").add(c);
            return StandInServer.ok(new JsonObject());
        });

        s.routes.put("/index.php/pub/collection_d", r -> {
            JsonObject c = collection(s, r);
            if (c == null) {
                return StandInServer.error(501, "not collected");
            }
            s.list("collections").remove(c);
            return StandInServer.ok(new JsonObject());
        });
    }

    /** The user's article collection named by the call's userid and content_id, or null. */
    private static JsonObject collection(StandInServer s, StandInServer.Request r) {
        for (JsonElement e : s.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("collection_type").getAsInt() == 4 && c.get("user_id").getAsString().equals(r.param("userid"))
                    && c.get("id").getAsString().equals(r.param("content_id"))) {
                return c;
            }
        }
        return null;
    }

    /** One page (PAGE rows, page 0 counting as 1) of the items whose field equals value. */
    private static JsonObject page(JsonArray items, String field, int value, int page, String key) {
        JsonArray all = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(field).getAsInt() == value) {
                all.add(pick(e.getAsJsonObject(), "id", "title", "desc", "cover", "created_at"));
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && rows.size() < PAGE; i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(key, rows);
        data.addProperty("page_count", (all.size() + PAGE - 1) / PAGE);
        return data;
    }

    private static JsonObject show(JsonArray items, int id) {
        JsonObject a = StandInServer.byId(items, id);
        return a == null ? StandInServer.error(501, "not found")
                : StandInServer.ok(pick(a, "id", "title", "from", "created_at", "desc", "content", "cover"));
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }
}
