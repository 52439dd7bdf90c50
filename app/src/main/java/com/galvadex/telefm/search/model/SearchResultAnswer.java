package com.galvadex.telefm.search.model;

import java.util.ArrayList;

/**
 * The search's answer: the channels and programs found, and the popular programs shown when
 * nothing was found or nothing was asked yet.
 */
public class SearchResultAnswer {
    public ArrayList<SearchChannel> channels;
    public ArrayList<SearchProgram> programs;
    public ArrayList<SearchProgram> popular;

    public boolean isEmpty() {
        return (channels == null || channels.isEmpty())
                && (programs == null || programs.isEmpty())
                && (popular == null || popular.isEmpty());
    }
}
