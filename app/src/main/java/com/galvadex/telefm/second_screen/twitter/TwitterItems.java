package com.galvadex.telefm.second_screen.twitter;

import java.util.ArrayList;

/**
 * The answer of a Twitter search by words: the tweets found.
 */
public class TwitterItems {
    private Content content;

    public static class Content {
        private ArrayList<Status> statuses = new ArrayList<Status>();

        public ArrayList<Status> getStatuses() {
            return statuses;
        }
    }

    public Content getContent() {
        return content;
    }
}
