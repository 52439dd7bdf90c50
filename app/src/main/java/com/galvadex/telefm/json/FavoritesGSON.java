/*
 * @Expose matters only for a Gson built to exclude unannotated fields; the list starts empty, so
 * an absent key leaves an empty list.
 */
package com.galvadex.telefm.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * GSON entity holding the favorites array.
 */
public class FavoritesGSON {
    @Expose
    private ArrayList<ProgramInfo> favorites = new ArrayList<>();

    public FavoritesGSON() {}

    public ArrayList<ProgramInfo> getFavorites () {
        return favorites;
    }
}
