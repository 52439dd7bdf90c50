/*
 * Decides whether cached dictionaries must be fetched again. It compares the city preference and
 * the current time with the city and time recorded by the last setCacheValid call. It also needs
 * the entry in TvizApp.cacheHelper.
 */
package com.galvadex.telefm.model.request.dictionary;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.prefs.IntPreference;

public class DictionaryCacheValidator {

    public int lastCityId;
    public Long lastTimeUpdate;
    private IntPreference cityId;

    public DictionaryCacheValidator(IntPreference cityId) {
        this.cityId = cityId;
        this.lastCityId = cityId.get();
        // This stays null until setCacheValid runs, so the cache counts as invalid right after
        // construction.
        this.lastTimeUpdate = null;
    }

    public boolean isDictionaryNewCity() {
        return (lastCityId != cityId.get()) || (lastCityId == -1); // new city
    }

    public boolean isDictionaryCacheInvalid() {
        // cached dictionaries expire after one day
        if (lastCityId != cityId.get() || TvizApp.cacheHelper.cache.get(DictionaryCacheHelper.KEY) == null || lastTimeUpdate == null || System.currentTimeMillis() - lastTimeUpdate > 86400000L) {
            return true;
        }
        return false;
    }

    /**
     * Call this after the dictionaries are stored in the cache, so later checks measure the
     * one-day age from this moment.
     */
    public void setCacheValid() {
        lastCityId = cityId.get();
        lastTimeUpdate = System.currentTimeMillis();
    }

    public int getCityId() {
        return cityId.get();
    }
}
