/*
 * Builds RxJava observables that call backend endpoints through the inherited schedule helpers,
 * passing the SoundLib device id and, for most calls, the stored city id and the gaidPreference
 * value. Calls returning programs, previews, premieres or search hits go through
 * withDictionaries_Schedule, whose combiner receives the dictionaries alongside the raw response
 * and uses them to resolve channel and genre data into the results. Status-style calls reduce the
 * response to a boolean or int, and most replace errors with a fallback value through
 * onErrorReturn. The premiere cache and app cache on TvizApp, and the local dictionaries database,
 * are shared state that is read or cleared here.
 */
package com.galvadex.telefm.model;

import android.support.v4.util.Pair;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ad.AdSettings;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.pojo.Period;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.UpdateChannelData;
import com.galvadex.telefm.pojo.UpdatesInformation;
import com.galvadex.telefm.pojo.ad.PurchaseVerificationInfo;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.pojo.preview.Preview;
import com.galvadex.telefm.pojo.preview.UserPreview;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observable;

import timber.log.Timber;

/**
 * gaidPreference is passed to the superclass and then read as an inherited field inside every
 * request lambda below.
 */
public class NetworkModel extends SpiceDictionaryDependentModel {
    /**
     * This is read with get() inside each request lambda when the lambda runs, so a city change
     * affects the next request that is built.
     */
    private IntPreference cityId;
    private LongPreference deltaTime;
    /**
     * setTheme sends this inverted: true becomes "0" and false becomes "1".
     */
    private BooleanPreference showRecommendation;
    private UpdatesCacheValidator updatesValidator;
    private Gson gson;

