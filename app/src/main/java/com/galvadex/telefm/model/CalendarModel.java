/*
 * Loads the user's calendar from the backend and sends likes and badge clearing, each returned as
 * an Observable. getCalendarData and clearLikes combine a backend request with the dictionaries
 * through withDictionaries_Schedule, while like sends a single request. Every request sends the
 * device id as both of its first two arguments and the stored gaid last. Failures never reach
 * subscribers as errors: they arrive as null or false.
 */
package com.galvadex.telefm.model;

import com.galvadex.SoundLib;
import com.galvadex.telefm.pojo.calendar.CalendarData;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import rx.Observable;

import timber.log.Timber;

public class CalendarModel extends SpiceDictionaryDependentModel {
    /**
     * Read inside each request lambda rather than stored at construction, so the city id sent is
     * the one current when the request is built.
     */
    private IntPreference cityId;

    public CalendarModel(SpiceManager spiceManager,
                         DictionaryModel dictionaryModel,
                         Observable<Boolean> isNetworkAvailableObservable,
                         ExceptionManager exceptionManager,
                         IntPreference cityId,
                         CacheStringPreference mainGaid) {
        super(spiceManager, dictionaryModel, isNetworkAvailableObservable, exceptionManager, mainGaid);
        this.cityId = cityId;
    }

    public Observable<CalendarData> getCalendarData() {
        // The combine step receives the dictionaries and the fetched calendar, fills in programs
        // for favorites and notifications and genres for both cinema premiere lists, and then
        // returns the same object it changed.
        return withDictionaries_Schedule(
                noThrowableSchedule(
                        api -> api.getCalendar(
                                SoundLib.getInstance().getDeviceId(),
                                SoundLib.getInstance().getDeviceId(),
                                cityId.get(),
                                gaidPreference.get()
                        ),
                        CalendarData.class
                ),
                (dictionaries, calendarData) -> {
                    fillInPrograms(calendarData.favorites, dictionaries);
                    fillInPrograms(calendarData.notifications, dictionaries);

                    fillGenres(dictionaries, calendarData.premieres_favorites.cinema);
                    fillGenres(dictionaries, calendarData.premieres_notifications.cinema);
                    return calendarData;
                }
        ).onErrorReturn(throwable -> null);
    }

    public Observable<Boolean> like(boolean isOnline, long id) {

        // The flag only chooses doLikeOnline or doLikeOffline; both branches send the same
        // arguments and produce the same result.
        if(isOnline) {

            return noThrowableSchedule(
                    api -> api.doLikeOnline(
                            SoundLib.getInstance().getDeviceId(),
                            SoundLib.getInstance().getDeviceId(),
                            id,
                            gaidPreference.get()
                    ),
                    BackendApiInterface.RawStatusFeedback.class
            ).map(rawStatusFeedback -> {
                // The response status is only logged: any successful response yields true whatever
                // its status, and any error yields false.
                Timber.d("DBGLIKE CalendarModel::like doLikeOnline " + rawStatusFeedback.status);
                return true;
            }).onErrorReturn(throwable -> false);

        } else {

            return noThrowableSchedule(
                    api -> api.doLikeOffline(
                            SoundLib.getInstance().getDeviceId(),
                            SoundLib.getInstance().getDeviceId(),
                            id,
                            gaidPreference.get()
                    ),
                    BackendApiInterface.RawStatusFeedback.class
            ).map(rawStatusFeedback -> {
                Timber.d("DBGLIKE CalendarModel::like doLikeOffline " + rawStatusFeedback.status);
                return true;
            }).onErrorReturn(throwable -> false);

        }

    }

    public Observable<Boolean> clearLikes() {
        // The fetched CalendarData is discarded, so true only means that the badge request and the
        // dictionary load both succeeded; any error yields false.
        return withDictionaries_Schedule(
                noThrowableSchedule(
                        api -> api.clearCalendarBadge(
                                SoundLib.getInstance().getDeviceId(),
                                SoundLib.getInstance().getDeviceId(),
                                cityId.get(),
                                gaidPreference.get()
                        ),
                        CalendarData.class
                ),
                (dictionaries, calendarData) -> true
        ).onErrorReturn(throwable -> false);
    }
}
