/*
 * A one-shot History: due until postWork, due again after update, saved as {"needToInvoke":true}
 * or false.
 */
package com.galvadex.telefm.util.screenbanner;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BooleanHistory extends History {

    /**
     * Starts true, so a new checker shows its banner the first time.
     */
    private boolean needToInvoke = true;

    public static final String TAG = "BooleanHistory";

    @Override
    public boolean check() {
        return needToInvoke;
    }

    @Override
    public void postWork() {
        needToInvoke = false;
    }

    @Override
    public void update() {
        needToInvoke = true;
    }

    @Override
    public String serialize() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("needToInvoke", needToInvoke);
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Timber.d(TAG + " " + e.getMessage());
        }
        return  ret;
    }

    /**
     * On malformed or empty input the error is logged and the current value is kept, which for a
     * fresh object means due.
     */
    @Override
    public void deserialize(String serialized) {
        try {
            JSONObject jsonObj = new JSONObject(serialized);
            needToInvoke = jsonObj.getBoolean("needToInvoke");
        } catch (JSONException e) {
            Timber.d(TAG + " " + e.getMessage());
        }
    }
}
