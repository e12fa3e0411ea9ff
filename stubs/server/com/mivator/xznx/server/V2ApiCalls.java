// Stand-in server: the v2 API (policy articles): the article list by page and each article's body.
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class V2ApiCalls {

    private static final String V2 = "/api/";
    static final int PAGE_SIZE = 5;

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("v2api.json");

        // GET articles/list?page=N (N from 1): the page's rows without their bodies; [] past the end.
        s.routes.put(V2 + "articles/list", r -> {
            int page = Integer.parseInt(r.param("page"));
            JsonArray all = s.list("v2_articles");
            JsonArray rows = new JsonArray();
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                JsonObject row = all.get(i).getAsJsonObject().deepCopy();
                row.remove("content");
                rows.add(row);
            }
            return StandInServer.ok(rows);
        });

        // GET articles/{id}: the stored article's body as the data string; an unknown id, the API's error.
        s.routes.put(V2 + "articles/{id}", r -> {
            JsonObject article = StandInServer.byId(s.list("v2_articles"),
                    Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
            return article == null ? StandInServer.error(501, "not found") : StandInServer.ok(article.get("content"));
        });
    }
}
