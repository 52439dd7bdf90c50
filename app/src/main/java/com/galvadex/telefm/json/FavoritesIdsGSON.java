package com.galvadex.telefm.json;

import java.util.ArrayList;

/**
 * GSON entity of the favourite program ids, {"favourite":[378,106]}: what the favourites API
 * returns and what api.FavoritesController keeps in its preferences.
 */
public class FavoritesIdsGSON {
    private ArrayList<Integer> favourite;

    public ArrayList<Integer> getFavourite() {
        return favourite;
    }
}
