package com.galvadex.telefm.second_screen.instagram;

import java.util.ArrayList;

/**
 * The answer of an Instagram search: the posts found.
 */
public class InstagramWrapper {
    private Content content;

    public static class Content {
        private ArrayList<InstagramItem> data = new ArrayList<InstagramItem>();

        public ArrayList<InstagramItem> getData() {
            return data;
        }
    }

    public Content getContent() {
        return content;
    }
}
