package com.galvadex.telefm.second_screen.instagram;

import java.util.Comparator;

/**
 * Sorts posts by creation time, the earliest first.
 */
public class ImstagramItemComparator implements Comparator<InstagramItem> {
    @Override
    public int compare(InstagramItem lhs, InstagramItem rhs) {
        Long l = Long.valueOf(lhs.getCreatedTime());
        return l.compareTo(Long.valueOf(rhs.getCreatedTime()));
    }
}
