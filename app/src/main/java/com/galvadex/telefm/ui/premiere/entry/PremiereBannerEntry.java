/*
 * Wraps one banner as a list entry of type PREMIERE_BANNER_TYPE, which PremiereViewHolderBanner
 * binds.
 */
package com.galvadex.telefm.ui.premiere.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class PremiereBannerEntry implements Entry {

    public Banner banner;

    public PremiereBannerEntry(Banner banner) {
        this.banner = banner;
    }

    @Override
    public int getEntryType() {
        return PremiereEntryTypes.PREMIERE_BANNER_TYPE;
    }
}
