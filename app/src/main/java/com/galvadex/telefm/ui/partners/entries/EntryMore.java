package com.galvadex.telefm.ui.partners.entries;

import com.galvadex.telefm.pojo.parnters.Partner;

/**
 * Переход к списку пакетов одного партнера
 * Заключительный элемент группы партнера в списке партнеров
 */

public class EntryMore extends EntryBase {
    /**
     * The partner whose full package list this entry leads to. It is added only when the cap was
     * reached.
     */
    public Partner partner;

    @Override
    public int getType() {
        return EntryType.MORE;
    }
}
