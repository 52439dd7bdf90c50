/*
 * A caption entry that also carries an integer type; SearchActivity gives both section captions
 * type 1.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;

public class TypedCaptionEntry extends CaptionEntry {
    public int type;

    public TypedCaptionEntry(String labelText, int type) {
        super(labelText);
        this.type = type;
    }
}
