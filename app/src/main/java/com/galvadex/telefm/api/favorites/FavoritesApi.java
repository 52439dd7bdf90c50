/*
 * Declares favorites calls: add by an id string, delete one id, list by id, and map program ids,
 * each answering through a ResponceCallback.
 */
package com.galvadex.telefm.api.favorites;

import com.galvadex.telefm.api.ResponceCallback;

public interface FavoritesApi {

    void addFavorites(String ids, int what, ResponceCallback callback);

    void deleteFavorites(int id, int what, ResponceCallback callback);

    void getFavoritesList(int id, ResponceCallback callback);

    void getPpidsFromIds(String idsProgram, ResponceCallback callback);
}
