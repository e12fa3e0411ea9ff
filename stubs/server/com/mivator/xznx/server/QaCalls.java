// Stand-in server: questions and answers, older API (index.php?c=interlocution, c=user).
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

class QaCalls {

    private static final String OLD = "/index.php/";

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("qa.json");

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
