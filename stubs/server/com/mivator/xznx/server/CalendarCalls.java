// Stand-in server: the Tibetan calendar of the current year. The real server's tables can't be
// had, so this is an approximation: the Tibetan month and day are taken as the Chinese lunisolar
// ones (ICU4J's ChineseCalendar); the month names and each day's observances come from the app's
// 2015 table (ZangliUtil), keyed by Tibetan month and day.
package com.mivator.xznx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.icu.util.ChineseCalendar;
import com.mivator.xznx.common.ZangliUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class CalendarCalls {

    private static final String NUMBERS = "一二三四五六七八九十";

    static void register(StandInServer s) {
        // "十一月" -> "十一月 庄严月"; "十一月十五" -> that day's observances
        Map<String, String> names = new HashMap<>();
        Map<String, String> tips = new HashMap<>();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2015, Calendar.JANUARY, 1);
        for (; day.get(Calendar.YEAR) == 2015; day.add(Calendar.DAY_OF_MONTH, 1)) {
            String name = ZangliUtil.getMonthString(day);
            String month = name.split(" ")[0];
            if (name.length() > names.getOrDefault(month, "").length()) {
                names.put(month, name);
            }
            String key = month + ZangliUtil.getDateString(day);
            if (tips.getOrDefault(key, "").isEmpty()) {
                tips.put(key, ZangliUtil.getAd(day.getTimeInMillis()));
            }
        }

        s.routes.put("/api/v1/calendar", r -> {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            c.clear();
            c.set(year, Calendar.JANUARY, 1);
            ChineseCalendar lunar = new ChineseCalendar();
            JsonArray calendar = new JsonArray();
            for (; c.get(Calendar.YEAR) == year; c.add(Calendar.DAY_OF_MONTH, 1)) {
                lunar.setTime(c.getTime());
                String month = number(lunar.get(ChineseCalendar.MONTH) + 1) + "月";
                String date = dayName(lunar.get(ChineseCalendar.DAY_OF_MONTH));
                JsonObject e = new JsonObject();
                e.addProperty("c_year", year);
                e.addProperty("c_month", c.get(Calendar.MONTH) + 1);
                e.addProperty("c_day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                e.addProperty("z_month", (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + names.get(month));
                e.addProperty("z_day", date);
                e.addProperty("z_tips", tips.getOrDefault(month + date, ""));
                calendar.add(e);
            }
            s.state.add("calendar", calendar);
            JsonObject data = new JsonObject();
            data.add("calendar", calendar);
            return StandInServer.ok(data);
        });
    }

    /** 1..12 as 一..十二. */
    private static String number(int n) {
        return n <= 10 ? NUMBERS.substring(n - 1, n) : "十" + NUMBERS.charAt(n - 11);
    }

    /** A lunar day as the table writes it: 初一..初十, 十一..二十, 二十一..三十. */
    private static String dayName(int d) {
        if (d <= 10) {
            return "初" + NUMBERS.charAt(d - 1);
        }
        return d < 20 ? "十" + NUMBERS.charAt(d - 11) : NUMBERS.charAt(d / 10 - 1) + (d % 10 == 0 ? "十" : "十" + NUMBERS.charAt(d % 10 - 1));
    }
}
