/*
 * Holds a caption string and a public flag for a list row, and reports entry type 0.
 */
package com.galvadex.telefm.ui.base.list.entry;

public class CaptionEntry implements Entry {

    private String labelText;
    public boolean isMoreHided = false;

    public CaptionEntry(String labelText) {
        this.labelText = labelText;
    }

    public String getText() {
        return labelText;
    }

    @Override
    public int getEntryType() {
        return 0;
    }
}
