package ru.zaldavan.tvizlib.core.twitter;

import com.galvadex.telefm.second_screen.twitter.Status;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts tweets by the time they were posted, the earliest first.
 */
public class TweetsComparator implements Comparator<Status> {

    @Override
    public int compare(Status lhs, Status rhs) {
        Long l = new Date(lhs.getCreatedAt()).getTime();
        return l.compareTo(new Date(rhs.getCreatedAt()).getTime());
    }
}
