// Stand-in server: accounts (login, SMS codes, password reset, sign-up).
package com.mivator.xznx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Seeds the users collection and registers four v1 routes that share one in-memory map of SMS
 * codes, keyed by type and mobile (for example "1:" plus the mobile for sign-up, "2:" for reset).
 * Each code goes only to the server log and console, and a correct code is removed once used.
 */
class UserCalls {

    private static final String V1 = "/api/v1/";

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("users.json");
        Map<String, String> codes = new HashMap<>();
        Random random = new Random();

        s.routes.put(V1 + "user/login", r -> {
            JsonObject d = r.data();
            JsonObject user = find(s, d.get("mobile").getAsString());
            if (user == null || !user.get("password").getAsString().equals(d.get("password").getAsString())) {
                return StandInServer.error(200, "mobile or password wrong");
            }
            JsonObject answer = user.deepCopy();
            answer.remove("password");
            return StandInServer.ok(answer);
        });

        s.routes.put(V1 + "sms/verify", r -> {
            JsonObject d = r.data();
            String mobile = d.get("mobile").getAsString();
            int type = d.get("type").getAsInt();
            boolean known = find(s, mobile) != null;
            if (type == 1 && known) {
                return StandInServer.error(502, "mobile registered");
            }
            if (type == 2 && !known) {
                return StandInServer.error(501, "mobile unknown");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(type + ":" + mobile, code);
            s.say("SMS to " + mobile + ": " + code);
            return StandInServer.ok(new JsonObject());
        });

        s.routes.put(V1 + "user/reset_password", r -> {
            JsonObject d = r.data();
            String mobile = d.get("mobile").getAsString();
            if (!d.get("sms_captcha").getAsString().equals(codes.get("2:" + mobile))) {
                return StandInServer.error(101, "wrong code");
            }
            codes.remove("2:" + mobile);
            find(s, mobile).addProperty("password", d.get("new_password").getAsString());
            return StandInServer.ok(new JsonObject());
        });

        s.routes.put(V1 + "user/register", r -> {
            JsonObject d = r.data();
            String mobile = d.get("mobile").getAsString();
            if (!d.get("sms_captcha").getAsString().equals(codes.get("1:" + mobile))) {
                return StandInServer.error(101, "wrong code");
            }
            codes.remove("1:" + mobile);
            JsonObject user = new JsonObject();
            user.addProperty("id", s.list("users").size() + 1);
            user.addProperty("mobile", mobile);
            user.addProperty("name", mobile);
            user.addProperty("user_name", mobile);
            user.addProperty("password", d.get("password").getAsString());
            user.addProperty("ticket", UUID.randomUUID().toString());
            user.addProperty("role", 0);
            s.list("users").add(user);
            return StandInServer.ok(new JsonObject());
        });
    }

    static JsonObject find(StandInServer s, String mobile) {
        for (JsonElement e : s.list("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
