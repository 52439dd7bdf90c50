package com.galvadex.telefm.ui.partners.entries;

/**
 * Первый пакет партнера из нескольких
 * Данные для списка пакетов одного партнера
 */

public class EntryPackageTop extends EntryPackage {
    @Override
    public int getType() {
        // Used for the first of several packages in the single-partner list, chosen by list index.
        return EntryType.PACKAGE_TOP;
    }
}
