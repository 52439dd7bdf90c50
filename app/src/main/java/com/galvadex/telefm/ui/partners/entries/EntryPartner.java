package com.galvadex.telefm.ui.partners.entries;

import com.galvadex.telefm.pojo.parnters.Partner;

/**
 * Партнер
 * Настроечная информация для партнера + признак локального партнера, используется для:
 * список пакетов одного партнера
 */

public class EntryPartner extends EntryBase {
    public Partner partner;
    /**
     * Never set by the factory, so in lists built there it stays 0.
     */
    public int partnerLogo;
    public boolean localPartner; // если false, то это не локально созданный партнер
    public String detailsText;

    @Override
    public int getType() {
        return EntryType.PARTNER_INFO;
    }
}
