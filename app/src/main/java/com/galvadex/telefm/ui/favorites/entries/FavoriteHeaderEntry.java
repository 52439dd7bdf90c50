/*
 * List entry carrying a section header string, reported as TYPE_HEADER and shown by
 * FavoriteHeaderViewHolder.
 */
package com.galvadex.telefm.ui.favorites.entries;

public class FavoriteHeaderEntry extends FavoriteEntryBase {
    public String header;

    public FavoriteHeaderEntry(String header) {
        this.header = header;
    }

    @Override
    public int getViewType() {
        return FavoriteEntryType.TYPE_HEADER;
    }
}
