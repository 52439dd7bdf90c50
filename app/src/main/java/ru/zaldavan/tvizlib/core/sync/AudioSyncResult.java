/*
 * Builds a sync result from a JSON string by turning its "card" object into a ProgramDescription
 * and its optional "playlist" object into a PagesPlayList, then stamping the current time. Two
 * results are equal when they share a program id and a playlist id, and hashCode mixes the same
 * two values, while equalsByCards compares the program alone.
 */
package ru.zaldavan.tvizlib.core.sync;

import android.text.TextUtils;

import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramDescription;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.PagesPlayList;

public class AudioSyncResult {

    private ProgramDescription card;
    private PagesPlayList playList;
    private long syncTime;
    private AudioSyncResultStatus status;

    /**
     * Malformed JSON is only printed, leaving card and playList null and syncTime 0, because the
     * time is stamped after parsing succeeds.
     */
    public AudioSyncResult(String data) {
        JSONObject root = null;
        try {
            root = new JSONObject(data);
            JSONObject card = root.optJSONObject("card");
            JSONObject playlist = root.optJSONObject("playlist");
            this.card = JSONParser.parseProgramDescription(card);
            // A missing playlist leaves playList null, which equals matches only against another
            // null playlist.
            if (playlist != null) {
                this.playList = new PagesPlayList(playlist);
            }
            syncTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so the refresh can be chained.
     */
    public AudioSyncResult updateSyncTime() {
        syncTime = System.currentTimeMillis();
        return this;
    }

    public ProgramDescription getCard() {
        return card;
    }

    public PagesPlayList getPlayList() {
        return playList;
    }

    public long getSyncTime() {
        return syncTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioSyncResult that = (AudioSyncResult) o;

        // Identical card and playlist references, including both null, match at once; otherwise
        // each part is compared by value.
        boolean result = false;
        if (this.card == that.card && this.playList == that.playList) {
            result = true;
        } else {
            boolean cardsMatch = false;
            boolean playListsMatch = false;
            // A null card matches only a null card; two cards match when their getProgramId values
            // are equal under ==.
            if (this.card == that.card) {
                cardsMatch = true;
            } else if (this.card != null && that.card != null) {
                cardsMatch = this.card.getProgramId() == that.card.getProgramId();
            }
            if (this.playList == that.playList) {
                playListsMatch = true;
            } else if (this.playList != null && that.playList != null) {
                // TextUtils.equals also treats two null ids as matching.
                playListsMatch = TextUtils.equals(this.playList.id, that.playList.id);
            }
            result = cardsMatch && playListsMatch;
        }
        return result;
    }

    /**
     * Like equals but ignores the playlist, so results for the same program with different
     * playlists match; hashCode follows equals, not this method.
     */
    public boolean equalsByCards(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioSyncResult that = (AudioSyncResult) o;

        boolean result = false;
        if (this.card == that.card && this.playList == that.playList) {
            result = true;
        } else {
            boolean cardsMatch = false;
            if (this.card == that.card) {
                cardsMatch = true;
            } else if (this.card != null && that.card != null) {
                cardsMatch = this.card.getProgramId() == that.card.getProgramId();
            }
            result = cardsMatch;
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Mixes the program id's string hash, times 31, with the playlist id's string hash, using
        // 0 for any missing part, so objects equal under equals hash alike.
        int result = card != null ? String.valueOf(card.getProgramId()).hashCode() : 0;
        result = 31 * result + (playList != null && playList.id != null ? playList.id.toString().hashCode() : 0);
        return result;
    }

}
