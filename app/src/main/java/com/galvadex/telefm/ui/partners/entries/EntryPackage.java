package com.galvadex.telefm.ui.partners.entries;

import com.galvadex.telefm.pojo.parnters.PartnerPackage;

/**
 * Пакет партнера
 * Данные для списка пакетов в любом представлении - для:
 * список партнеров,
 * список пакетов одного партнера,
 * покупка пакета для канала
 *
 * см. также {@link EntryPackageBottom}, {@link EntryPackageTop}, {@link EntryPackageFull} для отображения
 * в разных частях группы записей
 */

public class EntryPackage extends EntryBase {
    /**
     * This is what getType returns. The factory switches it to PACKAGE_BOTTOM for the last package
     * of a group. Subclasses override getType, so for them this field has no effect.
     */
    public int subType = EntryType.PACKAGE;

    public PartnerPackage partnerPackage;
    public String detailsText;
    public boolean isDisabled; // пакет уже куплен ранее - его покупать не нужно
    public int miDays; // сколько дней стоит микроимпульс

    @Override
    public int getType() {
        return subType;
    }
}
