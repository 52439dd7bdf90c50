/*
 * Groups several PremiereInfo records into a single PREMIERE_LIST_TYPE list entry.
 */
package com.galvadex.telefm.ui.premiere.entry;

import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.ui.base.list.entry.Entry;

import java.util.List;

public class PremiereTopListEntry implements Entry {

    public List<PremiereInfo> premiereInfoList;

    public PremiereTopListEntry(List<PremiereInfo> premiereInfoList) {
        // The list is kept by reference, so later changes the caller makes to it show through this
        // entry.
        this.premiereInfoList = premiereInfoList;
    }

    @Override
    public int getEntryType() {
        return PremiereEntryTypes.PREMIERE_LIST_TYPE;
    }
}
