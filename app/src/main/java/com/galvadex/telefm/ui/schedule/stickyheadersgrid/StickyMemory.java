package com.galvadex.telefm.ui.schedule.stickyheadersgrid;

/**
 * One cell's record: its kind (a TYPE_* value), its column, and the adapter position of the header
 * it belongs to.
 */
public class StickyMemory {
    public static final int HEADER_TYPE_CHANNEL = 0;
    public static final int HEADER_TYPE_BANNER = 1;
    /**
     * TYPE_* and HEADER_TYPE_* reuse the values 0 and 1, so they are separate sets and must not be
     * compared with each other.
     */
    public static final int TYPE_UNKNOWN = 0; // Тип ячейки не обработан
    public static final int TYPE_HEADER = 1; // Это заголовочная ячейка
    public static final int TYPE_INSECTION = 2; // Обычная ячейка (кроме заголовочной)
    public static final int TYPE_HEADER_KILLER = 3; // Это заголовочная ячейка, но над ней находится еще одна. При достижении этой ячейки ее прикрепленный заголовок скрывается
    public int type; // Тип ячейки
    public int column; // Номер колонки, в которой находится ячейка
    public int headerAdapterPosition; // Номер заголовочной ячейки, к которой принадлежит искомая ячейка
    public StickyMemory() {
    }
    public StickyMemory(int type, int column, int headerAdapterPosition) {
        this.type = type;
        this.column = column;
        this.headerAdapterPosition = headerAdapterPosition;
    }
}
