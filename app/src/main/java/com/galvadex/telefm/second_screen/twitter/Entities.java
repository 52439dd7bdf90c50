package com.galvadex.telefm.second_screen.twitter;

import java.util.ArrayList;

/**
 * What a tweet carries besides its text: its pictures.
 */
public class Entities {
    private ArrayList<Medium> media = new ArrayList<Medium>();

    public ArrayList<Medium> getMedia() {
        return media;
    }
}
