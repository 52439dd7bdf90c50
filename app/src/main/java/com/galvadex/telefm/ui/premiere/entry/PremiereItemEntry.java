/*
 * Wraps one PremiereInfo as a PREMIERE_TYPE entry, from which PremiereViewHolderItem reads its
 * title, genre, country, image, start time and notification flag.
 */
package com.galvadex.telefm.ui.premiere.entry;

import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class PremiereItemEntry implements Entry {

    public PremiereInfo premiereInfo;

    public PremiereItemEntry(PremiereInfo premiereInfo) {
        this.premiereInfo = premiereInfo;
    }

    @Override
    public int getEntryType() {
        return PremiereEntryTypes.PREMIERE_TYPE;
    }
}
