package com.galvadex.telefm.api;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * Turns the body of an AQuery answer into an object of the requested class with Gson
 * (aq.transformer(new GsonTransformer())).
 */
public class GsonTransformer implements Transformer {

    /** An answer that is not JSON of that class gives null, as a failed request does. */
    @Override
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        try {
            return new Gson().fromJson(new String(data, encoding == null ? "UTF-8" : encoding), type);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return null;
        }
    }
}
