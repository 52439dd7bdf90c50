/*
 * Wraps a Banner as a favorites list entry that reports TYPE_FAVORITE_BANNER as its view type.
 */
package com.galvadex.telefm.ui.favorites.entries;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class FavoriteBannerEntry extends FavoriteEntryBase {
    public Banner banner;

    public FavoriteBannerEntry(Banner banner) {
        this.banner = banner;
    }

    @Override
    public int getViewType() {
        return FavoriteEntryType.TYPE_FAVORITE_BANNER;
    }
}
