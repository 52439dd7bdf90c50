/*
 * Holds the list of programs shown by an app widget plus status flags, with two shared instances
 * created once in the static block, one for programs and one for favourites. Both instances
 * synchronize on one static lock, which setPrograms, isEmpty, getPrograms, setClean and clear
 * take, so a list update on either instance blocks readers of both. Setters return this so calls
 * can chain. A data change sets clean to false, and only clear or setClean set it back.
 */
package com.galvadex.telefm.pojo.appwidget;

import com.galvadex.telefm.pojo.Program;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AppWidgetData {
    public static AppWidgetData appWidgetPrograms;
    public static AppWidgetData appWidgetFavourites;
    /**
     * Static, so one lock is shared by both instances rather than each object having its own.
     */
    private static Object lock = new Object();
    public List<Program> programs = new ArrayList<>();
    public boolean clean = true;
    public boolean offline = false;
    public boolean loading_favorites = false;
    public boolean updating_schedule = false;
    public boolean need_update_schedule = false;

    static {
        appWidgetPrograms = new AppWidgetData();
        appWidgetFavourites = new AppWidgetData();
    }

    public void logFlags() {
        Timber.d("DBGWDG AppWidgetData: clean " + this.clean + "; offline " + this.offline + "; loading " + this.loading_favorites + "; updating " + this.updating_schedule + "; need_update " + this.need_update_schedule + "; programs " + (this.programs != null ? Integer.valueOf(this.programs.size()) : "null"));
    }

    public AppWidgetData setPrograms(List<Program> programs) {
        synchronized (lock) {
            // Cleared and refilled in place; a null argument leaves the list empty but still marks
            // the data as not clean.
            this.programs.clear();
            if (programs != null) {
                this.programs.addAll(programs);
            }
            this.clean = false;
            return this;
        }
    }

    public AppWidgetData setOffline(boolean offline) {
        this.offline = offline;
        this.clean = false;
        return this;
    }

    public boolean isEmpty() {
        boolean empty = true;
        synchronized (lock) {
            if (this.programs == null || this.programs.size() <= 0) {
                empty = true;
            } else {
                empty = false;
            }
        }
        return empty;
    }

    public List<Program> getPrograms() {
        // Copied under the lock so callers can iterate the result while another thread refills or
        // replaces the list.
        List<Program> result_list = new ArrayList<>();
        synchronized (lock) {
            if (this.programs != null) {
                result_list.addAll(this.programs);
            }
        }
        return result_list;
    }

    public void setClean(boolean clean) {
        synchronized (lock) {
            this.clean = clean;
        }
    }

    public AppWidgetData clear() {
        synchronized (lock) {
            // Replaces the list with a new one instead of clearing it, so a reference taken
            // earlier from the public field keeps its old contents.
            this.programs = new ArrayList<>();
            this.clean = true;
            this.offline = false;
        }
        return this;
    }
}
