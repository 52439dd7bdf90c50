package com.galvadex.telefm.api;

/**
 * Subscription requests to the server. Results and errors are reported through the given
 * ResponceCallback.
 */
public interface SubscribeApi {
    
    /**
     * Подписаться к событию
     */
    public void subscribeToEvent(int idEvent, ResponceCallback callback);
    
    /**
     * Подписаться к программе с оповещением
     */
    public void subscribeToProgramm(int idProgramm, ResponceCallback callback);
    
    /**
     * Получить id пользователей которые подписянны к событию
     */
    public int[] getSubscribedUsers(int idEvent, ResponceCallback callback);
}
