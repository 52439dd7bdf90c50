package com.galvadex.telefm.util.view.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Интерфейс для описания обработки начала
 * перемещения пунктов списка
 */
public interface OnStartDragListener {
    /**
     * Начать перемещение пункта списка
     * @param viewHolder пункт списка
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
