/*
 * Loads, caches and changes the user's program recommendations through the backend API.
 * getRecommendations restarts getRecommendationObserver on every network-state emission. That
 * method fetches only when the validator reports the cache invalid, merges the fresh list into the
 * cached order, stores it and stamps the validator, and then fills program details from the
 * dictionaries. deleteRecommendation and setShowRecommendation send changes and push to the shared
 * updateRecommendationFlag subject. Errors become a null item, or false in setShowRecommendation,
 * instead of ending the stream.
 */
package com.galvadex.telefm.model;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.recommendation.Recommendations;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RecommendationModel extends SpiceDictionaryDependentModel {
    public final static int OFF_RECOMMENDATION_FLAG = 0;
    public final static int ON_RECOMMENDATION_FLAG_WITH_RELOAD_UI = 1;
    public final static int ON_RECOMMENDATION_FLAG_WITHOUT_RELOAD_UI = 2;


    private IntPreference cityId;
    private Gson gson;
    private RecommendationValidator validator;
    private BehaviorSubject<Boolean> updateRecommendationFlag;

    public RecommendationModel(SpiceManager spiceManager, DictionaryModel dictionaryModel, Observable<Boolean> networkState, ExceptionManager exceptionManager, IntPreference cityId, RecommendationValidator validator, BehaviorSubject<Boolean> updateRecommendationFlag, CacheStringPreference cacheStringPreference) {
        super(spiceManager, dictionaryModel, networkState, exceptionManager, cacheStringPreference);
        this.cityId = cityId;
        this.validator = validator;
        this.updateRecommendationFlag = updateRecommendationFlag;
        // Only fields marked @Expose are serialized, which shapes the settings JSON built in
        // setShowRecommendation.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public Observable<Recommendations> getRecommendations() {
        // switchMap ignores the emitted value and drops the previous request each time
        // connectivity changes, so only the latest load emits.
        return networkState.switchMap(ok -> getRecommendationObserver());
    }

    public Observable<Recommendations> getRecommendationObserver() {
        return withDictionaries_Schedule(
                        noThrowableSchedule(api -> {
                            Recommendations recommendations;
                            // A fresh fetch happens only when the validator says so; otherwise the
                            // cached recommendations are served without a network call.
                            if (validator.isRecommendationCacheInvalid()) {
                                // The device type is sent as tablet or phone, and the device id
                                // fills two parameters.
                                Recommendations rawRecommendations = new Recommendations(api.getRecommendations(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), "android", EnvUtils.isTablet() ? "tablet" : "phone", gaidPreference.get()));
                                recommendations = makeResultRecommendation(rawRecommendations);
                                // The merged result is cached, not the raw reply, so the next
                                // merge starts from this order.
                                TvizApp.recommendationCacheHelper.put(recommendations);
                                setRecommendationValidator();
                            } else {
                                recommendations = new Recommendations(TvizApp.recommendationCacheHelper.get());
                            }
                            return recommendations;
                        }, Recommendations.class),
                        (dictionaries, recommendations) -> {
                            // Runs once both the dictionaries and the recommendations are
                            // available, filling in the program entries before they are emitted.
                            fillInPrograms(recommendations.recommendations, dictionaries);
                            return recommendations;
                        })
                .onErrorReturn((e) -> null);
    }

    // Сохраняет порядок закэшированных программ, заменяя исчезнувшие новыми и дописывая остальные новые в конец
    private Recommendations makeResultRecommendation (Recommendations newRecommendations)
    {
        Recommendations cashRecommendations = TvizApp.recommendationCacheHelper.get();
        Recommendations resultRecommendations = new Recommendations();

        Program currentRecommendation, newRecommendation;

        if (cashRecommendations != null && newRecommendations != null)
        {
            boolean isExistInNew = false, isExistInCurrentData = false;

            resultRecommendations.tariff = newRecommendations.tariff;
            resultRecommendations.premieres = newRecommendations.premieres;
            resultRecommendations.recommendations = new ArrayList<>();

            // Each cached program keeps its slot if the new list still has its id. Otherwise the
            // slot takes the first new program absent from the cache, which is removed from the
            // new list so it is not used twice. Example: cache A,B,C and new B,D,E give D,B,E,
            // leaving new as B. A cached program with no replacement is dropped: cache A,B with
            // new B gives only B.
            for (int i = 0; i < cashRecommendations.recommendations.size(); i++) {
                currentRecommendation = cashRecommendations.recommendations.get(i);
                isExistInNew = hasThisProgramInRecommendations(newRecommendations, currentRecommendation);

                if (!isExistInNew) {
                    for (int y = 0; y < newRecommendations.recommendations.size(); y++) {
                        newRecommendation = newRecommendations.recommendations.get(y);
                        isExistInCurrentData = hasThisProgramInRecommendations(cashRecommendations, newRecommendation);

                        if (!isExistInCurrentData){
                            resultRecommendations.recommendations.add(newRecommendation);
                            // The loop breaks right after the removal, so the shifted indexes are
                            // never read.
                            newRecommendations.recommendations.remove(y);
                            break;
                        }
                    }
                } else {
                    resultRecommendations.recommendations.add(currentRecommendation);
                }
            }

            // Appends the new programs not yet placed; those already added through a matching
            // cache slot are skipped by the id check.
            for (int t = 0; t < newRecommendations.recommendations.size(); t++)
            {
                newRecommendation = newRecommendations.recommendations.get(t);
                isExistInNew = hasThisProgramInRecommendations(resultRecommendations, newRecommendation);
                if (!isExistInNew)
                    resultRecommendations.recommendations.add(newRecommendation);
            }
        } else {
            // With no cached list, the fresh one is returned as is and sets the initial order.
            resultRecommendations = newRecommendations;
        }

        return resultRecommendations;
    }


    /**
     * Linear search by id. A null container yields false, but the container's list and the program
     * must be non-null.
     */
    private boolean hasThisProgramInRecommendations (Recommendations recommendations, Program program)
    {
        boolean has = false;

        Program recommed;

        if (recommendations != null) {

            for (Iterator<Program> i = recommendations.recommendations.iterator(); i.hasNext(); ) {
                recommed = i.next();

                if (recommed.id == program.id)
                {
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    private void setRecommendationValidator() {
        // Records the fetch time and the city the fetch was made for, the values the validator
        // keeps between calls.
        validator.setRequestTimestamp(System.currentTimeMillis());
        validator.lastCityId = cityId.get();
    }

    public Observable<Boolean> deleteRecommendation(final long id) {
        return schedule(api -> {
                    return api.deleteRecommendations(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), (int) id, gaidPreference.get());
                },
                BackendApiInterface.RawStatusFeedback.class)
                .map(recommendations -> {
                    // Only a literal ok status counts as success; a missing status gives false.
                    boolean ok = recommendations.status != null && recommendations.status.equals("ok");
                    if (ok) {
                        // Signals listeners to refresh and marks the validator invalid;
                        // getRecommendationObserver consults the validator before reading the
                        // cache.
                        updateRecommendationFlag.onNext(true);
                        validator.setInvalid();
                    }
                    return ok;
                })
                .onErrorReturn((e) -> null);
    }

    public Observable<Boolean> setShowRecommendation(String theme, boolean isShow) {
        return getUserChannels()
                .flatMap(channels -> schedule(api -> {
                            // The user's current channels are sent with the theme, and the
                            // visibility flag is inverted: showing sends 0 and hiding sends 1.
                            BackendApiInterface.SettingsSaveContainer params = new BackendApiInterface.SettingsSaveContainer(channels, theme, isShow ? "0" : "1");
                            return api.setTheme(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), gson.toJson(params), gaidPreference.get());
                        },
                        BackendApiInterface.RawThemeUpdateContainer.class)
                .map(resp -> {
                    // A reply clears the general cache and forwards isShow to the update subject;
                    // a positive hash counts as success.
                    TvizApp.cacheHelper.clearCache();
                    updateRecommendationFlag.onNext(isShow);
                    return resp.hash > 0;
                })
                .onErrorReturn((e) -> false));
    }
}
