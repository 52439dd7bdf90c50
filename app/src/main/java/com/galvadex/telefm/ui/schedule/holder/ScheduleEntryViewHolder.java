package com.galvadex.telefm.ui.schedule.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;

/**
 * Описывает абстрактный вью-холдер
 * через <T extends ScheduleEntry> можно получать необходимый параметр при заполнении списка
 */
public abstract class ScheduleEntryViewHolder<T extends ScheduleEntry> extends RecyclerView.ViewHolder {
    public ScheduleEntryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The default does nothing; subclasses override it to bind an entry of type T.
     */
    public void setup(T value) {};
}
