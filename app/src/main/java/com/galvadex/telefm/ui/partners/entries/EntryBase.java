package com.galvadex.telefm.ui.partners.entries;

/**
 * Базовый класс для всех записей в списке партнеров и пакетов
 */

public abstract class EntryBase {
    /**
     * Получить тип записи из эквивалентной константы типов записи {@link EntryType}
     * @return тип записи
     */
    public abstract int getType();
}
