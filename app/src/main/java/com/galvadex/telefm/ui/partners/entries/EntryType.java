package com.galvadex.telefm.ui.partners.entries;

/**
 * Возможные типы записей в списках партнеров и пакетов
 */

public class EntryType {
    /**
     * Общий текст информации по всем партнерам
     */
    public static final int BG_TEXT = 0;

    /**
     * Настроечная информация для каждого партнера
     */
    public static final int HEADER = 1;

    /**
     * Пакет партнера
     */
    public static final int PACKAGE = 2;

    /**
     * Пакет партнера окрашенный с нижней декоративной полосой
     */
    public static final int PACKAGE_BOTTOM = 3;

    /**
     * Пакет партнера окрашенный с верхней декоративной полосой
     */
    public static final int PACKAGE_TOP = 4;

    /**
     * Единственный пакет у партнера окрашенный с верхней и нижней декоративной полосой
     */
    public static final int PACKAGE_FULL = 5;

    /**
     * Партнер
     */
    public static final int PARTNER_INFO = 6;

    /**
     * Пакет партнера для покупки пакета канала
     */
    public static final int PACKAGE_FOR_CHANNEL = 7;

    /**
     * Переход к списку пакетов одного партнера
     */
    public static final int MORE = 8;
}
