// Stand-in for the app's servers (the *.example hosts): a small HTTP server on 127.0.0.1:80 that
// keeps its state in memory, seeded from the JSON files beside it (one an area). stubs/hosts
// points every host here.
package com.mivator.xznx.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A call's answer: a JSON element, or a String or bytes sent as they are. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request: its query and form parameters, and its "data" JSON where it sends one. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The "data" parameter parsed as a JSON object (an empty one for "" or none). */
        public JsonObject data() {
            String data = params.get("data");
            if (data == null || data.trim().isEmpty()) {
                return new JsonObject();
            }
            return JsonParser.parseString(data).getAsJsonObject();
        }
    }

    private static StandInServer instance;

    public final Map<String, Route> routes = new HashMap<>();
    /** What the server "sends" outside HTTP (SMS codes) and each request, newest last. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Seed data and all that the app stores, by collection name. */
    public final JsonObject state = new JsonObject();
    public final Map<String, byte[]> images = new HashMap<>();
    private HttpServer server;

    StandInServer() throws IOException {
        UserCalls.register(this);
        CalendarCalls.register(this);
        MonitorCalls.register(this);
        ContactCalls.register(this);
        ArticlesCalls.register(this);
        ProductCalls.register(this);
        V2ApiCalls.register(this);
        QaCalls.register(this);
        MarketCalls.register(this);
        CollectionCalls.register(this);
    }

    /** Adds the collections of a seed file (stubs/server/NAME) to the state. */
    public void seed(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                state.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Starts the server once for this JVM (or class loader) and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer s = new StandInServer();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.server.createContext("/", s::serve);
            s.server.setExecutor(Executors.newFixedThreadPool(4));
            s.server.start();
            instance = s;
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80");
    }

    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The user the request's user_id and ticket name, or null. */
    public JsonObject user(JsonObject d) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (d.has("user_id") && d.has("ticket") && u.get("id").getAsInt() == d.get("user_id").getAsInt()
                    && u.get("ticket").getAsString().equals(d.get("ticket").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** The row with that id, or null. */
    public static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public void say(String line) {
        log.add(line);
        System.out.println("[stand-in] " + line);
    }

    /** The answer shape every API reads: error_code, error_msg and data. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_msg", "");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            String method = ex.getRequestMethod();
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/index.php")) {
                path = "/index.php/" + params.get("c") + "/" + params.get("m");
            }
            path = path.replaceAll("//+", "/");
            say(method + " " + path + " " + params);
            Route route = routes.get(path);
            if (route == null) {
                // A path ending in a number, such as /api/articles/7, goes to its "{id}" route.
                route = routes.get(path.replaceFirst("/\\d+$", "/{id}"));
            }
            if (route == null) {
                answer = images.containsKey(path) ? images.get(path) : placeholderImage();
            } else if (params.containsKey("sign") && !md5(String.valueOf(params.get("data"))).equals(params.get("sign"))) {
                answer = error(101, "sign");
            } else {
                answer = route.handle(new Request(method, path, params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error(300, String.valueOf(e));
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            out = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain grey 8x8 PNG, for any image path the server holds no upload for. */
    static byte[] placeholderImage() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mNYhQMwDC0JANGnf4Flh/pEAAAAAElFTkSuQmCC");
    }
}
