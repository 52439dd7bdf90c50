/*
 * One labelled span of whole hours, from startTime to stopTime, that can be parcelled, copied,
 * formatted and compared. isSameTime, hashCode and getKeySelector look only at the two hours,
 * while equals also compares the label.
 */
package com.galvadex.telefm.pojo.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

public class TimeFilterRange implements Parcelable {

    /**
     * Empty string from the no-arg constructor; the Parcel constructor stores whatever string was
     * written.
     */
    public String label;
    public int startTime;
    public int stopTime;

    public TimeFilterRange() {
        label = new String();
    }

    /**
     * The "00" pattern pads to two digits, and % 24 wraps midnight: 5 gives "05:00" and 24 gives
     * "00:00".
     */
    public static String timeToString(int time) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(time % 24) + ":00";
    }

    // Сравниваем режимы по времени, без учета лейбла.
    public boolean isSameTime(TimeFilterRange other) {
        // A null range never counts as the same time.
        if (other == null)
            return false;
        if (startTime != other.startTime || stopTime != other.stopTime)
            return false;
        return true;
    }

    // Start time in the high 32 bits, stop time in the low 32 bits
    public static long getKeySelector(TimeFilterRange timeFilterRange) {
        // Start 18 and stop 24 give 0x0000001200000018; the mask keeps a negative stopTime from
        // filling the high bits, and null maps to 0, the same key as a 0 to 0 range.
        return timeFilterRange == null ? 0 : (long)timeFilterRange.startTime << Integer.SIZE | timeFilterRange.stopTime & 0xFFFFFFFFL;
    }

    /**
     * Copies each field into a new object and returns null for null input.
     */
    public static TimeFilterRange copy(TimeFilterRange timeFilterRange) {
        TimeFilterRange tfr = null;
        if(timeFilterRange != null) {
            tfr = new TimeFilterRange();
            tfr.label = timeFilterRange.label;
            tfr.startTime = timeFilterRange.startTime;
            tfr.stopTime = timeFilterRange.stopTime;
        }
        return tfr;
    }

    /**
     * Leaves the label out, which still agrees with equals because equal objects have equal hours;
     * start 5, stop 12 gives (31 + 5) * 31 + 12 = 1128.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + startTime;
        result = prime * result + stopTime;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeFilterRange other = (TimeFilterRange) obj;
        if (startTime != other.startTime)
            return false;
        if (stopTime != other.stopTime)
            return false;
        // Unlike isSameTime, two ranges with the same hours but different labels are not equal.
        if (!label.equals(other.label))
            return false;
        return true;
    }

    // Parcelable
    public static final Creator<TimeFilterRange> CREATOR = new Creator<TimeFilterRange>() {
        public TimeFilterRange createFromParcel(Parcel in) {
            return new TimeFilterRange(in);
        }

        public TimeFilterRange[] newArray(int size) {
            return new TimeFilterRange[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    TimeFilterRange(Parcel in) {
        label = in.readString();
        startTime = in.readInt();
        stopTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(startTime);
        dest.writeInt(stopTime);
    }
}
