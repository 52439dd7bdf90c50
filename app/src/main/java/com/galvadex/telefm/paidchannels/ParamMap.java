/*
 * Collects string parameters by key, keeps them sorted by key, and can join them into one string
 * or read them back as text or numbers.
 */
package com.galvadex.telefm.paidchannels;

import java.util.Map;
import java.util.TreeMap;

public class ParamMap {
    private Map<String, String> map;

    public ParamMap() {
        // A TreeMap keeps the keys in natural String order, which toSortedString relies on; adding
        // an existing key replaces its value.
        this.map = new TreeMap<>();
    }

    public static ParamMap create() {
        return new ParamMap();
    }

    public ParamMap add(String key, String param) {
        map.put(key, param);
        return this;
    }

    public ParamMap add(String key, int param) {
        // Numbers are stored as their decimal text, e.g. 1.5 as "1.5".
        map.put(key, "" + param);
        return this;
    }


    public ParamMap add(String key, long param) {
        map.put(key, "" + param);
        return this;
    }

    public ParamMap add(String key, double param) {
        map.put(key, "" + param);
        return this;
    }

    public String toSortedString() {
        String result = "";

        // Each entry becomes key:value; in key order, so b=2 and a=x give "a:x;b:2;", and an empty
        // map gives an empty string.
        for (Map.Entry<String, String> e : map.entrySet())
            result += e.getKey() + ":" + e.getValue() + ";";

        return result;
    }

    public String getString(String key) {
        return map.get(key);
    }

    public int getInt(String key) {
        int result = 0;
        try {
            // A missing key or non-numeric text throws NumberFormatException, which is swallowed,
            // so the result is 0.
            result = Integer.valueOf(map.get(key));
        } catch (NumberFormatException numberFormatException) {}
        return result;
    }

    public long getLong(String key) {
        long result = 0;
        try {
            // Falls back to 0 the same way getInt does.
            result = Long.valueOf(map.get(key));
        } catch (NumberFormatException numberFormatException) {}
        return result;
    }
}
