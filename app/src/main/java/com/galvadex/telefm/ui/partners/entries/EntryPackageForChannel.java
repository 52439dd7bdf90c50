package com.galvadex.telefm.ui.partners.entries;

/**
 * Пакет партнера
 * Данные для списка пакетов в представлении - для покупки пакета канала
 */

public class EntryPackageForChannel extends EntryPackage {
    /**
     * The channel the purchase is for, copied from the factory. It is 0 if the channel was never
     * set.
     */
    public int channelId;
    public String partnerLogo;
    public String partnerName;

    @Override
    public int getType() {
        return EntryType.PACKAGE_FOR_CHANNEL;
    }
}
