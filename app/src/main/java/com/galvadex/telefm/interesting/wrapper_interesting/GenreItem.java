/*
 * Gson model for one genre entry: @SerializedName maps the snake_case keys, while id, name and
 * periods bind by field name. Gson calls the empty constructor, so the initializers still hold for
 * absent keys and periods stays an empty list.
 */
package com.galvadex.telefm.interesting.wrapper_interesting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GenreItem {
    @SerializedName("name_schedule")
    private String nameSchedule;

    @SerializedName("name_menu")
    private String nameMenu;

    @SerializedName("is_default")
    private Integer isDefault = 0;

    private Integer id;
    private String name;

    private ArrayList<PeriodItem> periods = new ArrayList<>();

    public GenreItem() {

    }

    public ArrayList<PeriodItem> getPeriods() {
        return periods;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameMenu() {
        return nameMenu;
    }

    public String getNameSchedule() {
        return nameSchedule;
    }

    /**
     * Compares by unboxed value; a missing is_default keeps its initial 0 and reads as false.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }
}
