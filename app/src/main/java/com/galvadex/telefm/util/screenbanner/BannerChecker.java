/*
 * Holds one banner's display state: its id, a rate string, and a History object chosen from that
 * rate that decides whether the banner is due. A custom Gson serializer and deserializer store the
 * History as an inner JSON string. When the checker is read back, a fresh History is first built
 * for the stored rate and then filled from that string.
 */
package com.galvadex.telefm.util.screenbanner;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BannerChecker {

    /**
     * Rate values that getHistoryObjectByRate recognises; any other string yields no History.
     */
    public static final String RATE_EVERY_TIME = "every_time";
    public static final String RATE_EVERY_5_TIMES = "every_5_time";
    public static final String RATE_EVERY_10_TIMES = "every_10_time";
    public static final String RATE_ONCE_SESSION = "once_session";
    public static final String RATE_ONCE_INSTALL = "once_install";
    public static final String RATE_ONCE = "once";

    public int banner_id;
    public String rate;
    public History history;

    /**
     * Used by the deserializer; history stays null until initHistoryClass runs.
     */
    public BannerChecker() {
    }

    public BannerChecker(int banner_id, String rate) {
        this.banner_id = banner_id;
        this.rate = rate;

        initHistoryClass();
    }

    public void refreshHistory() {
        initHistoryClass();
    }

    /**
     * Maps a rate to a new, empty History: the three "once" rates get a BooleanHistory, and the
     * "every" rates get a CounterHistory with limit 1, 5 or 10. Unknown rates return null. A null
     * rate throws, because equals is called on it.
     */
    public static History getHistoryObjectByRate(String rate) {
        History ret = null;
        if (rate.equals(RATE_ONCE)) {
            // чтобы реклама вызывалась один раз всегда
            ret = new BooleanHistory();
        } else if (rate.equals(RATE_ONCE_INSTALL)) {
            // чтобы реклама вызывалась один раз за установку приложения,
            // класс сам позаботится обнулить состояние при обновлении рекламных данных
            ret = new BooleanHistory();
        } else if (rate.equals(RATE_ONCE_SESSION)) {
            // Этот режим не позволяет интегрировать его в ScreenBannerHistory,
            // потому что ScreenBannerHistory это то что сохраняется при удалении приложения,
            // а сессия это то что нужно обнулять при перезапуске приложения
            // потенциально этот класс BooleanHistory это годится,
            // но необходимо как-то заставить пересоздавать по новой BooleanHistory
            // при каждом запуске приложения
            ret = new BooleanHistory();
        } else if (rate.equals(RATE_EVERY_TIME)) {
            ret = new CounterHistory(1);
        } else if (rate.equals(RATE_EVERY_5_TIMES)) {
            ret = new CounterHistory(5);
        } else if (rate.equals(RATE_EVERY_10_TIMES)) {
            ret = new CounterHistory(10);
        }

        return ret;
    }

    /**
     * Replaces any existing history, so previous counts or flags are lost.
     */
    private void initHistoryClass()
    {
        history = getHistoryObjectByRate(rate);
    }

    /**
     * A checker with an unknown rate has no history and is saved with an empty string.
     */
    private String serializeHistory() {
        if (history != null)
            return history.serialize();

        return "";
    }

    private void deserializeHistory(String string) {
        if (history != null)
            history.deserialize(string);
    }

    /**
     * Expects an object with banner_id, rate and history, where history is the string made by
     * History.serialize; a missing field throws when get returns null.
     */
    public static class BannerCheckerDeserializer implements JsonDeserializer<BannerChecker> {

        @Override
        public BannerChecker deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonObject jsonObject = json.getAsJsonObject();

            BannerChecker checker = new BannerChecker();
            checker.banner_id = jsonObject.get("banner_id").getAsInt();
            checker.rate = jsonObject.get("rate").getAsString();

            // The history must be created before deserializeHistory, which only fills an existing
            // object; with an unknown rate the stored string is ignored.
            checker.initHistoryClass();
            checker.deserializeHistory(jsonObject.get("history").getAsString());
            return checker;
        }
    }

    public static class BannerCheckerSerializer implements JsonSerializer<BannerChecker> {

        @Override
        public JsonElement serialize(BannerChecker src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.addProperty("banner_id", src.banner_id);
            result.addProperty("rate", src.rate);
            // Serializing a String through the context gives a JSON string, so history is nested
            // as escaped JSON text, e.g. "{\"limit\":5,\"counter\":2}".
            result.add("history", context.serialize(src.serializeHistory()));
            return result;
        }
    }
}
