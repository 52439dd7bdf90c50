package com.galvadex.telefm.ui.start_screens;

/**
 * Интерфейс листенера событий диалогового окна блокировки
 */
public interface BlockActionDialogEventListener {

    /**
     * Вызывается по завершении события
     */
    void onEventEnded(int eventId);

}
