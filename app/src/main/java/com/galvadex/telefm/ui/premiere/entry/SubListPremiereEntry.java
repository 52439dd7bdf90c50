/*
 * Wraps one PremiereInfo for SubListPremiereViewHolderItem; it is not an Entry and has no type
 * code.
 */
package com.galvadex.telefm.ui.premiere.entry;

import com.galvadex.telefm.pojo.premiere.PremiereInfo;

public class SubListPremiereEntry {

    public PremiereInfo premiereInfo;

    public SubListPremiereEntry(PremiereInfo premiereInfo) {
        this.premiereInfo = premiereInfo;
    }
}
