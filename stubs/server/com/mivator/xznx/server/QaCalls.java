// Stand-in server: questions and answers, older API (index.php?c=interlocution, c=user), and
// experts and questions, v1 API (questions, questions/specialists, user/questions/...).
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class QaCalls {

    private static final String OLD = "/index.php/";
    private static final String V1 = "/api/v1/";
    /** Rows a page of the v1 lists. */
    private static final int PAGE = 5;

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("qa.json");
        registerV1(s);

        s.routes.put(OLD + "interlocution/categories", r -> StandInServer.ok(s.list("interlocution_categories")));

        s.routes.put(OLD + "interlocution/question_list",
                r -> page(r, questions(s, q -> q.get("catid").getAsString().equals(r.param("categorie_id")))));

        s.routes.put(OLD + "interlocution/my_questions_list",
                r -> page(r, questions(s, q -> q.get("userid").getAsString().equals(r.param("user_id")))));

        s.routes.put(OLD + "interlocution/my_answer_list", r -> page(r, questions(s, q -> {
            for (JsonElement a : s.list("interlocution_answers")) {
                JsonObject answer = a.getAsJsonObject();
                if (answer.get("questionid").equals(q.get("id"))
                        && answer.get("userid").getAsString().equals(r.param("user_id"))) {
                    return true;
                }
            }
            return false;
        })));

        s.routes.put(OLD + "interlocution/content", r -> {
            JsonObject question = question(s, r.param("question_id"));
            if (question == null || !question.get("catid").getAsString().equals(r.param("categorie_id"))) {
                return StandInServer.error(501, "no data");
            }
            JsonArray answers = new JsonArray();
            for (JsonElement a : s.list("interlocution_answers")) {
                if (a.getAsJsonObject().get("questionid").equals(question.get("id"))) {
                    answers.add(a);
                }
            }
            JsonObject data = new JsonObject();
            data.add("question", question);
            data.add("answer", answers);
            return StandInServer.ok(data);
        });

        s.routes.put(OLD + "interlocution/pub_answer", r -> {
            JsonObject question = question(s, r.param("questionid"));
            JsonObject user = user(s, "id", r.param("userid"));
            String content = r.param("content");
            if (question == null || user == null || content == null || content.trim().isEmpty()) {
                return StandInServer.error(102, "parameter");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", s.list("interlocution_answers").size() + 1);
            answer.add("questionid", question.get("id"));
            answer.add("catid", question.get("catid"));
            answer.add("userid", user.get("id"));
            answer.add("nickname", user.get("name"));
            answer.addProperty("content", content);
            answer.addProperty("dates", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.list("interlocution_answers").add(answer);
            return StandInServer.ok(new JsonObject());
        });

        s.routes.put(OLD + "interlocution/get_nums", r -> {
            JsonObject user = user(s, "name", r.param("username"));
            if (user == null) {
                return StandInServer.error(501, "no data");
            }
            JsonObject data = new JsonObject();
            data.addProperty("question_num", count(s.list("interlocution_questions"), user));
            data.addProperty("answer_num", count(s.list("interlocution_answers"), user));
            return StandInServer.ok(data);
        });

        s.routes.put(OLD + "user/expert", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("interlocution_experts")) {
                if (e.getAsJsonObject().get("nickname").getAsString().equals(r.param("username"))) {
                    found.add(e);
                }
            }
            return found.size() == 0 ? StandInServer.error(501, "no data") : StandInServer.ok(found);
        });

        s.routes.put(OLD + "user/userinfo", r -> {
            JsonObject user = user(s, "name", r.param("username"));
            if (user == null) {
                return StandInServer.error(501, "no data");
            }
            JsonObject info = new JsonObject();
            info.add("id", user.get("id"));
            info.add("name", user.get("name"));
            JsonArray data = new JsonArray();
            data.add(info);
            return StandInServer.ok(data);
        });
    }

    static void registerV1(StandInServer s) {
        // by field ("type" is the category), or by expert ("type" is the expert's id, "order" 0
        // newest first, 1 most collected first)
        s.routes.put(V1 + "questions", r -> {
            JsonObject d = r.data();
            String type = d.get("type").getAsString();
            boolean byExpert = d.has("order");
            List<JsonObject> found = v1Questions(s, q -> byExpert
                    ? q.has("specialist_id") && q.get("specialist_id").getAsString().equals(type)
                    : q.get("category_id").getAsString().equals(type));
            if (byExpert && d.get("order").getAsString().equals("1")) {
                found.sort(Comparator.comparing((JsonObject q) -> q.get("collection_count").getAsInt()).reversed());
            }
            JsonArray rows = new JsonArray();
            for (JsonObject q : found) {
                JsonObject row = shown(s, q);
                row.add("answers", q.get("answers"));
                rows.add(row);
            }
            return v1Page(d, rows, "questions", "page_count");
        });

        s.routes.put(V1 + "questions/specialists", r -> {
            JsonObject d = r.data();
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.list("v1_specialists")) {
                if (e.getAsJsonObject().get("category_id").getAsString().equals(d.get("type").getAsString())) {
                    rows.add(e);
                }
            }
            return v1Page(d, rows, "specialists", "page_count");
        });

        s.routes.put(V1 + "user/questions/create_question", r -> {
            JsonObject d = r.data();
            JsonObject user = s.user(d);
            if (user == null) {
                return StandInServer.error(201, "ticket");
            }
            if (!d.has("content") || d.get("content").getAsString().trim().isEmpty()) {
                return StandInServer.error(102, "问题内容为空");
            }
            int id = 100;
            for (JsonElement e : s.list("v1_questions")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", id + 1);
            q.add("category_id", d.get("category_id"));
            if (d.has("specialist_id")) {
                q.add("specialist_id", d.get("specialist_id"));
            }
            q.add("user_id", user.get("id"));
            q.add("content", d.get("content"));
            q.addProperty("collection_count", 0);
            q.addProperty("read_count", 0);
            q.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            q.add("answers", new JsonArray());
            s.list("v1_questions").add(q);
            return StandInServer.ok(new JsonObject());
        });

        // type 3: the answered ones, 2: the most collected first, 1: all
        s.routes.put(V1 + "user/questions/my_questions", r -> {
            JsonObject d = r.data();
            JsonObject user = s.user(d);
            if (user == null) {
                return StandInServer.error(201, "ticket");
            }
            int type = d.get("type").getAsInt();
            List<JsonObject> found = v1Questions(s, q -> q.get("user_id").equals(user.get("id"))
                    && (type != 3 || q.getAsJsonArray("answers").size() > 0));
            if (type == 2) {
                found.sort(Comparator.comparing((JsonObject q) -> q.get("collection_count").getAsInt()).reversed());
            }
            JsonArray rows = new JsonArray();
            for (JsonObject q : found) {
                JsonObject row = shown(s, q);
                row.add("read_count", q.get("read_count"));
                for (JsonElement f : s.list("v1_fields")) {
                    if (f.getAsJsonObject().get("id").equals(q.get("category_id"))) {
                        row.add("category", f.getAsJsonObject().get("name"));
                    }
                }
                rows.add(row);
            }
            return v1Page(d, rows, "questions", "count");
        });

        s.routes.put(V1 + "user/questions/delete", r -> {
            JsonObject d = r.data();
            JsonObject user = s.user(d);
            if (user == null) {
                return StandInServer.error(201, "ticket");
            }
            for (JsonElement e : s.list("v1_questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("id").equals(d.get("id")) && q.get("user_id").equals(user.get("id"))) {
                    s.list("v1_questions").remove(e);
                    return StandInServer.ok(new JsonObject());
                }
            }
            return StandInServer.error(501, "no data");
        });
    }

    /** The v1 questions that match, newest first. */
    private static List<JsonObject> v1Questions(StandInServer s, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("v1_questions")) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject q) -> q.get("created_at").getAsString()).reversed());
        return found;
    }

    /** A question as the lists show it, with its asker's name and picture. */
    private static JsonObject shown(StandInServer s, JsonObject q) {
        JsonObject user = user(s, "id", q.get("user_id").getAsString());
        JsonObject row = new JsonObject();
        row.add("id", q.get("id"));
        row.add("content", q.get("content"));
        row.add("user_name", user.get("name"));
        row.add("user_cover", user.get("cover"));
        row.add("created_at", q.get("created_at"));
        row.add("collection_count", q.get("collection_count"));
        return row;
    }

    /** The page "page" (from 1) of the rows, with the number of pages under pagesKey. */
    private static JsonObject v1Page(JsonObject d, JsonArray rows, String listKey, String pagesKey) {
        int page = d.get("page").getAsInt();
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < rows.size() && i < page * PAGE; i++) {
            part.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty(pagesKey, (rows.size() + PAGE - 1) / PAGE);
        data.add(listKey, part);
        return StandInServer.ok(data);
    }

    /** The questions that match, each as a list item: its id and the question. */
    private static JsonArray questions(StandInServer s, Predicate<JsonObject> match) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.list("interlocution_questions")) {
            JsonObject q = e.getAsJsonObject();
            if (match.test(q)) {
                JsonObject item = new JsonObject();
                item.add("id", q.get("id"));
                item.add("question", q);
                items.add(item);
            }
        }
        return items;
    }

    /** The page from "start", "limit" items long (all without a limit); 501 past the end. */
    private static JsonObject page(StandInServer.Request r, JsonArray items) {
        int start = r.param("start") == null ? 0 : Integer.parseInt(r.param("start"));
        int limit = r.param("limit") == null ? items.size() : Integer.parseInt(r.param("limit"));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + limit; i++) {
            page.add(items.get(i));
        }
        if (page.size() == 0) {
            return StandInServer.error(501, "no data");
        }
        JsonObject answer = StandInServer.ok(page);
        answer.addProperty("num", limit == 0 ? 1 : start / limit + 1);
        return answer;
    }

    private static JsonObject question(StandInServer s, String id) {
        for (JsonElement e : s.list("interlocution_questions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(StandInServer s, String key, String value) {
        for (JsonElement e : s.list("users")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(JsonArray list, JsonObject user) {
        int n = 0;
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("userid").equals(user.get("id"))) {
                n++;
            }
        }
        return n;
    }
}
