package com.galvadex.telefm.json;

/**
 * A program id with the id of its parent program (the series), as the favourites service maps
 * them.
 */
public class IDProgramGSON {
    private int pid;
    private int ppid;

    public int getPid() {
        return pid;
    }

    public int getPpid() {
        return ppid;
    }
}
