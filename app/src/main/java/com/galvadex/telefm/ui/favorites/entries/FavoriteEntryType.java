/*
 * Integer view-type constants returned by the favorites entries' getViewType methods.
 */
package com.galvadex.telefm.ui.favorites.entries;

public class FavoriteEntryType {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_FAVORITE_BANNER = 2;
}
