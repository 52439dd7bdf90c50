/*
 * Wraps a heading string as a LABEL_TYPE entry, whose text PremiereViewHolderLabel shows.
 */
package com.galvadex.telefm.ui.premiere.entry;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public class PremiereLabelEntry implements Entry {

    public String label;

    public PremiereLabelEntry(String label) {
        this.label = label;
    }

    @Override
    public int getEntryType() {
        return PremiereEntryTypes.LABEL_TYPE;
    }
}
