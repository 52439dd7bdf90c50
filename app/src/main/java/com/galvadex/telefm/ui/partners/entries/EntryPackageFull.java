package com.galvadex.telefm.ui.partners.entries;

/**
 * Единственный пакет у партнера
 * Данные для списка пакетов одного партнера
 */

public class EntryPackageFull extends EntryPackage {
    @Override
    public int getType() {
        // Used when the partner has exactly one package in the single-partner list.
        return EntryType.PACKAGE_FULL;
    }
}
