/*
 * Device calendars are instances of this Parcelable class, so they can be passed in Intents and
 * Bundles. Apart from unparcelling, the only way to make one is the Builder, because the
 * two-argument constructor is private.
 */
package com.galvadex.telefm.util.calendar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the device's calendars (CalendarContract.Calendars): its id and display name.
 */
public class UserCalendar implements Parcelable {
    public long id;
    public String name;

    private UserCalendar(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Fields must be read in the order writeToParcel writes them, the long first and then the
     * string.
     */
    protected UserCalendar(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // The class holds no file descriptors, so it reports no special contents.
        return 0;
    }

    public static final Creator<UserCalendar> CREATOR = new Creator<UserCalendar>() {
        @Override
        public UserCalendar createFromParcel(Parcel in) {
            return new UserCalendar(in);
        }

        @Override
        public UserCalendar[] newArray(int size) {
            return new UserCalendar[size];
        }
    };

    public static class Builder {
        /**
         * A field that is never set keeps its default, 0 for the id and null for the name.
         * create() checks neither.
         */
        private long id;
        private String name;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public UserCalendar create() {
            return new UserCalendar(id, name);
        }
    }
}
