// Stand-in server: the village contact book and its server-placed calls (older API), the
// joint-household phone book, group calls, the area list and joint-household registration (v1).
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ContactCalls {

    private static final String V1 = "/api/v1/";

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("contacts.json");

        // The book of the caller's village, with the heads of the joint households and the
        // caller's own family after it; "0" when the caller's copy (by its MD5) is current.
        s.routes.put("/index.php/pageindex/get_contact", r -> {
            String phone = r.param("phone");
            JsonObject book = bookOf(s, phone);
            if (book == null) {
                return StandInServer.error(501, "no contact book for " + phone);
            }
            JsonObject data = book.deepCopy();
            JsonArray heads = new JsonArray();
            JsonObject family = null;
            for (JsonElement e : book.getAsJsonArray("slh")) {
                JsonObject slh = e.getAsJsonObject();
                JsonObject head = new JsonObject();
                head.add("info", slh.get("info"));
                JsonArray headMember = new JsonArray();
                headMember.add(slh.getAsJsonArray("member").get(0));
                head.add("member", headMember);
                heads.add(head);
                for (JsonElement f : slh.getAsJsonArray("list")) {
                    if (family == null && phones(f.getAsJsonObject().getAsJsonArray("member")).contains(phone)) {
                        family = f.getAsJsonObject();
                    }
                }
            }
            JsonObject headsEntry = new JsonObject();
            headsEntry.add("list", heads);
            data.getAsJsonArray("slh").add(headsEntry);
            if (family != null) {
                data.getAsJsonArray("slh").add(family.deepCopy());
            }
            String answer = StandInServer.ok(data).toString();
            return StandInServer.md5(answer).equals(r.param("md5str")) ? "0" : answer;
        });

        // SOS calls the village committee; the notice call calls the caller's joint household.
        s.routes.put("/index.php/pageindex/get_call_alarm", r -> placeCall(s, r.param("phone"), "alarm"));
        s.routes.put("/index.php/pageindex/get_call_notice", r -> placeCall(s, r.param("phone"), "notice"));

        s.routes.put(V1 + "slh/book_list", r -> {
            JsonObject user = s.user(r.data());
            JsonObject me = user == null ? null : find(s, "user_id", user.get("id").getAsInt());
            if (me == null) {
                return user == null ? StandInServer.error(200, "ticket") : StandInServer.error(501, "not registered");
            }
            int village = me.get("village_id").getAsInt();
            JsonArray committees = new JsonArray();
            JsonArray leaders = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : s.list("slh_members")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("village_id").getAsInt() != village) {
                    continue;
                }
                if (m.get("is_committee").getAsInt() == 1) {
                    committees.add(entry(m));
                } else if (m.get("is_leader").getAsInt() == 1) {
                    JsonObject leader = entry(m);
                    JsonArray villagers = new JsonArray();
                    for (JsonElement v : s.list("slh_members")) {
                        if (v.getAsJsonObject().get("leader_id").getAsInt() == m.get("id").getAsInt()) {
                            villagers.add(entry(v.getAsJsonObject()));
                        }
                    }
                    leader.add("villagers", villagers);
                    leaders.add(leader);
                } else if (m.get("leader_id").getAsInt() == 0) {
                    others.add(entry(m));
                }
            }
            JsonObject data = new JsonObject();
            data.add("committees", committees);
            data.add("leaders", leaders);
            data.add("others", others);
            return StandInServer.ok(data);
        });

        s.routes.put(V1 + "slh/call", r -> {
            JsonObject d = r.data();
            JsonObject user = s.user(d);
            if (user == null) {
                return StandInServer.error(200, "ticket");
            }
            JsonArray to = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("pns")) {
                to.add(e.getAsJsonObject().get("mobile"));
            }
            if (to.size() == 0) {
                return StandInServer.error(101, "nobody to call");
            }
            JsonObject call = new JsonObject();
            call.addProperty("kind", "group");
            call.addProperty("type", d.get("type").getAsInt());
            call.add("from", user.get("mobile"));
            call.add("to", to);
            s.list("calls").add(call);
            return StandInServer.ok(new JsonObject());
        });

        s.routes.put(V1 + "areas", r -> {
            JsonObject data = new JsonObject();
            data.add("tibetan_areas", s.list("tibetan_areas"));
            return StandInServer.ok(data);
        });

        s.routes.put(V1 + "slh/register", r -> {
            JsonObject d = r.data();
            JsonObject user = s.user(d);
            if (user == null) {
                return StandInServer.error(200, "ticket");
            }
            JsonObject village = null;
            for (JsonElement e : s.list("tibetan_areas")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("id").getAsInt() == d.get("village_id").getAsInt() && a.get("level").getAsInt() == 4) {
                    village = a;
                }
            }
            if (village == null) {
                return StandInServer.error(101, "no such village");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", s.list("slh_members").size() + 1);
            m.add("user_id", user.get("id"));
            for (String key : new String[] {"village_id", "name", "mobile", "idcard_num", "idcard_image",
                    "is_committee", "is_leader", "is_manager"}) {
                m.add(key, d.get(key));
            }
            m.addProperty("leader_id", 0);
            s.list("slh_members").add(m);
            user.addProperty("has_relative_family", true);
            return StandInServer.ok(new JsonObject());
        });

        // Pictures sent as base64 JPEG; kept under a path the image hosts then answer.
        s.routes.putIfAbsent(V1 + "upload/image/base64", r -> {
            JsonObject d = r.data();
            if (s.user(d) == null) {
                return StandInServer.error(200, "ticket");
            }
            String path = "uploads/" + java.util.UUID.randomUUID() + ".jpg";
            s.images.put("/" + path, java.util.Base64.getMimeDecoder().decode(d.get("file").getAsString()));
            return StandInServer.ok(path);
        });
    }

    private static JsonObject find(StandInServer s, String key, int value) {
        for (JsonElement e : s.list("slh_members")) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject entry(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "name", "leader_id", "mobile"}) {
            o.add(key, m.get(key));
        }
        return o;
    }

    private static List<String> phones(JsonArray members) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : members) {
            list.add(e.getAsJsonObject().get("staffphone").getAsString());
        }
        return list;
    }

    /** The village book listing the phone in its committee or one of its families. */
    private static JsonObject bookOf(StandInServer s, String phone) {
        for (JsonElement e : s.list("contact_books")) {
            JsonObject book = e.getAsJsonObject();
            if (phones(book.getAsJsonObject("cwh").getAsJsonArray("member")).contains(phone)) {
                return book;
            }
            for (JsonElement slh : book.getAsJsonArray("slh")) {
                for (JsonElement f : slh.getAsJsonObject().getAsJsonArray("list")) {
                    if (phones(f.getAsJsonObject().getAsJsonArray("member")).contains(phone)) {
                        return book;
                    }
                }
            }
        }
        return null;
    }

    private static Object placeCall(StandInServer s, String phone, String kind) {
        JsonObject book = bookOf(s, phone);
        if (book == null) {
            return StandInServer.error(501, "no contact book for " + phone);
        }
        JsonArray to = new JsonArray();
        if (kind.equals("alarm")) {
            for (String p : phones(book.getAsJsonObject("cwh").getAsJsonArray("member"))) {
                to.add(p);
            }
        } else {
            for (JsonElement slh : book.getAsJsonArray("slh")) {
                List<String> all = new ArrayList<>();
                for (JsonElement f : slh.getAsJsonObject().getAsJsonArray("list")) {
                    all.addAll(phones(f.getAsJsonObject().getAsJsonArray("member")));
                }
                if (all.contains(phone)) {
                    for (String p : all) {
                        to.add(p);
                    }
                }
            }
        }
        JsonObject call = new JsonObject();
        call.addProperty("kind", kind);
        call.addProperty("from", phone);
        call.add("to", to);
        s.list("calls").add(call);
        return StandInServer.ok(new JsonObject());
    }
}
