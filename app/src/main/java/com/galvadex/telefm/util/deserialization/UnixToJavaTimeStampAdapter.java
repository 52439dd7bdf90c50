/*
 * Gson adapter for Long fields that hold Unix time. Reading multiplies the JSON seconds by 1000,
 * writing divides by 1000, and a JSON null maps to a null Long in both directions.
 */
package com.galvadex.telefm.util.deserialization;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a Unix time value in seconds as milliseconds, and writes it back in seconds.
 */
public class UnixToJavaTimeStampAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Integer division drops any sub-second part, so 1999 ms is written as 1.
            out.value(value / 1000L);
        }
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextLong() * 1000L;
    }
}
