/*
 * Pairs a ChannelInfo with its program list; JSONParser.parseProgramJSON fills it by appending to
 * the live list from getmProgramList.
 */
package com.galvadex.telefm.json;

import java.util.ArrayList;

public class ChannelProgram {

    private ChannelInfo mChannelInfo = null;
    private ArrayList<ProgramInfo> mProgramList = new ArrayList<ProgramInfo>();

    ChannelProgram() {
    }

    public ChannelInfo getChannelInfo() {
        return getmChannelInfo();
    }

    public ArrayList<ProgramInfo> getProgramList(){
        // Returns a shallow clone, so callers can reorder or trim the list without touching the
        // stored one, though the ProgramInfo objects themselves are shared.
        return (getmProgramList()!=null) ? (ArrayList<ProgramInfo>)getmProgramList().clone() : null;
    }

    ChannelInfo getmChannelInfo() {
        return mChannelInfo;
    }

    public void setmChannelInfo(ChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }

    public ArrayList<ProgramInfo> getmProgramList() {
        return mProgramList;
    }
}
