/*
 * Decides whether update information must be requested again, by comparing the preference city id
 * with the one read at construction and the stored request time with a two-hour limit.
 */
package com.galvadex.telefm.model.request.updates;

import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

public class UpdatesCacheValidator {
    public static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
    public int lastCityId;
    private IntPreference cityId;
    private LongPreference lastTimeUpdatesWasRequested;

    public UpdatesCacheValidator(IntPreference cityId, LongPreference lastTimeUpdatesWasRequested) {
        this.cityId = cityId;
        this.lastTimeUpdatesWasRequested = lastTimeUpdatesWasRequested;
        lastCityId = cityId.get();
    }

    /**
     * Unlike the recommendation check, this one does not look at the in-memory cache. Example: a
     * request stored at 7,200,000 ms before now is still valid, and one ms older is invalid.
     */
    public boolean isUpdatesCacheInvalid() {
        return lastCityId != cityId.get() ||
                System.currentTimeMillis() - lastTimeUpdatesWasRequested.get() > TWO_HOURS;
    }

    public int getCityId() {
        return cityId.get();
    }

    public void setRequestTimestamp(long value) {
        lastTimeUpdatesWasRequested.set(value);
    }

    /**
     * A timestamp of 0 makes the elapsed time exceed TWO_HOURS, so the next check returns true.
     */
    public void setInvalid() {
        lastTimeUpdatesWasRequested.set(0);
    }
}