    public NetworkModel(SpiceManager spiceManager, Observable<Boolean> networkAvailabilityObservable, ExceptionManager exceptionManager, IntPreference cityId, DictionaryModel dictionaryModel, LongPreference deltaTime, BooleanPreference showRecommendation, UpdatesCacheValidator updatesValidator, CacheStringPreference gaidPreference) {
        super(spiceManager, dictionaryModel, networkAvailabilityObservable, exceptionManager, gaidPreference);
        this.cityId = cityId;
        this.deltaTime = deltaTime;
        this.showRecommendation = showRecommendation;
        this.updatesValidator = updatesValidator;

        // Only fields marked with @Expose are serialized, so the settings JSON built in setTheme
        // holds just those fields.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    public Observable<List<Period>> getPopular() {

        // The combiner fills each period's programs in place and returns the same list object
        // taken from the raw container.
        return withDictionaries_Schedule(schedule(
                d -> d.getInteresting(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), gaidPreference.get()),
                BackendApiInterface.RawPeriodContainer.class
                ),
                (dictionaries, rawContainer) -> {
                    // Programs are grouped per period, so each group is filled separately against
                    // the same dictionaries.
                    for (Period period : rawContainer.periods) {
                        fillInPrograms(period.programs, dictionaries);
                    }

                    return rawContainer.periods;
                });
    }

    public Observable<List<PremiereInfo>> getPremieres() {

        // The cache check runs inside the request lambda, so a cached list skips the network call
        // but still goes through the dictionary combiner and fillGenres. Any error, including one
        // from the combiner, is replaced by a null emission.
        return withDictionaries_Schedule(noThrowableSchedule(
                    d -> {
                        BackendApiInterface.RawPremieres premieres;
                        // use cached premieres if available, otherwise load and cache them
                        if (TvizApp.premiereCacheHelper.hasCache()) {
                            // The cached list is wrapped in a new container so that both branches
                            // hand the same type to the combiner.
                            premieres = new BackendApiInterface.RawPremieres();
                            premieres.cinema = TvizApp.premiereCacheHelper.get();
                        } else {
                            premieres = d.getPremieres (SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), gaidPreference.get());
                            // Only the cinema list is stored, and later calls read it back until
                            // clearPremieresCache empties it.
                            TvizApp.premiereCacheHelper.put(premieres.cinema);
                        }
                        return premieres;
                    },
                    BackendApiInterface.RawPremieres.class),
                (dictionaries, rawContainer) -> {
                    fillGenres(dictionaries, rawContainer.cinema);
                    return rawContainer.cinema;
                }
        ).onErrorReturn(throwable -> null);
    }

    public void clearPremieresCache() {
        // After this, the next getPremieres call fetches from the backend again.
        TvizApp.premiereCacheHelper.clearCache();
    }

    public Observable<Boolean> setPremieresSubscription (int imdb, boolean isSubs) {
        // isSubs chooses the action string, with true sending "put" and false sending "delete".
        // The observable emits true only when the response status equals "ok", while a null
        // status, any other value or an error gives false.
        return noThrowableSchedule(
                d -> d.setPremieresSubscription(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), imdb, isSubs?"put":"delete", gaidPreference.get()),
                BackendApiInterface.RawStatusFeedback.class
                ).map(rawContainer -> (rawContainer.status != null && rawContainer.status.equals("ok"))? true : false)
                .onErrorReturn(throwable -> false);
    }

    public Observable<List<UserPreview>> getPreview() {
        return withDictionaries_Schedule(schedule(
                d -> d.getUserPreview(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), gaidPreference.get()),
                BackendApiInterface.RawPreviewContainer.class
                ),
                (dictionaries, rawContainer) -> {
                    List<UserPreview> previews = new ArrayList<>();
                    for (Preview preview : rawContainer.previews) {
                        UserPreview userPreview = new UserPreview(preview);
                        // Each preview's title comes from looking up preview.channel_id in
                        // dictionaries.channels.
                        Channel channel = dictionaries.channels.get(preview.channel_id);
                        // A channel that is missing from the dictionary gets an empty title rather
                        // than null.
                        userPreview.channelTitle = channel != null ? channel.name : "";
                        previews.add(userPreview);
                    }
                    return previews;
                });
    }

    public Observable<Boolean> subscribeToPreview(int previewId, boolean isSubs) {
        // The preview id is sent as its decimal string, so 42 becomes "42". Mapping the result to
        // a boolean works the same way as in setPremieresSubscription.
        return noThrowableSchedule(
                d -> d.setUserPreview(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), isSubs?"put":"delete", String.valueOf(previewId), gaidPreference.get()),
                BackendApiInterface.RawStatusFeedback.class
                ).map(rawContainer -> (rawContainer.status != null && rawContainer.status.equals("ok"))? true : false)
                .onErrorReturn(throwable -> false);
    }

    public Observable<Program> getProgram(long id) {
        return withDictionaries_Schedule(
                noThrowableSchedule(
                d -> d.getProgramEvent(SoundLib.getInstance().getDeviceId(), cityId.get(), id, gaidPreference.get()),
                BackendApiInterface.RawProgramContainer.class
                ),
                (dictionaries, rawContainer) -> {
                    Program program = null;
                    // The backend returns a list, and the whole list is filled before its first
                    // element is emitted. A null or empty list emits null.
                    if (rawContainer != null && !rawContainer.isEmpty()) {
                        fillInPrograms(rawContainer, dictionaries);
                        program = rawContainer.get(0);
                    }

                    return program;
                });
    }

    public Observable<Pair<List<Channel>, List<Program>>> search(String q) {
        return withDictionaries_Schedule(
                schedule(
                    d -> d.search(SoundLib.getInstance().getDeviceId(), q, cityId.get(), gaidPreference.get()),
                    BackendApiInterface.RawSearchContainer.class
                ),
                (dictionaries, rawContainer) -> {
                    // This stays null when the response has no channels. Channels not found in the
                    // dictionary are dropped, so the result can be shorter than the raw list.
                    List<Channel> resultChannels = null;
                    if (rawContainer.channels != null && !rawContainer.channels.isEmpty()) {
                        resultChannels = new ArrayList<>(rawContainer.channels.size());

                        for (BackendApiInterface.RawSearchContainer.Channel rawChannel : rawContainer.channels) {
                            Channel channel = dictionaries.channels.get(rawChannel.id);
                            if (channel != null) {
                                // This mutates the Channel object held by the dictionary, so the
                                // flag is also visible to anything else that holds that object.
                                channel.isAdded = dictionaries.userChannelIds.contains(channel.id);
                                resultChannels.add(channel);
                            }
                        }
                    }

                    if (rawContainer.programs != null) {
                        for (Program program : rawContainer.programs) {
                            // The value is copied before fillInPrograms runs, so imageUrlSource
                            // keeps the URL as it was received.
                            program.imageUrlSource = program.imageUrl;
                        }
                        fillInPrograms(rawContainer.programs, dictionaries);
                    }

                    // Either side of the pair can be null, because programs is passed through
                    // unchanged even when it is null.
                    return new Pair<List<Channel>, List<Program>>(resultChannels, rawContainer.programs);
                });
    }

    public Observable<List<Program>> getAlarmsForAppWidget(){
        return withDictionaries_Schedule(
                noThrowableSchedule(
                        d -> d.getAlarmsForAppWidget(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), cityId.get(), gaidPreference.get()),
                        BackendApiInterface.RawAlarmProgramContainer.class
                ),
                (dictionaries, rawContainer) -> {
                    // Unlike the other program lookups, this passes false to the three-argument
                    // fillInPrograms overload. Errors emit null.
                    fillInPrograms(rawContainer.programs, dictionaries, false);
                    return rawContainer.programs;
                }
        ).onErrorReturn(throwable -> null);
    }

    public Observable<BackendApiInterface.RawProvidersContainer> getProviders(){
        // The identity map passes the raw container through unchanged, and errors are not replaced
        // here, unlike in getBroadcast.
        return noThrowableSchedule(
                d -> d.getProviders(SoundLib.getInstance().getDeviceId(), cityId.get(), gaidPreference.get()),
                BackendApiInterface.RawProvidersContainer.class
        ).map(data -> data);
    }

    public Observable<ArrayList<Integer>> getProviderChannels(List<Integer> providersIds){
        // Provider ids are joined into one comma-separated string by getStringFromList, and a list
        // that CollectionUtils.isEmpty reports as empty sends null.
        return noThrowableSchedule(
                d -> d.getProviderChannels(SoundLib.getInstance().getDeviceId(), cityId.get(), getStringFromList(providersIds), 1, gaidPreference.get()),
                BackendApiInterface.RawChannelIdsContainer.class
        ).map(data -> data);
    }

    public Observable<BackendApiInterface.RawBroadcastFeedback> getBroadcast(int channelId){
        return noThrowableSchedule(
                d -> d.getBroadcast(SoundLib.getInstance().getDeviceId(), cityId.get(), channelId, gaidPreference.get()),
                BackendApiInterface.RawBroadcastFeedback.class
        ).map(data -> data)
                .onErrorReturn(throwable -> null);
    }

    /**
     * Appends a comma after each element and then cuts off the last character, so [3, 7, 12]
     * builds "3,7,12," and returns "3,7,12".
     */
    public static String getStringFromList(List<Integer> list){
        String stringResult = null;
        // Returning early here also protects the substring below, which would get an end index of
        // -1 on an empty builder.
        if (CollectionUtils.isEmpty(list)){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++){
            builder.append(list.get(i)).append(',');
        }
        stringResult = builder.substring(0, builder.length() - 1);
        return stringResult;
    }

    public Observable<Integer> synchronizeData(String source_device, String target_device){
        Observable<Integer> synchronizedresult;
        // Emits the response's city_id when the status is "ok", and -1 for any other status or for
        // an error.
        synchronizedresult = schedule(
                d -> d.getSynchronizedData(SoundLib.getInstance().getDeviceId(), source_device, target_device, gaidPreference.get()),
                BackendApiInterface.RawSynchronizedData.class
        ).map(synchroData -> (synchroData.status != null && synchroData.status.equals("ok"))? synchroData.city_id : -1)
                .onErrorReturn(throwable -> -1);
        return synchronizedresult;
    }

    public Observable<Boolean> setTheme(String theme) {
        Observable<Boolean> setted;
        // The user's channels are read first, and each emitted channel list triggers a save
        // request carrying that list, the theme and the recommendation flag.
        Observable<List<UserChannel>> getChannels = getUserChannels();

        setted = getChannels.flatMap(channelIds -> {
            return schedule(
                    d -> d.setTheme(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), gson.toJson(new BackendApiInterface.SettingsSaveContainer(channelIds, theme, showRecommendation.get()? "0" : "1")), gaidPreference.get()),
                    BackendApiInterface.RawThemeUpdateContainer.class
            ).map(feedback -> {
                // The app cache is cleared on every response that arrives, before hash is checked,
                // so a hash of 0 (reported as false) still clears it.
                TvizApp.cacheHelper.clearCache();
                return feedback.hash > 0;
            }).onErrorReturn(throwable -> false);
        });
        return setted;
    }

    public Observable<Boolean> sendChannelsStat(Map<Integer, Integer> channels) {
        // Flattens the map into indexed form keys, so {5: 12} becomes the key "channels[5]" with
        // the value "12".
        Map<String, String> channelsString = new HashMap<String, String>();
        for (Map.Entry<Integer, Integer> channel: channels.entrySet()) {
            channelsString.put("channels[" + channel.getKey() + "]", channel.getValue() + "");
        }

        return noThrowableSchedule(
                d -> d.sendChannelsStat(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), channelsString, gaidPreference.get()),
                BackendApiInterface.RawStatusFeedback.class
        ).map(rawFeedback -> (rawFeedback.status != null && rawFeedback.status.equals("ok"))? true : false)
        .onErrorReturn(throwable -> false);
    }

    public Observable<UpdatesInformation> getChannelsUpdateOnlyIfNew() {
        // The outdated check and the delta run inside the scheduled lambda, and an up-to-date
        // database yields an empty container. isNew is derived separately, in the map step, from
        // the stored last request time.
        Timber.d("DBGOFF: NetworkModel " + this.hashCode() + " getChannelsUpdateOnlyIfNew(); call");
        Observable<BackendApiInterface.RawUpdatesChannelDataContainer> updateDataRaw = schedule(
                d -> {
                    BackendApiInterface.RawUpdatesChannelDataContainer out = new BackendApiInterface.RawUpdatesChannelDataContainer();

                    DictionariesSQLiteHelper sqLiteHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
                    // Inside a lambda, hashCode() refers to this NetworkModel, and it is passed
                    // along with the readable database.
                    DictionariesDataBaseHelper dbHelper = new DictionariesDataBaseHelper(sqLiteHelper.getReadableDatabase(), hashCode());

                    // if stored data is outdated, retrieve list from backend
                    if (dbHelper.isUpdatesOutdated()) {
                        List<UpdateChannelData> oldDataList = dbHelper.getUpdateTimes();
                        List<UpdateChannelData> newDataList = d.getUpdates(SoundLib.getInstance().getDeviceId());
                        // Only new channels and channels whose time changed are kept, so the
                        // emitted list is the delta, not the full backend list.
                        out = getDelta(oldDataList, newDataList);
                    }
                    else {
                        Timber.d("DBGOFF: NetworkModel " + this.hashCode() + " getChannelsUpdateOnlyIfNew db is not outdated");
                    }

                    return out;
                },
                BackendApiInterface.RawUpdatesChannelDataContainer.class
        );

        return updateDataRaw.map(updatesList -> {
            // A second helper is created after the fetch to read the last request time.
            DictionariesSQLiteHelper sqLiteHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
            DictionariesDataBaseHelper dbHelper = new DictionariesDataBaseHelper(sqLiteHelper.getReadableDatabase(), hashCode());
            UpdatesInformation updatesInformation = new UpdatesInformation();
            updatesInformation.updates = updatesList;
            // A null last request time marks updates that have never been requested before.
            updatesInformation.isNew = dbHelper.getUpdatesLastRequestTime() == null;
            return updatesInformation;
        });
    }

    /**
     * Returns the entries of newList that are missing from oldList or carry a different time, and
     * ignores channels that appear only in oldList. With old {1:10, 2:20} and new {1:10, 2:25,
     * 3:30}, the result holds channels 2 and 3.
     */
    private BackendApiInterface.RawUpdatesChannelDataContainer getDelta(List<UpdateChannelData> oldList, List<UpdateChannelData> newList) {
        Timber.d("DBGOFF: NetworkModel " + this.hashCode() + " getDelta(); call");
        BackendApiInterface.RawUpdatesChannelDataContainer deltaList = new BackendApiInterface.RawUpdatesChannelDataContainer();

        // so we are going to move stored in DB oldList to map <channelId, time> to get faster access
        Map<Integer, Long> mapOld = CollectionUtils.listToMap(oldList, channel -> channel.id, channel -> channel.time);
        for (UpdateChannelData nextNew : newList) {

            if(mapOld.containsKey(nextNew.id)) {
                if (mapOld.get(nextNew.id) != nextNew.time) {
                    // Time of this channel has changed. So we need to store it in delta list
                    deltaList.add(nextNew);
                }
            }
            else {
                deltaList.add(nextNew);
            }
        }

        Timber.d("DBGOFF: NetworkModel " + this.hashCode() + " getDelta(): deltaList.size = " + deltaList.size());
        return deltaList;
    }

    /**
     * Concatenates each entry as "[id, time], " into one debug line.
     */
    private void log_UpdateChannelData(List<UpdateChannelData> oldDataList) {
        String log = "";
        for (UpdateChannelData data : oldDataList) {
            log += "[" + data.id + ", " + data.time + "], ";
        }
        Timber.d("DBGOFF: NetworkModel " + this.hashCode() + " log_UpdateChannelData: " + log);
    }

    public Observable<AdSettings> setAdSettingsData() {
        // The adv value is wrapped together with System.currentTimeMillis() taken at mapping time,
        // which records when the settings arrived. Errors emit null.
        return noThrowableSchedule(
               d -> d.getAdSettings(SoundLib.getInstance().getDeviceId(), gaidPreference.get()),
               BackendApiInterface.RawAdSettingsFeedback.class
        ).map(rawFeedback -> {
                return new AdSettings(rawFeedback.adv, System.currentTimeMillis());
        }).onErrorReturn(throwable -> null);
    }

    public Observable<PurchaseVerificationInfo> getPurchaseVerificationInfo(String token, int sku) {
        // A new random UUID is sent with every call, so repeated checks of the same token carry
        // different ids. Errors become a PurchaseVerificationInfo with result "0" and no error
        // text.
        return noThrowableSchedule(
                d -> d.getPurchaseVerificationInfo(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), token, sku, UUID.randomUUID().toString(), gaidPreference.get()),
                BackendApiInterface.RawPurchaseFeedback.class
        ).map(rawFeedback -> {
            return new PurchaseVerificationInfo(rawFeedback.result, rawFeedback.error_text);
        })
        .onErrorReturn(throwable -> new PurchaseVerificationInfo("0", null));
    }
}
