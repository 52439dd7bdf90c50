/*
 * Decides whether fresh data should be requested by comparing a stored last-request time against a
 * two-hour window, and reports the answer through a callback. The stored time is written here only
 * on the first call.
 */
package com.galvadex.telefm.database;

import com.galvadex.telefm.util.prefs.LongPreference;

public class UpdateRequestHelper {

    public static final int NEED_UPDATE = 0;
    public static final int NO_NEED_UPDATE = 1;

    public interface UpdateNecessityResponse {
        void callback(int needUpdate);
    }

    /*
    Check if it's time to load new data to base
     */
    public static void checkIfWeNeedToRequestUpdates(
            final LongPreference updatesRequestLastTime,
            final UpdateNecessityResponse updateNecessityResponse
    )
    {
        long lastUpdateTimeData = updatesRequestLastTime.get();

        // No prior fetches
        if (lastUpdateTimeData == -1) {

            // On the first check this stores now plus two hours (7,200,000 ms) rather than now, so
            // the first NEED_UPDATE comes about four hours later.
            updatesRequestLastTime.set(System.currentTimeMillis() + 2*60*60*1000);

            updateNecessityResponse.callback(NO_NEED_UPDATE);

            // Default timeout
        } else if (System.currentTimeMillis() - 2*60*60*1000 > lastUpdateTimeData) {

            // An update is needed once now minus 7,200,000 ms is past the stored time. For
            // example, a stored time of 0 triggers an update when now reaches 7,200,001. The
            // stored time is left unchanged here.
            updateNecessityResponse.callback(NEED_UPDATE);

        } else {

            updateNecessityResponse.callback(NO_NEED_UPDATE);

        }
    }

}
