/*
 * Holds a list of GenreItem objects and a list of banners; the getters return the live lists,
 * which start empty rather than null.
 */
package com.galvadex.telefm.interesting.wrapper_interesting;

import com.galvadex.telefm.model.Banner;

import java.util.ArrayList;

public class InterestingWrapper {

    private ArrayList<GenreItem> genres = new ArrayList<>();
    private ArrayList<Banner> banners = new ArrayList<>();

    public InterestingWrapper() {

    }

    public ArrayList<GenreItem> getGenres() {
        return genres;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }
}
