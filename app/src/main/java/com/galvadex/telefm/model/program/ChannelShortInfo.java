/*
 * Holds a channel id and its programs; the list starts empty rather than null.
 */
package com.galvadex.telefm.model.program;

import java.util.ArrayList;

public class ChannelShortInfo {
    public Integer id;
    public ArrayList<ProgramShortInfo> programs;


    public ChannelShortInfo() {
        programs = new ArrayList<>();
    }
}
