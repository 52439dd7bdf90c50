/*
 * Holds the server's current time read from JSON as a text value and a timestamp in seconds, plus
 * a time zone converted by a custom Gson adapter.
 */
package com.galvadex.telefm.pojo.dictionaries;

import com.galvadex.telefm.util.deserialization.UnixToJavaTimeStampAdapter;
import com.google.gson.annotations.JsonAdapter;

public class ServerTime {
    private String now;
    private long timestamp;
    private Integer timeStamp;
    @JsonAdapter(UnixToJavaTimeStampAdapter.class)
    public long timeZone;

    public String getNow() {
        return now;
    }

    public long getTimestamp() {
        // Converts seconds to milliseconds using long arithmetic; for example, 1500 becomes
        // 1500000.
        return timestamp * 1000L;
    }
}
