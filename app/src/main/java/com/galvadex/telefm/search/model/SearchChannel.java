package com.galvadex.telefm.search.model;

/**
 * A channel the search found: its id, name and its logo on a dark and on a light background.
 */
public class SearchChannel {
    public int id;
    public String name;
    public String imgBlack;
    public String imgWhite;
}
