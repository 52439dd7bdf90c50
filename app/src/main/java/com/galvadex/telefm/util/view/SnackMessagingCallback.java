package com.galvadex.telefm.util.view;

import android.support.annotation.StringRes;

/**
 * Тот, кто может показать сообщение в вюшке
 */
public interface SnackMessagingCallback {
    /**
     * Показать инфомационное сообщение
     * @param text идентификатор ресурса сообщения
     */
    void showSnackMessage(@StringRes int text);
}
