package com.galvadex.telefm.database.entry;

import java.util.List;

/**
 * Channel entry with its programs
 */
public class DataBaseChannel {

    /**
     * Channel key for the programs listed below.
     */
    public long channel_id;

    public List<DataBaseProgram> programs;

}
