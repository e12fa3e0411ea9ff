// Stand-in server: greenhouse (polytunnel) readings: each station's latest sample and the rain of
// the latest day, from the samples it holds.
package com.mivator.xznx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class MonitorCalls {

    private static final String[] READINGS = {"temperature", "humidity", "light", "co2", "ground_temp", "ground_humi"};

    static void register(StandInServer s) throws java.io.IOException {
        s.seed("monitor.json");

        s.routes.put("/api/v1/polytunnel/environment", r -> {
            JsonObject data = new JsonObject();
            JsonObject latest = new JsonObject();
            for (JsonElement e : s.list("polytunnel_samples")) {
                JsonObject sample = e.getAsJsonObject();
                String station = sample.get("station").getAsString();
                if (!latest.has(station) || time(sample).compareTo(time(latest.getAsJsonObject(station))) > 0) {
                    latest.add(station, sample);
                }
            }
            for (String station : latest.keySet()) {
                for (String reading : READINGS) {
                    data.add(reading + "_" + station, latest.getAsJsonObject(station).get(reading));
                }
            }
            String day = "";
            for (JsonElement e : s.list("polytunnel_rain")) {
                String d = time(e.getAsJsonObject()).substring(0, 10);
                day = d.compareTo(day) > 0 ? d : day;
            }
            BigDecimal rain = BigDecimal.ZERO;
            for (JsonElement e : s.list("polytunnel_rain")) {
                if (time(e.getAsJsonObject()).startsWith(day)) {
                    rain = rain.add(e.getAsJsonObject().get("mm").getAsBigDecimal());
                }
            }
            data.addProperty("rain", rain.toPlainString());
            return StandInServer.ok(data);
        });
    }

    private static String time(JsonObject o) {
        return o.get("time").getAsString();
    }
}
