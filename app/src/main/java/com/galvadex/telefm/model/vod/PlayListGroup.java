/*
 * Plain data holder for a playlist group with id, title, color and new flag.
 */
package com.galvadex.telefm.model.vod;

public class PlayListGroup {
    public int id;
    public String title;
    public String color;
    public boolean is_new;

    public PlayListGroup() {
    }

}
