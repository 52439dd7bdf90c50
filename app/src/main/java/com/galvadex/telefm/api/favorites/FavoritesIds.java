package com.galvadex.telefm.api.favorites;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Список избранных программ юзера
 */
public class FavoritesIds {
    /**
     * Избранные программы
     *
     * "favourite":[378,106]
     */
    @SerializedName("favourite")
    public ArrayList<Integer> programs = new ArrayList<Integer>();

    /**
     * Избранные каналы
     *
     * "cards":[8]
     */
    @SerializedName("cards")
    public ArrayList<Integer> cards = new ArrayList<Integer>();

    /**
     * Находится ли в избранном конкретная программа или конкретный канал
     * @param ppid - ppid программы
     * @param offlineId - id канала
     * @return true - если программа/канал в избранном
     */
    public boolean isInFavorite(int ppid, int offlineId) {
        // Returns false whenever either list is null, even if the other list holds the id.
        // Otherwise a match on the channel id or the program ppid is enough.
        return cards != null && programs != null && (cards.contains(offlineId) || programs.contains(ppid));
    }
}
