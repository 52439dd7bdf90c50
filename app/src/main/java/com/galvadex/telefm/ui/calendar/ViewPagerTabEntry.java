/*
 * Holds a pager tab's title and badge count; a count above zero shows a badge.
 */
package com.galvadex.telefm.ui.calendar;

public class ViewPagerTabEntry {
    public String title;
    public int notifications;

    public ViewPagerTabEntry(String title, int notifications) {
        this.title = title;
        this.notifications = notifications;
    }

}
