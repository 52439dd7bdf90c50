package com.galvadex.telefm.ui.partners.entries;

import com.galvadex.telefm.pojo.parnters.Partner;

/**
 * Настроечная информация для каждого партнера
 * Начальный элемент группы каждого партнера в списке партнеров
 */

public class EntryHeader extends EntryBase {
    /**
     * The partner this group starts with. The details text comes from a shared string resource.
     */
    public Partner partner;
    public String detailsText;

    @Override
    public int getType() {
        return EntryType.HEADER;
    }
}
