package com.galvadex.telefm.ui.partners.entries;

/**
 * Общий текст информации по всем партнерам
 */

public class EntryBGText extends EntryBase {
    /**
     * Filled from a string resource. The factory adds this entry only when the list already has
     * entries, and always at the top.
     */
    public String text;

    @Override
    public int getType() {
        return EntryType.BG_TEXT;
    }
}
