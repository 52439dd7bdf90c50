/*
 * Groups favourite and notification programs and their cinema premieres, and any of these fields
 * may be null. clear empties whichever lists exist but keeps the list objects. addAll first
 * creates any missing list or container and then appends another instance's four lists. logMyself
 * writes the sizes and ids of the lists that are present to the debug log. Because clear keeps the
 * lists, a cleared instance can be refilled by addAll without new allocation.
 */
package com.galvadex.telefm.pojo.calendar;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.premiere.Premiere;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CalendarData {
    public List<Program> favorites;
    /**
     * Either this wrapper or its cinema list may be null, so every access checks both.
     */
    public PremieresCinemaContainer premieres_favorites;
    public List<Program> notifications;
    public PremieresCinemaContainer premieres_notifications;

    /**
     * Empties lists in place and leaves null fields null; any other holder of the same list
     * objects sees them emptied too.
     */
    public void clear() {
        if (this.notifications != null) {
            this.notifications.clear();
        }
        if (this.favorites != null) {
            this.favorites.clear();
        }
        if (this.premieres_favorites != null) {
            if (this.premieres_favorites.cinema != null) {
                this.premieres_favorites.cinema.clear();
            }
        }
        if (this.premieres_notifications != null) {
            if (this.premieres_notifications.cinema != null) {
                this.premieres_notifications.cinema.clear();
            }
        }
    }

    /**
     * Ensures all four target lists exist, then appends; for example, if favorites is null here
     * and other_data has 3 favourites, favorites becomes a new list of those 3.
     */
    public void addAll(CalendarData other_data) {
        if (this.notifications == null) {
            this.notifications = new ArrayList<>();
        }
        if (this.favorites == null) {
            this.favorites = new ArrayList<>();
        }
        if (this.premieres_favorites == null) {
            this.premieres_favorites = new PremieresCinemaContainer();
        }
        if (this.premieres_favorites.cinema == null) {
            this.premieres_favorites.cinema = new ArrayList<>();
        }
        if (this.premieres_notifications == null) {
            this.premieres_notifications = new PremieresCinemaContainer();
        }
        if (this.premieres_notifications.cinema == null) {
            this.premieres_notifications.cinema = new ArrayList<>();
        }
        // other_data and its four lists, including both containers' cinema lists, must be
        // non-null, since ArrayList.addAll throws NullPointerException on a null collection; a
        // throw partway through leaves the lists before it already appended.
        this.notifications.addAll(other_data.notifications);
        this.favorites.addAll(other_data.favorites);
        this.premieres_favorites.cinema.addAll(other_data.premieres_favorites.cinema);
        this.premieres_notifications.cinema.addAll(other_data.premieres_notifications.cinema);
    }

    /**
     * Only logs; each section is skipped when its list or container is null, so the log shows
     * which parts were missing.
     */
    public void logMyself() {
        Timber.d("DBGLIKE CalendarData logMyself():");
        if (this.favorites != null) {
            Timber.d("DBGLIKE CalendarData: calendarData.favorites != null");
            Timber.d("DBGLIKE CalendarData: calendarData.favorites.size() = " + this.favorites.size());
            for (Program program : this.favorites) {
                Timber.d("DBGLKE CalendarData: calendarData.favorites: program " + program.id);
            }
        }
        if (this.notifications != null) {
            Timber.d("DBGLIKE CalendarData: calendarData.notifications != null");
            Timber.d("DBGLIKE CalendarData: calendarData.notifications.size() = " + this.notifications.size());
            for (Program program : this.notifications) {
                Timber.d("DBGLIKE CalendarData getCalendarData(): calendarData.notifications: program " + program.id);
            }
        }
        if (this.premieres_favorites != null) {
            if (this.premieres_favorites.cinema != null) {
                Timber.d("DBGLIKE CalendarData: calendarData.cinema.premieres_favorite != null");
                Timber.d("DBGLIKE CalendarData: calendarData.cinema.premieres_favorite.size() = " + this.premieres_favorites.cinema.size());
                for (Premiere premiere : this.premieres_favorites.cinema) {
                    Timber.d("DBGLIKE CalendarData getCalendarData(): calendarData.premieres_favorite: premiere " + premiere.premiereId);
                }
            }
        }
        if (this.premieres_notifications != null) {
            if (this.premieres_notifications.cinema != null) {
                Timber.d("DBGLIKE CalendarData: calendarData.cinema.premieres_notification != null");
                Timber.d("DBGLIKE CalendarData: calendarData.cinema.premieres_notification.size() = " + this.premieres_notifications.cinema.size());
                for (Premiere premiere : this.premieres_notifications.cinema) {
                    Timber.d("DBGLIKE CalendarData getCalendarData(): calendarData.premieres_notification: premiere " + premiere.premiereId);
                }
            }
        }
    }
}
