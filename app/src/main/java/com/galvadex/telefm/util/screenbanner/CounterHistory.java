/*
 * A History that is due on every limit-th call, counting from the first; the limit and count are
 * saved together as JSON.
 */
package com.galvadex.telefm.util.screenbanner;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CounterHistory extends History {
    public static final String TAG = "CounterHistory";

    private int limit = 1;
    private int counter = 0;

    public CounterHistory() {
        super();
    }

    public CounterHistory(int limit) {
        super();
        this.limit = limit;
        this.counter = 0;
    }

    @Override
    public boolean check() {
        // Due when counter is a multiple of limit: with limit 5, counters 0 and 5 are due and 1–4
        // are not; with limit 1 every call is due.
        return (counter % limit == 0);
    }

    @Override
    public void postWork() {
        counter++;
    }

    /**
     * Does nothing, so updateHistoryTo never resets the count.
     */
    @Override
    public void update() {

    }

    @Override
    public String serialize() {
        String ret = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("limit", limit);
            jsonObj.put("counter", counter);
            ret = jsonObj.toString();
        } catch (JSONException e) {
            Timber.d(TAG + " " + e.getMessage());
        }
        return  ret;
    }

    /**
     * Fields are read in order, so if counter is missing, limit is already replaced while counter
     * keeps its old value.
     */
    @Override
    public void deserialize(String serialized) {
        try {
            JSONObject jsonObj = new JSONObject(serialized);
            limit = jsonObj.getInt("limit");
            counter = jsonObj.getInt("counter");
        } catch (JSONException e) {
            Timber.d(TAG + " " + e.getMessage());
        }
    }

}
