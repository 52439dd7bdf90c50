/*
 * Loads the app's reference data (channels, categories, genres, cities, partner packages, user
 * settings and schedule dates) and serves it as RxJava observables. getDictionaries_Schedule is
 * the hub. Under a static lock it takes the data from the in-memory cache, the SQLite copy or a
 * backend request, and writes network results to both stores. For network results it also
 * publishes ad, badge, banner and timeout settings and fetches sponsor banners. The query methods
 * map over that observable, and the paid-channel methods chain into PaidChannelModel, sometimes
 * forcing a reload from the network. The nested Dictionaries class turns the raw response into
 * lookup maps and keeps per-user channel lists behind its own lock.
 */
package com.galvadex.telefm.model;

import android.support.annotation.Nullable;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheHelper;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.model.service.SponsorBannerService;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.paidchannels.UserMITariff;
import com.galvadex.telefm.pojo.alarm.AlarmEventItem;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.dictionaries.ChannelCategory;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.pojo.dictionaries.Genre;
import com.galvadex.telefm.pojo.dictionaries.ServerTime;
import com.galvadex.telefm.pojo.parnters.PackageChannel;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.pojo.parnters.TypedPackageChannel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.pojo.usersettings.UserSettings;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.screenbanner.BannerHistoryProcessor;
import com.galvadex.telefm.webserver.WebServerTimeOut;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class DictionaryModel extends SpiceModel {

    /**
     * Public so that callers can reach it. It decides whether the cached copy may be served and
     * whether the city has changed, and it stores lastCityId, which is sent with the next
     * dictionaries request.
     */
    public DictionaryCacheValidator validator;

    /**
     * Selected city id; -1 is replaced by 1 when the request is built.
     */
    private IntPreference cityId;

    /**
     * Receives deviceSettings.hash after every dictionaries emission, whatever its source.
     */
    private BehaviorSubject<Long> channelHash;

    private BooleanPreference firstUser;

    /**
     * Read only when building the request, where it is divided by 1000 and turned into the offset
     * parameter.
     */
    private LongPreference deltaTime;

    private ScreenBannerHistoryPreference screenBannerHistoryPreference;

    /**
     * Subscribers get the latest value passed to pushNewDate.
     */
    private BehaviorSubject<Long> updatedScheduleForDate;

    private PaidChannelModel paidChannelModel;

    private SponsorModel sponsorModel;

    /**
     * Written only for network-sourced dictionaries, as the inverse of Dictionaries.isPremium.
     */
    private BooleanPreference needToShowAdFlagPreference;

    /**
     * Fed the calendar badge count from network-sourced dictionaries.
     */
    private BehaviorSubject<Integer> badgeCountStream;

    private CacheStringPreference gaidPreference;

    public DictionaryModel(SpiceManager client,
                           Observable<Boolean> isOnline,
                           ExceptionManager exceptionManager,
                           DictionaryCacheValidator validator,
                           IntPreference cityId,
                           BooleanPreference firstUser,
                           BehaviorSubject<Long> channelHash,
                           LongPreference deltaTime,
                           ScreenBannerHistoryPreference screenBannerHistoryPreference,
                           BehaviorSubject<Long> updatedScheduleForDate,
                           PaidChannelModel paidChannelModel,
                           SponsorModel sponsorModel,
                           BooleanPreference needToShowAdFlagPreference,
                           BehaviorSubject<Integer> badgeCountStream,
                           CacheStringPreference gaidPreference)
    {
        super(client, isOnline, exceptionManager);
        this.validator = validator;
        this.cityId = cityId;
        this.channelHash = channelHash;
        this.firstUser = firstUser;
        this.deltaTime = deltaTime;
        this.screenBannerHistoryPreference = screenBannerHistoryPreference;
        this.updatedScheduleForDate = updatedScheduleForDate;
        this.paidChannelModel = paidChannelModel;
        this.sponsorModel = sponsorModel;
        this.needToShowAdFlagPreference = needToShowAdFlagPreference;
        this.badgeCountStream = badgeCountStream;
        this.gaidPreference = gaidPreference;

        // The lock is static, so it is shared by every instance. The first constructed model
        // creates it, and later instances reuse the same object, so cache and DB access stays
        // serialized across instances.
        if (lock == null) {
            lock = new Object();
        }
    }

    /**
     * Guards the load-or-fetch decision in getDictionaries_Schedule and the writes in
     * saveDictionariesToCashAndDB, so a load and an external save cannot interleave their cache
     * and DB writes.
     */
    public static Object lock;

    /**
     * Only raises the first-user flag, when the server reports hash 0; it never clears it, so once
     * set it stays set across later loads.
     */
    private void provideFirstUser(RawDictionaries.DeviceSettings deviceSettings)
    {
        if (deviceSettings.hash == 0)
        {
            firstUser.set(true);
        }
    }

    /**
     * Called only from the Dictionaries constructor, and only for data fetched from the network.
     * DB-restored data passes false and never reaches this method, so stale server times are not
     * used. It hands the server timestamp and the local zone-ignoring time to
     * DateUtils.getCorrectedDelta.
     */
    private static void setDeltaTime(ServerTime time)
    {
        Timber.d("DBGOFFLOADSRV: DictionaryModel setDeltaTime: " + time.getNow() + "; " + time.getTimestamp());
        long currentServerTime = time.getTimestamp();
        long currentTimeIgnoreZone = DateUtils.getCurrentTimeIgnoreZone();
        DateUtils.getCorrectedDelta(currentServerTime, currentTimeIgnoreZone);
    }

    public Observable<List<ChannelCategory>> getProcessedCategories()
    {
        // Filtering and sorting run on the computation scheduler, and results are delivered on the
        // Android main thread for UI use.
        return getDictionaries_Schedule()
                .observeOn(Schedulers.computation())
                .map(dictionaries -> {
                    // Categories that no channel points to are dropped before sorting.
                    List<ChannelCategory> categories = excludeEmptyCategories(dictionaries.channelCategories, dictionaries.channels.values());
                    // The entry named like the all-channels category goes first, and the rest are
                    // ordered by ascending order field. For example, orders 5 and 2 come out as 2
                    // then 5.
                    Collections.sort(categories, (lhs, rhs) ->
                            isAllCategory(lhs) ? -1 : isAllCategory(rhs) ? 1 : (lhs.order - rhs.order)
                    );
                    return categories;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isAllCategory(ChannelCategory category)
    {
        // Compares the name case-insensitively against a fixed literal. A null name would throw
        // here.
        return category.name.equalsIgnoreCase("все");
    }

    public Observable<Integer> getDefaultCategoryId()
    {
        // Switches to the io scheduler after the main-thread hop of getProcessedCategories, so the
        // scan does not run on the UI thread.
        return getProcessedCategories()
                .observeOn(Schedulers.io())
                .map(categories -> {

                    // Stays null when no category has is_default == 1, so subscribers must handle
                    // a null id.
                    Integer result = null;

                    for (ChannelCategory channelCategory : categories)
                    {
                        // The first match in sorted order wins if several categories are flagged.
                        if (channelCategory.is_default == 1)
                        {
                            result = channelCategory.id;
                            break;
                        }
                    }

                    return result;
                });
    }

    public Observable<List<RawDictionaries.GenreType>> getFilterGenres()
    {
        return getDictionaries_Schedule()
                .map(dictionaries -> dictionaries.getFilterGenres());
    }

    public Observable<Boolean> hasMoreChannels(int page, int limit)
    {
        return getDictionaries_Schedule()
                .map(dictionaries -> {
                    // The logged comparison repeats the check in hasMoreChannelsInDictionaries,
                    // but the emitted value comes from that helper.
                    Timber.d("hasMoreChannels, p: " + page + ", l: " + limit + ", d: " + dictionaries.userChannelIds.size() + "((page * limit) < d.userChannelIds.size()): " + ((page * limit) < dictionaries.userChannelIds.size()));
                    return hasMoreChannelsInDictionaries(dictionaries, page, limit);
                })
                .doOnNext(hasMore -> Timber.d("hasMoreChannels, hasMore: " + hasMore))
                ;
    }

    public static boolean hasMoreChannelsInDictionaries(Dictionaries dictionaries, int page, int limit)
    {
        // Pages are counted from the caller's page number times limit. For example, page 2 with
        // limit 20 and 45 user channel ids gives 40 < 45, so true; page 3 gives 60 < 45, so false.
        // Null or empty ids always give false.
        return !CollectionUtils.isEmpty(dictionaries.userChannelIds) && ((page * limit) < dictionaries.userChannelIds.size());
    }

    private List<ChannelCategory> excludeEmptyCategories(List<ChannelCategory> rawCategories, Collection<Channel> channels)
    {
        // Requires a non-empty list. The first raw category is kept unconditionally, and get(0)
        // throws on an empty list.
        List<ChannelCategory> categories = new ArrayList<>(rawCategories.size());
        categories.add(rawCategories.get(0));

        // Each remaining category is kept only if at least one channel has its id as category. The
        // scan stops at the first match, so the cost is at most categories times channels.
        for (ChannelCategory category : rawCategories.subList(1, rawCategories.size())) {
            for (Channel channel : channels) {
                if (channel.category == category.id) {
                    categories.add(category);
                    break;
                }
            }
        }

        return categories;
    }

    // перегруз 1
    // источник данных: 0 - сеть, 1 - кэш, 2 - БД
    public Observable<Dictionaries> getDictionaries_Schedule(boolean force)
    {
        // The lambda receives a backend api instance, and its DictionaryExt result carries both
        // the data and the code of where it came from into the operators below.
        return schedule(
                (api) -> {

                    Dictionaries dictionaries = null;
                    int dataSource = 0;

                    // Everything from the city check to the final store writes happens under the
                    // shared lock, so two concurrent subscribers cannot both decide the cache is
                    // invalid and both rewrite the stores at once.
                    synchronized (lock) {

                        if (force == false) {
                            // проверить на новый город

                            handleNewCity();

                            // получим из кэша, если он валиден
                            if (validator.isDictionaryCacheInvalid()) {
                                // если кэш не действительный - пойдем дальше
                                boolean need_to_try_offline = false;

                                if (NetUtils.isOnline(TvizApp.getApp().getApplicationContext())) {
                                    // A RetrofitError from this first attempt is swallowed and
                                    // turns into the database fallback below. Other exception
                                    // types are not caught here.
                                    try {
                                        dictionaries = loadDictionaryFromNetWork(api);
                                        dataSource = 0;
                                    } catch (RetrofitError e) {

                                        need_to_try_offline = true;
                                    }
                                } else {
                                    need_to_try_offline = true;
                                }


                                if (need_to_try_offline) {
                                    // если не получилось из сети - попробуем из БД
                                    DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
                                    // The instance hash code is passed to the DB helper along with
                                    // a readable database handle.
                                    DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase(), hashCode());

                                    // Если валиден
                                    if (dbDictionary.isDictionariesValid()) {
                                        // Если Устарел и можно обновиться сейчас
                                        if (dbDictionary.isDictionariesOutdated() && NetUtils.isOnline(TvizApp.getApp().getApplicationContext())) {
                                            // This network retry, like the one for an invalid DB,
                                            // is outside the try block, so a RetrofitError here
                                            // propagates as an error of the observable.
                                            dictionaries = loadDictionaryFromNetWork(api);
                                            dataSource = 0;
                                        }
                                        else {
                                            // иначе из базы
                                            dictionaries = getDictionariesFromDB_Schedule(dbDictionary);
                                            dataSource = 2;
                                            // A DB result is also copied into the cache and marked
                                            // valid, so the next call is served from memory
                                            // without touching SQLite.
                                            putDictionariesToCache_Schedule(dictionaries);
                                        }
                                    } else {
                                        // Не валиден
                                        dictionaries = loadDictionaryFromNetWork(api);
                                        dataSource = 0;
                                    }

                                    // Если дат в базе нет - сохраним даты словарей
                                    if (dbDictionary.getDates().size() == 0) {
                                        // Dates are written here only when the table is empty;
                                        // network loads already wrote them through
                                        // putDictionariesToDB_Schedule.
                                        dbDictionary.saveDates(dictionaries);
                                    }
                                }
                            } else {
                                // получим из кэша
                                dictionaries = getDictionariesFromCache_Schedule();
                                dataSource = 1;
                            }
                        }
                        else
                        { // Force = true;
                            // игнорирует кэш, грузим с сервера
                            dictionaries = loadDictionaryFromNetWork(api);
                            dataSource = 0;
                        }
                    }

                    // dataSource decides below whether server-side settings and sponsor banners
                    // are refreshed.
                    return new DictionaryExt(dictionaries, dataSource);

                }, DictionaryExt.class)
                .doOnNext(dictionariesExt -> {

                    // Ad flag, badge count, banner endpoint and web server timeout come only from
                    // fresh network data; cache and DB emissions leave them as they were.
                    if (dictionariesExt.source == 0)
                    {
                        needToShowAdFlagPreference.set(!dictionariesExt.dictionaries.isPremium());
                        badgeCountStream.onNext(dictionariesExt.dictionaries.getCalendarBadge());
                        SponsorBannerService.setEndPoint(TvizApp.getApp().getApplicationContext(), dictionariesExt.dictionaries.getBannerUrl());

                        Timber.d("DBGWEBSRV DictionaryModel: DictionaryExt.NET_SOURCE(); getWebServerTimeOut = " + dictionariesExt.dictionaries.getWebServerTimeOut());
                        WebServerTimeOut.getInstance().setTimeout(dictionariesExt.dictionaries.getWebServerTimeOut());
                    }
                    // First-user detection and the channel hash run for every source, so
                    // subscribers of channelHash see a value after each load.
                    provideFirstUser(dictionariesExt.dictionaries.deviceSettings);
                    channelHash.onNext(dictionariesExt.dictionaries.deviceSettings.hash);
                })
                .flatMap(dictionariesExt -> saveSponsorBanners(dictionariesExt))
                .map(dictionariesExtChanged -> dictionariesExtChanged.dictionaries)
        ;
    }

    private void handleNewCity()
    {
        // When the validator reports a city change, the old city's dictionaries are removed from
        // both the DB and the shared cache before any source is chosen.
        if (validator.isDictionaryNewCity())
        {
            // очистим базу и выкинем из кэша
            DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
            DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase(), hashCode());

            // очистим БД от старых расписаний и меток
            dbDictionary.clearDictionaries();

            // очистим от старых расписний кэш
            TvizApp.cacheHelper.cache.remove(DictionaryCacheHelper.KEY);

        }
    }

    // перегруз 2
    public Observable<Dictionaries> getDictionaries_Schedule()
    {
        return getDictionaries_Schedule(false);
    }

    private Dictionaries getDictionariesFromDB_Schedule(DictionariesDataBaseHelper dbDictionary)
    {
        // Passes false so that DB-restored data does not touch the time delta.
        return new Dictionaries(dbDictionary.getRawDictionaries(), false);
    }

    private Dictionaries loadDictionaryFromNetWork(BackendApiInterface api)
    {
        // The network result is written to the DB first and then to the cache. The cache write is
        // what marks the cache valid and records the city id.
        Dictionaries dictionaries = getDictionariesFromNetwork_Schedule(api);
        // сразу же запишем в БД
        putDictionariesToDB_Schedule(dictionaries);
        // сразу же кэшируем
        putDictionariesToCache_Schedule(dictionaries);
        return dictionaries;
    }

    public Observable<Boolean> setupMiIfNeeded(boolean force)
    {
        // Просто загрузить
        return getDictionaries_Schedule()
                // Если пришло - создать, если необходимо, настройки микроимпульса
                .flatMap(dictionaries -> {
                    // A forced call drops the stored login session before setup, so the session is
                    // rebuilt from the dictionary credentials.
                    if (force)
                        Microimpuls.deleteLogginSession();
                    // The login and password come from the user settings. When the service is
                    // disabled, null is emitted instead of a setup result.
                    return dictionaries.isMicroimpulseEnable() ?
                            paidChannelModel.setupMiFromDictionaries(dictionaries.deviceSettings.userSettings.microimpuls_login,
                                                                     dictionaries.deviceSettings.userSettings.microimpuls_password)
                            : Observable.just(null);
                })
                .flatMap(wasCreated -> Boolean.TRUE.equals(wasCreated) ? paidChannelModel.saveMicroimpulsUser() : Observable.just(true))
                .onErrorReturn(err -> null)
                ;
    }

    /**
     * The user's tariff: the first of all tariffs, as Microimpuls.getTariff keeps it; null when there is none.
     */
    public Observable<UserMITariff> getGetAndUpdateTariff()
    {
        return getGetAndUpdateAllTariffs(false)
                .map(tariffData -> {
                    // A null from the tariff chain, whether from a disabled service or a swallowed
                    // error, maps to a null tariff.
                    if (tariffData == null || tariffData.tariffs == null || tariffData.tariffs.isEmpty())
                        return null;
                    UserMITariff tariff = new UserMITariff();
                    tariff.miTariff = tariffData.tariffs.get(0);
                    tariff.customerIsNew = tariffData.customerIsNew;
                    return tariff;
                });
    }

    public Observable<PaidChannelModel.TariffData> getGetAndUpdateAllTariffs(boolean force)
    {
        return getDictionaries_Schedule()
                .flatMap(dictionaries -> {
                    // As in setupMiIfNeeded, force deletes the login session before tariffs are
                    // requested.
                    if (force)
                        Microimpuls.deleteLogginSession();
                    return dictionaries.isMicroimpulseEnable() ?
                            paidChannelModel.getAllTariffsWithinDictionaries(dictionaries.deviceSettings.userSettings.microimpuls_login,
                                                                             dictionaries.deviceSettings.userSettings.microimpuls_password)
                            :
                            Observable.just(null);
                })
                .flatMap(tariffData -> tariffData.customerIsNew ? paidChannelModel.saveMicroimpulsUser()
                                                                                  .flatMap(result -> result ? getDictionaries_Schedule(true).map(dictionariesForce -> tariffData) : Observable.just(null))
                                                                : Observable.just(tariffData))
                .onErrorReturn(err -> null)
                ;
    }

    public Observable<List<Partner>> getAllPartnersForThisCity()
    {
        return getDictionaries_Schedule()
                .flatMap(dictionaries -> {
                    // The channel map of the current dictionaries is passed so that partners can
                    // be filtered against channels available in this city.
                    return paidChannelModel.getAllPartnersWithFilter(dictionaries.channels);
                });
    }

    public Observable<List<Partner>> getAllPartnersForThisChannelAndCity(int channelId)
    {
        return getDictionaries_Schedule()
                .flatMap(dictionaries -> {
                    return paidChannelModel.getPartnerPackagesForChannel(channelId, dictionaries.channels);
                });
    }

    private Observable<DictionaryExt> saveSponsorBanners(DictionaryExt dictionariesExt)
    {
        // Only network loads fetch sponsor banners; cache and DB emissions pass through unchanged.
        if (dictionariesExt.source == 0)
        {
            return sponsorModel.getBanners()
                    .map(banners -> {
                        // The banner singleton is updated first, because the history refresh reads
                        // its screenBanners.
                        SponsorBanners.getInstance().update(banners);
                        // The stored screen-banner history is reconciled against the new screen
                        // banners and saved back.
                        screenBannerHistoryPreference.save(BannerHistoryProcessor.refreshHistoryToAll(SponsorBanners.getInstance().screenBanners,
                                                                                                      screenBannerHistoryPreference.get()));
                        return dictionariesExt;
                    });
        }
        else
            return Observable.just(dictionariesExt);
    }



    private Dictionaries getDictionariesFromNetwork_Schedule(BackendApiInterface api)
    {
        Dictionaries dictionaries
                = new Dictionaries(getDictionariesFromAPI(api), true);
        return dictionaries;
    }

    private RawDictionaries getDictionariesFromAPI(
            BackendApiInterface api
    )
    {
        return api.getDictionaries(
                SoundLib.getInstance().getDeviceId(),
                (cityId.get() == -1) ? 1 : cityId.get(),
                validator.lastCityId,
                SoundLib.getInstance().getDeviceId(),
                String.valueOf(-deltaTime.get() / 1000 - 10800L /* 3 часа после гринвича*/),
                EnvUtils.getDeviceType(),
                gaidPreference.get()
        );
    }




    private Dictionaries getDictionariesFromCache_Schedule()
    {
        Dictionaries dictionaries =
                TvizApp.cacheHelper.cache.get(DictionaryCacheHelper.KEY);
        return dictionaries;
    }

    private void putDictionariesToCache_Schedule(Dictionaries dictionaries) {
        // Recording the current city as lastCityId and marking the cache valid happen with every
        // cache write, including the DB-to-cache copy.
        TvizApp.cacheHelper.cache.put(DictionaryCacheHelper.KEY, dictionaries);
        validator.lastCityId = cityId.get();
        validator.setCacheValid();
    }

    private void putDictionariesToDB_Schedule(Dictionaries dictionaries)
    {// Сохраним в БД
        DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
        // Writing needs the writable database handle, while the reading paths open a readable one.
        DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getWritableDatabase(), hashCode());

        // Metadata is stored with the current wall-clock time alongside a raw copy rebuilt from
        // the Dictionaries object.
        dbDictionary.saveMetaData(new RawDictionaries(dictionaries), System.currentTimeMillis());
        dbDictionary.saveDates(dictionaries);
    }

    /**
     * Entry point for callers that changed a Dictionaries object and need both stores updated. It
     * takes the same lock as the loader and writes the cache first, then the DB.
     */
    public void saveDictionariesToCashAndDB(Dictionaries dictionaries)
    {
        synchronized (lock)
        {
            putDictionariesToCache_Schedule(dictionaries);
            putDictionariesToDB_Schedule(dictionaries);
        }
    }

    /**
     * Same result as hasMoreChannels, without the logging.
     */
    public Observable<Boolean> hasMoreChannels_Schedule(int page, int l)
    {
        return getDictionaries_Schedule().map(
                    (dictionaries) -> {
                        return hasMoreChannelsInDictionaries(dictionaries, page, l);
                    })
                ;
    }

    public void pushNewDate(Long newDate) {
        updatedScheduleForDate.onNext(newDate);
    }

    public Observable<Boolean> saveMiPurchaseOnServer(String amount, int tariffId, int paymentId)
    {
        // The purchase is saved first, then dictionaries are force-reloaded from the network so
        // the updated user settings are read.
        return paidChannelModel.saveMicroimpulsDate(amount, paymentId, tariffId)
                .flatMap(functionResponce -> getDictionaries_Schedule(true))
                .map(dictionaries ->
                     {
                         Boolean result = false;
                         if (dictionaries.deviceSettings != null)
                         {
                             // A positive hash means the user has channel settings. The dictionary
                             // dates are marked as updating, the channel download service is
                             // started, and the last request time is reset to -1.
                             if (dictionaries.deviceSettings.hash > 0)
                             {
                                 DownloadService.staticMarkDictionaryDatesAsUpdating(dictionaries);
                                 DownloadTask.startAddChannelsDownloadService(TvizApp.getApp().getApplicationContext());
                                 TvizApp.downloadServiceValidator.setLastRequestLocalTime(-1);
                             }

                             // The result is true only when device settings are present and the
                             // hash is positive; missing settings give false.
                             result = (dictionaries.deviceSettings.hash > 0) ? true : false;
                         }
                         return result;
                     }
                );
    }

    /**
     * In-memory form of the dictionaries response: maps keyed by id for lookups, plus mutable
     * user-channel and favorite state shared by the screens that hold this object.
     */
    public static class Dictionaries {

        public List<RawDictionaries.GenreType> genreTypeList;
        /**
         * Guards userChannelIds, userChannels and userChannelsMap in updateUserChannels and
         * getChannelWithUserPreferences.
         */
        public Object lockObject = new Object();
        public Map<Integer, Genre> genres;
        public Map<Integer, City> cities;

        public List<UserChannel> userChannels;
        public Map<Integer, UserChannel> userChannelsMap;
        public Set<Integer> userChannelIds;

        public Map<Integer, Channel> channels;
        public Map<Integer, ChannelCategory> channelCategoriesMap;
        /**
         * Event id mapped to time, built from the favorites list and changed by addAlarm and
         * addAlarms.
         */
        public Map<Long, Long> favorites;

        public RawDictionaries.ServerVersion version;
        public RawDictionaries.DeviceSettings deviceSettings;

        public List<ChannelCategory> channelCategories;
        public Dictionaries() {
        }

        private Dictionaries(RawDictionaries rawDictionaries, boolean isNeedToSetDelta) {
            // Order matters: deviceSettings must be set before getParntersPackageChannels reads
            // the block flag, the package map must exist before obtainChannels reads it, and
            // channels must exist before processUserChannels looks them up.
            deviceSettings = rawDictionaries.deviceSettings;
            channelCategories = rawDictionaries.getChannelsCategories();
            channelCategoriesMap = CollectionUtils.listToMap(rawDictionaries.getChannelsCategories(), entry -> entry.id);

            allPartnerPackages = rawDictionaries.packages;

            parntersPackageChannels = getParntersPackageChannels(allPartnerPackages);
            channels = obtainChannels(rawDictionaries.getChannels());

            genreTypeList = rawDictionaries.genreTypes;
            favorites = CollectionUtils.listToMap(rawDictionaries.getFavorites(),
                    (AlarmEventItem alarm) -> alarm.idEvent,
                    (AlarmEventItem alarm) -> alarm.time);
            genreTypes = genreTypesToMap(rawDictionaries.genreTypes);
            genres = CollectionUtils.listToMap(rawDictionaries.genres, entry -> entry.id);

            cities = CollectionUtils.listToMap(rawDictionaries.getCities(), entry -> entry.id);
            processUserChannels(rawDictionaries);

            scheduleDatesRawList = rawDictionaries.scheduleDates;
            // Converted dates are kept separately from the raw list; scheduleDatesRawList holds
            // the server values.
            scheduleDates = new ArrayList<Long>(rawDictionaries.scheduleDates.size());

            if (isNeedToSetDelta) {
                now = rawDictionaries.getNow();
                DictionaryModel.setDeltaTime(rawDictionaries.getNow());
            }

            Operation.foreach(rawDictionaries.scheduleDates, (Long unixTimeStamp) -> {
                Timber.d("raw dictionaries: " + unixTimeStamp);
                // Each raw value is multiplied by 1000 before DateUtils.getTimeForServer, so a raw
                // 100 is passed as 100000.
                scheduleDates.add(DateUtils.getTimeForServer(unixTimeStamp * 1000));
            });

            nativeBanners_old = rawDictionaries.getNativeBanners();
            screenBanners_old = rawDictionaries.getScreenBanners();
            sponsorBanners_old = rawDictionaries.getSponsorBanners();
        }

        public List<Long> scheduleDatesRawList;
        public List<Long> scheduleDates;


        public List<PartnerPackage> allPartnerPackages;
        public Map<Integer, TypedPackageChannel> parntersPackageChannels;

        private Map<Integer, TypedPackageChannel> getParntersPackageChannels(List<PartnerPackage> packages) {

            Map<Integer, TypedPackageChannel> typedChannels = new HashMap<>();
            boolean microImpulse_block = getMicroimpulsBlockFlag();

            if (packages != null) {

                for (PartnerPackage partnerPackage: packages) {

                    // пакеты типа 1 пропускаем, если микроимпульс заблокирован
                    if (microImpulse_block && partnerPackage.type == 1 ||
                        partnerPackage.channels == null)
                        continue;

                    for (PackageChannel packageChannel : partnerPackage.channels) {

                        // тип канала задает первый пакет, в котором он встретился
                        if (typedChannels.containsKey(packageChannel.id) == false)
                            typedChannels.put(packageChannel.id, new TypedPackageChannel(partnerPackage.type, packageChannel));
                    }
                }
            }

            return typedChannels;
        }

        /**
         * Returns 0 when settings are missing or microimpuls_off is nonzero; otherwise it returns
         * the argument unchanged.
         */
        private int getCorrectedMicroimpulsId(int microimpuls)
        {
            if (deviceSettings == null)
            {
                microimpuls = 0;
            }
            else
            if (deviceSettings.userSettings == null)
            {
                microimpuls = 0;
            }
            else
            if (deviceSettings.userSettings.microimpuls_off != 0)
            {
                microimpuls = 0;
            }
            return microimpuls;
        }

        private boolean getMicroimpulsBlockFlag()
        {
            // Only microimpuls_off == 1 blocks, or missing settings. Other nonzero values do not
            // block here, unlike getCorrectedMicroimpulsId.
            return ((deviceSettings == null) || (deviceSettings.userSettings == null) || (deviceSettings.userSettings.microimpuls_off == 1)) ?
                    true
                    :
                    false;
        }

        private Map<Integer, Channel> obtainChannels(List<Channel> rawChannels) {
            Map<Integer, Channel> channels = CollectionUtils.listToMap(rawChannels,
                    (Channel channel) -> channel.id,
                    (Channel currentChannel) -> {

                                // The raw channel objects are changed in place: each gets the
                                // package type and data from the package map, or -1 when it is in
                                // no package.
                                if (parntersPackageChannels.containsKey(currentChannel.id)) {
                                    currentChannel.packagePartnerType = parntersPackageChannels.get(currentChannel.id).type;
                                    currentChannel.packageChannelData = parntersPackageChannels.get(currentChannel.id).packageChannel.data;
                                } else {
                                    currentChannel.packagePartnerType = -1; // канал не входит ни в один пакет
                                }

                            return currentChannel;
                    }
                );
            return channels;
        }

        private void makeTestDates(RawDictionaries rawDictionaries) {
            rawDictionaries.scheduleDates = new ArrayList<Long>();
            rawDictionaries.scheduleDates.add(1475010000L);
            rawDictionaries.scheduleDates.add(1475096400L);
            rawDictionaries.scheduleDates.add(1475182800L);
            rawDictionaries.scheduleDates.add(1475269200L);

            rawDictionaries.scheduleDates.add(1475355600L);
            rawDictionaries.scheduleDates.add(1475442000L);
            rawDictionaries.scheduleDates.add(1475528400L);

            rawDictionaries.scheduleDates.add(1475614800L);
            rawDictionaries.scheduleDates.add(1475701200L);
            rawDictionaries.scheduleDates.add(1475787600L);
            rawDictionaries.scheduleDates.add(1475874000L);
        }

        public RawDictionaries toRaw() {
            // Builds the raw form back through the RawDictionaries constructor that takes this
            // object.
            return new RawDictionaries(this);
        }

        public int getUserChannelsRealCount() {
            // With no channel dictionary loaded, every user channel id is counted.
            if (channels.size() == 0)
                return userChannelIds.size();

            int counter = 0;
            // Otherwise only ids that exist in the channel map are counted. For example, ids {1,
            // 2, 9} with channels {1, 2} give 2.
            for (Integer idChannel : userChannelIds) {
                if (channels.containsKey(idChannel))
                    ++ counter;
            }
            return counter;
        }

        public ServerTime now;
        public List<Banner> nativeBanners_old;
        public List<Banner> screenBanners_old;
        public List<Banner> sponsorBanners_old;

        public long getTodayDate()
        {
            long result = 0;

            // Returns the first schedule date that DateUtils.isToday accepts, or 0 when none
            // matches.
            for (Long date : scheduleDates) {
                if (DateUtils.isToday(date)) {
                    result = date;
                    break;
                }
            }

            return result;
        }

        public Banner getScreenBannerByChannelId(int id)
        {
            Banner result = null;

            // Linear scan: the first screen banner bound to the channel wins, or null when none
            // matches.
            for (Banner banner : screenBanners_old) {
                if (banner.channel == id) {
                    result = banner;
                    break;
                }
            }

            return result;
        }

        public static Map<Integer, String> genreTypesToMap(List<RawDictionaries.GenreType> genreTypes) {
            Map<Integer, String> map = new HashMap<Integer, String>(genreTypes.size());
            // Maps genre type id to name; a later entry with the same id overwrites an earlier
            // one.
            for (int i = 0, s = genreTypes.size(); i < s; ++i) {
                map.put(genreTypes.get(i).id, genreTypes.get(i).name);
            }
            return map;
        }

        public Map<Integer, String> genreTypes;


        private static Set<Long> getIdsList(List<AlarmEventItem> alarmsHistory) {
            // Null input gives null rather than an empty set; duplicate event ids collapse into
            // one entry.
            if (alarmsHistory == null)
                return null;

            Set<Long> alarmsHistoryKeys = new HashSet<>(alarmsHistory.size());
            for (int i = 0, s = alarmsHistory.size(); i < s; ++i) {
                alarmsHistoryKeys.add(alarmsHistory.get(i).idEvent);
            }

            return alarmsHistoryKeys;
        }

        private void processUserChannels(RawDictionaries rawDictionaries)
        {
            // Missing user settings or channel list leave all three collections empty but
            // non-null, so later code can call clear and contains without null checks.
            if ((rawDictionaries.getDeviceSettings().userSettings == null) || (rawDictionaries.getDeviceSettings().userSettings.channels == null))
            {
                userChannelIds = new HashSet<>();
                userChannels = new ArrayList<>();
                userChannelsMap = new HashMap<>();

                return;
            }

            userChannelIds = new HashSet<>(rawDictionaries.getDeviceSettings().userSettings.channels.size());
            userChannels = new ArrayList<>();
            userChannelsMap = new HashMap<>();

            Channel channel;
            UserChannel newUserChannel;
            for (UserChannel userChannel : rawDictionaries.getDeviceSettings().userSettings.channels)
            {
                channel = Channel.getCopy(channels.get(userChannel.id));

                // User channels whose id has no entry in the channel dictionary are dropped, so
                // the set, list and map hold only known channels.
                if (channel != null) {

                    userChannelIds.add(userChannel.id);

                    newUserChannel = UserChannel.getCopy(userChannel, channel);
                    userChannels.add(newUserChannel);
                    userChannelsMap.put(userChannel.id, newUserChannel);
                }
            }

            // The channel objects attached to the user channels get isAdded set after the lists
            // are built.
            for (UserChannel userChannel : userChannels) {
                if (userChannel.channel != null)
                    userChannel.channel.isAdded = true;
            }
        }

        public boolean addAlarm(long alarmHistoryKey, long alarmHistoryTime, String method)
        {
            // Only the exact string "put" adds or overwrites; any other method removes the key. It
            // returns true in every case.
            if (method.equals("put")) {
                favorites.put(alarmHistoryKey, alarmHistoryTime);
            } else {
                favorites.remove(alarmHistoryKey);
            }
            return true;
        }

        public void addAlarms(List<Long> modifiedAlarms, long alarmHistoryTime, String method)
        {
            // Every listed event gets the same time under "put"; any other method removes them
            // all.
            if (method.equals("put")) {
                for(Long eventId : modifiedAlarms) {
                    favorites.put(eventId, alarmHistoryTime);
                }
            } else {
                for(Long eventId : modifiedAlarms) {
                    favorites.remove(eventId);
                }
            }
        }

        // Заменить пользовательские каналы, с синхронизацией
        public void updateUserChannels(List<UserChannel> channels_for_update)
        {
            synchronized (lockObject)
            {
                // The collections are cleared in place rather than replaced, so references held
                // elsewhere see the new contents.
                userChannelIds.clear();
                userChannels.clear();
                userChannelsMap.clear();

                for(UserChannel channel_for_update : channels_for_update)
                {
                    // The passed UserChannel objects are changed: a missing channel is filled from
                    // the dictionary and isAdded is set. Ids unknown to the dictionary are
                    // dropped.
                    if (channel_for_update.channel == null) // Канал не заполнен - возьмем копию из словаря
                    {
                        Channel channel = Channel.getCopy(channels.get(channel_for_update.id));
                        if (channel != null) {
                            channel_for_update.channel = channel;
                            channel_for_update.channel.isAdded = true;
                            userChannelIds.add(channel_for_update.id);
                            userChannels.add(channel_for_update);
                            userChannelsMap.put(channel_for_update.id, channel_for_update);
                        }
                    }
                    else
                    {
                        channel_for_update.channel.isAdded = true;
                        // A repeated id keeps one entry in the set and the last one in the map,
                        // but appears twice in the list.
                        userChannelIds.add(channel_for_update.id);
                        userChannels.add(channel_for_update);
                        userChannelsMap.put(channel_for_update.id, channel_for_update);
                    }
                }
            }
        }

        public void updateUserSettings(List<UserChannel> channels_for_update, String appTheme, String recom) {

            if (deviceSettings == null) {
                deviceSettings = new RawDictionaries.DeviceSettings();
            }
            if (deviceSettings.userSettings == null) {
                deviceSettings.userSettings = new UserSettings();
            }
            // The stored channel list is always replaced by a new list; null input leaves it
            // empty. The user channel collections of this object are not touched here.
            deviceSettings.userSettings.channels = new ArrayList<>();
            deviceSettings.userSettings.off_recomendations = recom;
            deviceSettings.userSettings.theme = appTheme;
            if (channels_for_update != null) {
                deviceSettings.userSettings.channels.addAll(channels_for_update);
            }
        }

        @Nullable
        public Channel getChannelWithUserPreferences(int channelId)
        {
            synchronized (lockObject)
            {
                Channel channel = Channel.getCopy(channels.get(channelId));
                if (channel == null)
                    return null;

                // isAdded reflects membership in the user's channel ids at the moment of the call,
                // under the same lock as updateUserChannels.
                channel.isAdded = userChannelIds.contains(channelId);

                if (channel.isAdded) {
                    // The user's custom title is taken from the first user channel with this id.
                    for (UserChannel userChannel: userChannels) {
                        if (userChannel.id == channelId) {
                            channel.userTitle = userChannel.userTitle;
                            break;
                        }
                    }
                }

                return channel;
            }
        }

        public List<RawDictionaries.GenreType> getFilterGenres()
        {
            final List<RawDictionaries.GenreType> result;

            // A synthetic entry with id 0 is always first, followed by the genre types flagged
            // isFilter == 1 in their original order.
            RawDictionaries.GenreType allTypes = new RawDictionaries.GenreType();
            allTypes.id = 0;
            allTypes.filterName = "Все жанры";
            allTypes.name = "Все жанры";
            allTypes.color = null;

            result = new ArrayList<>(genreTypeList.size() + 1);
            result.add(allTypes);

            for (RawDictionaries.GenreType type : genreTypeList)
            {
                if (type.isFilter == 1)
                    result.add(type);
            }

            return result;
        }

        public String getBannerUrl()
        {
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return null;
            else
                return deviceSettings.userSettings.banners_url;
        }

        public boolean isPremium()
        {
            // Missing settings count as not premium, so needToShowAdFlagPreference ends up true.
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return false;
            else
                return !deviceSettings.userSettings.needToShowAllAd();
        }

        public boolean isMicroimpulseEnable()
        {
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return false;
            else
                return deviceSettings.userSettings.microimpuls_off == 0; // 1 - отключен, 0 - включен
        }

        public boolean isMicroimpulseBought()
        {
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return false;
            else
                return deviceSettings.userSettings.microimpuls_off == 0 && deviceSettings.userSettings.microimpuls_date > 0; // 1 - отключен, 0 - включен
        }

        public int getCalendarBadge() {
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return 0;
            else
                return deviceSettings.userSettings.calendar_badge;
        }

        public boolean hasPremiere() {
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return false;
            else
                return deviceSettings.userSettings.needToShowPremiere();
        }

        public Set<Integer> getAllBoughtPackageIds()
        {
            Set<Integer> resultList = new HashSet<>();
            if (allPartnerPackages != null)
            {
                for (PartnerPackage partnerPackage: allPartnerPackages) {
                    // A package counts as bought when it is type 1 and has a channel list.
                    if ((partnerPackage.channels != null) && (partnerPackage.type == 1)) {
                        resultList.add(partnerPackage.id);
                    }
                }
            }
            return resultList;
        }

        public boolean isThisPackageIsBought(int id)
        {
            if (allPartnerPackages != null)
            {
                for (PartnerPackage partnerPackage: allPartnerPackages) {
                    // Same test as getAllBoughtPackageIds, applied to a single id.
                    if ((partnerPackage.channels != null) && (partnerPackage.type == 1) && (partnerPackage.id == id))
                    {
                        return true;
                    }
                }
            }
            return false;
        }


        public PartnerPackage getPartnerPackage(int packageId)
        {
            if (allPartnerPackages != null)
            {
                for (PartnerPackage pp : allPartnerPackages) {
                    // Matches on id alone, regardless of type or channels.
                    if (pp.id == packageId)
                        return pp;
                }
            }
            return null;
        }

        public int getWebServerTimeOut()
        {

            // Missing settings give 0, which is passed on as the web server timeout.
            if ((deviceSettings == null) || (deviceSettings.userSettings == null))
                return 0;
            else
            return deviceSettings.userSettings.getWerServerTimeOut();
        }
    }
}
