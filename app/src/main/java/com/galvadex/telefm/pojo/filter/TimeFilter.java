/*
 * Holds four hour ranges indexed by DEFAULT, MORNING, AFTERNOON and EVENING, plus two alternative
 * labels for the DEFAULT slot, and carries them between Android components as a Parcelable. The
 * Context constructor fills labels and hours from resources, while the no-arg constructor leaves
 * four blank ranges. setToday and setList rewrite the DEFAULT label from alternativeLabels, so
 * they need both labels, which only initLabels or the Parcel constructor supply.
 */
package com.galvadex.telefm.pojo.filter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.R;

import java.util.ArrayList;
import java.util.List;

public class TimeFilter implements Parcelable {

    /**
     * Indexes into times; getTimeRagne and setTimeRagne accept only keys from 0 up to TYPES_COUNT
     * - 1.
     */
    public static final int DEFAULT = 0;
    public static final int MORNING = 1;
    public static final int AFTERNOON = 2;
    public static final int EVENING = 3;
    public static final int TYPES_COUNT = 4;

    public static final int DEF_TIME_MORNING_FROM = 5;
    public static final int DEF_TIME_MORNING_TO = 12;
    public static final int DEF_TIME_AFTERNOON_FROM = 12;
    public static final int DEF_TIME_AFTERNOON_TO = 18;
    public static final int DEF_TIME_EVENING_FROM = 18;
    public static final int DEF_TIME_EVENING_TO = 24;

    /**
     * Both public constructors fill this with TYPES_COUNT entries, but setList can replace it with
     * any list.
     */
    private List<TimeFilterRange> times = new ArrayList<>();
    /**
     * Index 0 holds the "now" label and index 1 the "all day" label, and setToday chooses between
     * them.
     */
    private List<String> alternativeLabels = new ArrayList<>();
    private boolean today;

    public TimeFilter() {
        for(int i = 0; i < TYPES_COUNT; i++) {
            times.add(new TimeFilterRange());
        }
    }

    public TimeFilter(Context context) {
        this();
        initLabels(context);
    }

    public List<TimeFilterRange> getList() {
        return times;
    }

    /**
     * Reapplies the current today flag so the new list's DEFAULT entry gets the matching
     * alternative label.
     */
    public void setList(List<TimeFilterRange> times) {
        this.times = times;
        setToday(today);
    }


    /**
     * DEFAULT gets no hours and keeps the 0 to 0 range of a new TimeFilterRange.
     */
    private void initLabels(Context context) {
        times.get(DEFAULT).label = context.getResources().getString(R.string.time_filter_now);
        times.get(MORNING).label = context.getResources().getString(R.string.time_filter_morning);
        times.get(AFTERNOON).label = context.getResources().getString(R.string.time_filter_afternoon);
        times.get(EVENING).label = context.getResources().getString(R.string.time_filter_evening);
        times.get(MORNING).startTime = 5;
        times.get(MORNING).stopTime = 12;
        times.get(AFTERNOON).startTime = 12;
        times.get(AFTERNOON).stopTime = 18;
        times.get(EVENING).startTime = 18;
        times.get(EVENING).stopTime = 24;
        // Each add also assigns its string to the DEFAULT label, so after both lines that label
        // holds the all-day string until setToday runs.
        alternativeLabels.add(times.get(DEFAULT).label = context.getResources().getString(R.string.time_filter_now));
        alternativeLabels.add(times.get(DEFAULT).label = context.getResources().getString(R.string.time_filter_allday));
    }

    /**
     * Hours pass through timeToString, so EVENING (18 to 24) gives "18:00 - 00:00"; List.get
     * throws for a key outside the list.
     */
    public String timeRangeToString(int key) {
        return TimeFilterRange.timeToString(times.get(key).startTime) + " - " + TimeFilterRange.timeToString(times.get(key).stopTime);
    }


    public void setToday(boolean today) {
        this.today = today;
        if(today) {
            times.get(DEFAULT).label = alternativeLabels.get(0);
        } else {
            times.get(DEFAULT).label = alternativeLabels.get(1);
        }
    }

    /**
     * Returns null instead of throwing for a key outside 0 to TYPES_COUNT - 1.
     */
    public TimeFilterRange getTimeRagne(int key) {
        if(key >= 0 && key < TYPES_COUNT) {
            return times.get(key);
        }
        return null;
    }

    /**
     * A key out of range is ignored without any signal to the caller.
     */
    public void setTimeRagne(int key, TimeFilterRange range) {
        if(key >= 0 && key < TYPES_COUNT) {
            times.set(key, range);
        }
    }

    // Parcelable
    public static final Creator<TimeFilter> CREATOR = new Creator<TimeFilter>() {
        public TimeFilter createFromParcel(Parcel in) {
            return new TimeFilter(in);
        }

        public TimeFilter[] newArray(int size) {
            return new TimeFilter[size];
        }
    };

    /**
     * Skips the no-arg constructor, so times and alternativeLabels start as the empty field lists
     * and the reads append to them in the order writeToParcel wrote.
     */
    TimeFilter(Parcel in) {
        in.readTypedList(times, TimeFilterRange.CREATOR);
        in.readStringList(alternativeLabels);
        today = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(times);
        dest.writeStringList(alternativeLabels);
        // The flag travels as 1 or 0 and is read back with == 1.
        dest.writeInt(today ? 1 : 0);
    }
}
