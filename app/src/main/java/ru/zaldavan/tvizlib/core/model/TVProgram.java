package ru.zaldavan.tvizlib.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * The program a tviz's "tv" (or "card") action opens: channel id and title, the program's id, or
 * for an offline program the id of its card.
 */
public class TVProgram {
    private int i;
    private String t;
    private int pid;
    @SerializedName("card_id")
    private int cardId;
    private boolean offline;

    public int getI() {
        return i;
    }

    public String getT() {
        return t;
    }

    public int getPid() {
        return pid;
    }

    public int getCardId() {
        return cardId;
    }

    public boolean isOffline() {
        return offline;
    }
}
