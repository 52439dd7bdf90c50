/*
 * Decides whether recommendations must be requested again, using the city id and request time kept
 * in preferences and the shared in-memory recommendation cache. The city read at construction is
 * the baseline, setRequestTimestamp records a fetch, and setInvalid forces the next check to fail.
 */
package com.galvadex.telefm.model.request.recommendation;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

public class RecommendationValidator {
    public static final long ONE_HOUR = 60 * 60 * 1000L;
    public int lastCityId;
    private IntPreference cityId;
    private LongPreference lastTimeRecommendationWasRequested;

    public RecommendationValidator(IntPreference cityId, LongPreference lastTimeRecommendationWasRequested) {
        this.cityId = cityId;
        this.lastTimeRecommendationWasRequested = lastTimeRecommendationWasRequested;
        lastCityId = cityId.get();
    }

    /**
     * Any one of three conditions makes this true: the city differs from the baseline, more than
     * 3,600,000 ms have passed since the stored time (exactly one hour still counts as valid), or
     * TvizApp's recommendation cache holds nothing.
     */
    public boolean isRecommendationCacheInvalid() {
        return lastCityId != cityId.get() ||
                System.currentTimeMillis() - lastTimeRecommendationWasRequested.get() > ONE_HOUR ||
                TvizApp.recommendationCacheHelper.get() == null;
    }

    public int getCityId() {
        return cityId.get();
    }

    public void setRequestTimestamp(long value) {
        lastTimeRecommendationWasRequested.set(value);
    }

    /**
     * Storing 0 makes the elapsed time equal to the whole current epoch time, far over ONE_HOUR,
     * so the next check returns true.
     */
    public void setInvalid() {
        lastTimeRecommendationWasRequested.set(0);
    }
}
