/*
 * Common parent of favorites list entries; each subclass returns one FavoriteEntryType constant.
 */
package com.galvadex.telefm.ui.favorites.entries;

public abstract class FavoriteEntryBase {
    public abstract int getViewType();
}
