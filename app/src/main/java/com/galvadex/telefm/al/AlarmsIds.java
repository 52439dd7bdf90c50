/*
 * Holds the four id lists that decide whether a program counts as favourited; Gson maps them from
 * the JSON keys favourite, cards, pids and excluded.
 */
package com.galvadex.telefm.al;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlarmsIds {
    @SerializedName("favourite")
    public ArrayList<Integer> programs = new ArrayList<>();
    @SerializedName("cards")
    public ArrayList<Integer> eids = new ArrayList<>();
    @SerializedName("pids")
    public ArrayList<Integer> pids = new ArrayList<>();
    @SerializedName("excluded")
    public ArrayList<Integer> excluded = new ArrayList<>();

    /**
     * Returns false if any list is null. Otherwise it is true when ppid is in programs, or
     * offlineId is in eids, pids or excluded, so an excluded id also counts as a match here.
     */
    public boolean isInFavorite(int ppid, int offlineId) {
        if(eids == null || programs == null || pids == null || excluded == null)
            return false;
        return eids.contains(offlineId)
                || programs.contains(ppid)
                || pids.contains(offlineId)
                || excluded.contains(offlineId);

    }

}
