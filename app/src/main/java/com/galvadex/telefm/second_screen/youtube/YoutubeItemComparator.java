/*
 * Orders video items oldest first by publication time; boxing the left time as Long lets compareTo
 * return the sign.
 */
package com.galvadex.telefm.second_screen.youtube;

import java.util.Comparator;

//класс для сортировки видео по времени публикации
public class YoutubeItemComparator implements Comparator<YoutubeVideoItem> {
    @Override
    public int compare(YoutubeVideoItem lhs, YoutubeVideoItem rhs) {

        Long r = Long.valueOf(lhs.getTimePublication());
        return r.compareTo(rhs.getTimePublication());

    }
}
