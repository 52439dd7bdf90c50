/*
 * Asynchronous favorites operations, each answering through a ResponceCallback with a string or a
 * RequestError.
 */
package com.galvadex.telefm.api;

public interface FavoritesApi {

    void addFavorites(String authToken, ResponceCallback callback);

    void getFavoritesList(ResponceCallback callback);

    void getPpidsFromIds(String ids, ResponceCallback callback);

    void deleteFavorites(int ppId, ResponceCallback callback);
}
