/*
 * Parses one recognition payload with Gson into the matched program card, keeping the parse error
 * message instead when the JSON is malformed, and stamps when the match was seen. Two results are
 * equal when both cards are null or both share an id.
 */
package com.galvadex.telefm.ui.audiosync;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AudioSyncResult {

    public String error;
    public Program card;

    private long syncTime;

    public AudioSyncResult(String result) {
        try {
            ProgramSyncWrapper resultWrapper = new Gson().fromJson(result, ProgramSyncWrapper.class);

            card = resultWrapper.card;
            // Stays 0 when parsing fails, since the stamp comes after the parse.
            syncTime = DateUtils.getCurrentTime();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            error = e.getMessage();
        }
    }

    public AudioSyncResult updateSyncTime() {
        syncTime = DateUtils.getCurrentTime();
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioSyncResult that = (AudioSyncResult) o;

        return card == that.card || (card != null && that.card != null && card.id == that.card.id);
    }

    @Override
    public int hashCode() {
        return card != null ? card.hashCode() : 0;
    }
}
