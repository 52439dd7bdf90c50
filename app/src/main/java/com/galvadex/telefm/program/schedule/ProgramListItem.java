package com.galvadex.telefm.program.schedule;

import com.galvadex.telefm.json.ProgramInfo;

/**
 * Holder for holding data for list items.
 */
public class ProgramListItem {

    /**
     * Holds title for the row, null for content rows.
     */
    String title;

    /**
     * Null for header rows.
     */
    ProgramInfo programInfo;

    /**
     * Set this row to be a list item with title.
     */
    public ProgramListItem setTitle(String title) {
        // Any non-null title makes this a header row, whatever programInfo holds. Passing null
        // turns it back into a content row.
        this.title = title;
        return this;
    }

    public ProgramListItem setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
        return this;
    }

    /**
     * Get this item title.
     *
     * @return Item title, null if this is not an title item.
     */
    public String getTitle() {
        return title;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    /**
     * @return True if item is a section.
     */
    public boolean isTitle() {
        // Headers are recognised only by a non-null title.
        return title != null;
    }
}
