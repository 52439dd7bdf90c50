package com.galvadex.telefm.ui.partners.entries;

/**
 * Пакет партнера окрашенный с нижней декоративной полосой
 * Данные для списка пакетов одного партнера
 */

public class EntryPackageBottom extends EntryPackage {
    @Override
    public int getType() {
        // Fixed type. Changing subType on this class does not change what it reports.
        return EntryType.PACKAGE_BOTTOM;
    }
}
