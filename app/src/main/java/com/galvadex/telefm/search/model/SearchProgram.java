package com.galvadex.telefm.search.model;

/**
 * A program the search found. timeStart is in seconds; programsCount counts its airings, this one
 * included. An offline program (offline == 1) is known by offlineId, any other by programId.
 */
public class SearchProgram {
    public String title;
    public String img;
    public int channelId;
    public Integer offline;
    public int programsCount;
    public int timeStart;
    public int offlineId;
    public int programId;

    public boolean isOffline() {
        return offline != null && offline == 1;
    }
}
