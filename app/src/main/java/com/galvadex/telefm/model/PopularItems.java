/*
 * Holds lists of Vizitka and Banner items; both fields carry @Expose, so Gson includes them when
 * it is set to handle exposed fields only.
 */
package com.galvadex.telefm.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PopularItems {
    @Expose
    private List<Vizitka> vizitka;
    @Expose
    private List<Banner> banner;

    /**
     * Both lists start empty, so the getters return non-null lists until a setter is given null.
     */
    public PopularItems() {
        vizitka = new ArrayList<>();
        banner = new ArrayList<>();
    }

    public List<Vizitka> getVizitka() {
        return vizitka;
    }

    public void setVizitka(List<Vizitka> vizitka) {
        this.vizitka = vizitka;
    }


    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }
}
