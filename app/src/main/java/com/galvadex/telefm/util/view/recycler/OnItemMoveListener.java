package com.galvadex.telefm.util.view.recycler;

/**
 * Интерфейс для обработки перемещения пунктов списка
 */
public interface OnItemMoveListener {
    /**
     * Перемещение пункта
     * @param oldPosition старая позиция
     * @param newPosition новая позиция
     */
    void onMove(int oldPosition, int newPosition);
}
