/*
 * Serves the TV channel catalogue and the user's own channel list from the dictionaries loaded by
 * the parent model, and sends edits to that list to the backend. Query methods map a dictionaries
 * observable into filtered, title-sorted channel lists. Edit methods build a new UserChannel list
 * and send it, with the current theme and recommendation setting, through performUpdate or
 * performUpdate_New; the result is applied locally and its hash is emitted on
 * userChannelUpdateSubject. The static lock serializes the _New update path across instances, and
 * time-shift setters write through the parent before signalling updateShiftTime.
 */
package com.galvadex.telefm.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.AppWidgetBroadcast;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.view.search.QueryUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class ChannelModel extends SpiceDictionaryDependentModel {

  private Gson gson;
  private IntPreference cityId;
  /**
   * Receives the hash returned by the backend after a channel-list update, so subscribers can
   * reload the user's channels.
   */
  private BehaviorSubject<Long> userChannelUpdateSubject;
  private BooleanPreference showRecommendation;
  /**
   * Emits true each time channel time shifts may have changed.
   */
  private BehaviorSubject<Boolean> updateShiftTime;

  public ChannelModel(SpiceManager serviceManager,
                      DictionaryModel dictionaryModel,
                      Observable<Boolean> networkState,
                      ExceptionManager exceptionManager,
                      IntPreference cityId,
                      BehaviorSubject<Long> userChannelUpdateSubject,
                      BooleanPreference showRecommendation,
                      BehaviorSubject<Boolean> updateShiftTime,
                      CacheStringPreference gaidPreference) {
    super(serviceManager, dictionaryModel, networkState, exceptionManager, gaidPreference);
    this.cityId = cityId;
    this.userChannelUpdateSubject = userChannelUpdateSubject;
    this.updateShiftTime = updateShiftTime;
    this.showRecommendation = showRecommendation;
    // Only fields marked with @Expose are written into the settings JSON sent by the update
    // requests.
    this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    // The lock is static: the first instance created sets it and later instances reuse it, so all
    // of them synchronize on one monitor.
    if(lock == null)
      lock = new Object();
  }

  /**
   * A categoryId of 0 means every category; q keeps only channels whose name contains a
   * case-insensitive match of the query, and an empty q keeps all. The result carries isAdded
   * flags and follows sortChannels' order and exclusions.
   */
  public Observable<List<Channel>> getChannelsByCategory(final int categoryId, final String q) {
    Timber.d("getChannelsByCategory: " + categoryId + ", q:" + q);
    return getDictionaries().map(dictionaries -> {
      // Only an initial size hint: the whole catalogue when no category is given, otherwise a
      // fixed guess of 24.
      final int capacity = categoryId == 0 ? dictionaries.channels.size() : 24;
      final boolean isQueryEmpty = TextUtils.isEmpty(q);
      final Pattern queryPattern = QueryUtils.getCaseInsensitivePattern(q);

      final Map<String, Channel> channelsByCategory = new HashMap<>(capacity);
      final List<String> channelTitles = new ArrayList<>(capacity);

      Func1<Channel, Boolean> filter = categoryId != 0 ?
              channel -> channel.category == categoryId
                      && (isQueryEmpty || !isQueryEmpty && queryPattern.matcher(channel.name).find()) :
              channel -> isQueryEmpty || !isQueryEmpty && queryPattern.matcher(channel.name).find();

      // Keys are name plus id, so two channels sharing a name stay separate; for example "News"
      // with id 5 becomes "News5".
      filterChannels(dictionaries.channels.values(), filter, channelsByCategory, channelTitles);

      // The flag is written on the Channel objects held in the dictionaries themselves, so every
      // holder of those objects sees the new value.
      for (Channel channel : channelsByCategory.values()) {
        if (dictionaries.userChannelIds.contains(channel.id)) {
          channel.isAdded = true;
        }
        else {
          channel.isAdded = false;
        }
      }

      return sortChannels(channelsByCategory, channelTitles);
    });
  }

  /**
   * Picks the channels whose getMiNumber() appears in miIds; each check scans the list, so the
   * cost grows with catalogue size times list size.
   */
  public Observable<List<Channel>> getAllChannelsWithMiId(final List<Integer> miIds) {
    return getDictionaries_Schedule().map(dictionaries -> {
      final Map<String, Channel> channelsWithMiId = new HashMap<>(miIds.size());
      final List<String> channelTitles = new ArrayList<>(miIds.size());

      filterChannels(dictionaries.channels.values(), channel -> miIds.contains(channel.getMiNumber()), channelsWithMiId, channelTitles);

      return sortChannels(channelsWithMiId, channelTitles);
    });
  }

  /**
   * Emits null rather than an error when the id is not in the catalogue.
   */
  public Observable<Channel> getChannelById(int channelId) {
    return getDictionaries_Schedule(false)
            .map(dictionaries -> dictionaries.channels.containsKey(channelId) ? dictionaries.channels.get(channelId) : null);
  }

  /**
   * Same filtering and isAdded marking as getChannelsByCategory, but the dictionaries come from
   * getDictionaries_Schedule and nothing is logged.
   */
  public Observable<List<Channel>> getChannelsByCategory_New(final int categoryId, final String q) {
    return getDictionaries_Schedule().map(dictionaries -> {
      final int capacity = categoryId == 0 ? dictionaries.channels.size() : 24;
      final boolean isQueryEmpty = TextUtils.isEmpty(q);
      final Pattern queryPattern = QueryUtils.getCaseInsensitivePattern(q);

      final Map<String, Channel> channelsByCategory = new HashMap<>(capacity);
      final List<String> channelTitles = new ArrayList<>(capacity);

      Func1<Channel, Boolean> filter = categoryId != 0 ?
              channel -> channel.category == categoryId
                      && (isQueryEmpty || !isQueryEmpty && queryPattern.matcher(channel.name).find()) :
              channel -> isQueryEmpty || !isQueryEmpty && queryPattern.matcher(channel.name).find();

      filterChannels(dictionaries.channels.values(), filter, channelsByCategory, channelTitles);

      for (Channel channel : channelsByCategory.values()) {
        if (dictionaries.userChannelIds.contains(channel.id)) {
          channel.isAdded = true;
        }
        else {
          channel.isAdded = false;
        }
      }

      return sortChannels(channelsByCategory, channelTitles);
    });
  }

  /**
   * Sorts the name+id keys in plain String order, which is case-sensitive and compares ids as
   * text. For example, "News10" comes before "News9". Channels for which noSchedule() is true are
   * dropped from the result.
   */
  @NonNull
  private List<Channel> sortChannels(Map<String, Channel> channelsByCategory, List<String> channelTitles) {
    Collections.sort(channelTitles);
    List<Channel> sortedChannelsByCategory = new ArrayList<>(channelTitles.size());
    for (String title : channelTitles) {
      Channel channel = channelsByCategory.get(title);
      if (!channel.noSchedule()) {
        sortedChannelsByCategory.add(channel);
      }
    }
    return sortedChannelsByCategory;
  }

  /**
   * Appends to the two collections passed in rather than returning new ones, so callers must
   * supply empty ones; both get the same name+id key for each match.
   */
  private void filterChannels(
          final Collection<Channel> allChannels,
          final Func1<Channel, Boolean> filter,
          final Map<String, Channel> channelsByCategory,
          final List<String> channelTitles) {

    for (Channel channel : allChannels) {
      if (filter.call(channel)) {
        channelTitles.add(channel.name + channel.id);
        channelsByCategory.put(channel.name + channel.id, channel);
      }
    }
  }

  /**
   * Returns a copy of the first user channel whose userTitle equals number, so callers can edit it
   * without touching the dictionaries; emits null when none matches. TextUtils.equals treats two
   * nulls as equal, so a null number matches an untitled channel.
   */
  public Observable<UserChannel> checkSameUserTitles(final String number) {
    return getDictionaries_Schedule().map(dictionaries -> {
      for(UserChannel c : dictionaries.userChannels) {
        if(c!=null)
          if(TextUtils.equals(c.userTitle, number))
            return UserChannel.getCopy(c);
      }
      return null;
    });
  }

  /**
   * Finds the first user channel whose catalogue channel has this name and a non-empty custom
   * title; emits an empty string when there is none.
   */
  public Observable<String> getUserChannelTitle(final String nameChannel) {
    return getDictionaries_Schedule().map(dictionaries -> {
      for(UserChannel c : dictionaries.userChannels) {
        if(c.channel!=null)
          if(TextUtils.equals(c.channel.name, nameChannel))
            if(!TextUtils.isEmpty(c.userTitle))
              return c.userTitle;
      }
      return "";
    });
  }

  /**
   * Shared monitor for performUpdate_New, assigned by the first constructor call.
   */
  public static Object lock = null;

  /**
   * Sends the user list without the given ids through performUpdate; the work runs on the io
   * scheduler and the result arrives on the main thread.
   */
  public Observable<Boolean> delete(final Context context, final List<Integer> ids) {
    return getDictionaries_Schedule().flatMap(dictionaries ->
            performUpdate(context, dictionaries, deleteFromChannels(ids, dictionaries)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Keeps copies of the user channels whose id is not in ids; any entry for which getCopy returns
   * null is dropped from the list sent.
   */
  @NonNull
  private List<UserChannel> deleteFromChannels(List<Integer> ids, DictionaryModel.Dictionaries dictionaries) {
    List<UserChannel> channels = new ArrayList<>(dictionaries.userChannels.size());
    for (UserChannel channel : dictionaries.userChannels) {
      if (!ids.contains(channel.id)) {
        UserChannel c = UserChannel.getCopy(channel);
        if(c!=null)
          channels.add(c);
      }
    }
    return channels;
  }

  /**
   * Same filtering as deleteFromChannels, used by delete_New.
   */
  private List<UserChannel> getChannelListAfterDeletion(List<Integer> ids, DictionaryModel.Dictionaries dictionaries) {
    List<UserChannel> channels = new ArrayList<>(dictionaries.userChannels.size());
    for (UserChannel channel : dictionaries.userChannels) {
      if (!ids.contains(channel.id)) {
        UserChannel c = UserChannel.getCopy(channel);
        if(c!=null)
          channels.add(c);
      }
    }
    return channels;
  }

  /**
   * Unlike the delete helpers, existing entries are kept as the same objects, not copies. Each new
   * id is inserted at the front, so ids [3, 7] give 7, 3, then the old list.
   */
  private List<UserChannel> getChannelListAfterAdding(List<Integer> ids, DictionaryModel.Dictionaries dictionaries) {
    List<UserChannel> channels = new ArrayList<>(dictionaries.userChannels);
    for (Integer id:ids)
    {
      if (!dictionaries.userChannelIds.contains(id)) {
        channels.add(0, new UserChannel(id));
      }
    }
    return channels;
  }

  /**
   * Single-id form of add; it adds id only when it is not already in the user list.
   */
  public Observable<Boolean> add(final Context context, final int id) {
    return getDictionaries().flatMap(dictionaries ->
            performUpdate(context, dictionaries, addToChannels(id, dictionaries)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }


  public Observable<Boolean> add(final Context context, final List<Integer> ids) {
    return getDictionaries().flatMap(dictionaries ->
            performUpdate(context, dictionaries, addToChannels(ids, dictionaries)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Membership is decided by UserChannel.equals between the stored entries and a fresh
   * UserChannel(id).
   */
  public List<UserChannel> addToChannels(int id, DictionaryModel.Dictionaries dictionaries) {
    List<UserChannel> channels = new ArrayList<>(dictionaries.userChannels);
    UserChannel channel = new UserChannel(id);
    if (!dictionaries.userChannels.contains(channel)) {
      UserChannel c = UserChannel.getCopy(channel);
      if(c!=null)
        channels.add(0, c);
    }
    return channels;
  }

  /**
   * Each id is checked against the original list, and new entries go to the front in reverse order
   * of ids.
   */
  public List<UserChannel> addToChannels(List<Integer> ids, DictionaryModel.Dictionaries dictionaries) {
    List<UserChannel> channels = new ArrayList<>(dictionaries.userChannels);
    for (Integer id:ids) {
      UserChannel channel = new UserChannel(id);
      if (!dictionaries.userChannels.contains(channel)) {
        channels.add(0, new UserChannel(id));
      }
    }
    return channels;
  }

  /**
   * Sends the caller's list as is; only the inner request is moved to the io scheduler.
   */
  public Observable<Boolean> update(final Context context, final List<UserChannel> channels) {
    return getDictionaries().flatMap(dictionaries ->
            performUpdate(context, dictionaries, channels).subscribeOn(Schedulers.io())
    ).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Clears the app cache when the request is built and sends the device id twice, the city id, the
   * settings JSON and the gaid value. The recommendation field is "0" when showRecommendation is
   * on and "1" when it is off. Emits true only for a positive hash.
   */
  protected Observable<Boolean> performUpdate(Context context, DictionaryModel.Dictionaries dictionaries, List<UserChannel> channels) {
    TvizApp.cacheHelper.clearCache();

    return schedule(api -> api.updateChannels(
            SoundLib.getInstance().getDeviceId(),
            cityId.get(),
            SoundLib.getInstance().getDeviceId(),
            gson.toJson(new BackendApiInterface.SettingsSaveContainer(
                    channels,
                    AppTheme.getThemeString(AppTheme.getInstance().getCurrentTheme()),
                    showRecommendation.get()?"0":"1"
            )),
            gaidPreference.get()), BackendApiInterface.RawChannelUpdateContainer.class)
            .map(response -> {
              // Applied and emitted whatever the hash is, unlike performUpdate_New, which applies
              // changes only on a positive hash.
              dictionaries.updateUserChannels(channels);
              updateChannelsInShiftCache(dictionaries);
              userChannelUpdateSubject.onNext(response.hash);
              return response.hash > 0;
            });
  }

  /**
   * The outer lock covers only building the request observable, not its execution. The response is
   * handled on io under the same lock, so saving dictionaries to the cache and database is
   * serialized across instances. Returns the raw hash, with values of 0 or less meaning failure.
   */
  protected Observable<Long> performUpdate_New(Context context, List<UserChannel> channels, DictionaryModel.Dictionaries dictionaries) {

    synchronized (lock) {

      Timber.d("DBGOFFLOADSRV: ChannelModel performUpdate_New() call; channels size = " + channels.size() + "; offthread " + Thread.currentThread().getName());

      // Read once so that the values sent to the backend and the values stored locally cannot
      // differ.
      final String appThemeValue = AppTheme.getThemeString(AppTheme.getInstance().getCurrentTheme());
      final String recommendationValue = showRecommendation.get() ? "0" : "1";
      return schedule(api -> api.updateChannels(
              SoundLib.getInstance().getDeviceId(),
              cityId.get(),
              SoundLib.getInstance().getDeviceId(),
              gson.toJson(new BackendApiInterface.SettingsSaveContainer(
                      channels,
                      appThemeValue,
                      recommendationValue
              )),
              gaidPreference.get()), BackendApiInterface.RawChannelUpdateContainer.class)
              .observeOn(Schedulers.io())
              .map(response -> {
               synchronized (lock) {
                Timber.d("DBGOFFLOADSRV: ChannelModel performUpdate_New() API response " + (response.hash > 0 ? "success" : "failed"));
                if (response.hash > 0) {
                  dictionaries.updateUserChannels(channels);
                  dictionaries.updateUserSettings(channels, appThemeValue, recommendationValue);
                  // Stores the new hash so the saved dictionaries reflect the server's current
                  // settings version.
                  dictionaries.deviceSettings.hash = response.hash;
                  getDictionaryModel().saveDictionariesToCashAndDB(dictionaries);
                  updateChannelsInShiftCache(dictionaries);
                }
                return response.hash;
               }
              });
    }
  }

  /**
   * Emits on userChannelUpdateSubject and refreshes the widget on success, and also on failure
   * when needToChangeLocal is set; in that case the emitted hash can be 0 or negative. The Boolean
   * returned still reports only success.
   */
  public Observable<Boolean> update_New(final Context context,
                                        final List<UserChannel> channels,
                                        boolean needToChangeLocal) {
    Timber.d("DBGOFFEDIT: ChannelModel update_New() call; thread " + Thread.currentThread().getName());

    return getDictionaries_Schedule()
            .flatMap(dictionaries -> performUpdate_New(context, channels, dictionaries))
            .observeOn(AndroidSchedulers.mainThread())
            .map(hash -> {
              if(hash > 0 || needToChangeLocal) {
                userChannelUpdateSubject.onNext(hash);
                AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
              }
              return hash > 0; })
            .subscribeOn(Schedulers.io());
  }

  /**
   * Sends the user list minus the given ids. On success with needToChangeLocal, the widget refresh
   * and the reset of the last request time to -1 run on the io thread, before the switch to the
   * main thread.
   */
  public Observable<Boolean> delete_New(final Context context,
                                        final List<Integer> channel_ids_to_delete,
                                        boolean needToChangeLocal) {
    return getDictionaries_Schedule()
            .flatMap(dictionaries -> {
              List<UserChannel> channelsAfterDeletion = getChannelListAfterDeletion(channel_ids_to_delete, dictionaries);
              return performUpdate_New(context, channelsAfterDeletion, dictionaries).doOnNext(hash -> {
                if(hash > 0 && needToChangeLocal){
                  AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
                  TvizApp.downloadServiceValidator.setLastRequestLocalTime(-1);
                }
              });
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(hash -> {
              Timber.d("DBGOFFEDIT: ChannelModel performUpdate_New() finished; success " + (hash > 0) + "; thread " + Thread.currentThread().getName());
              if(hash > 0)
                userChannelUpdateSubject.onNext(hash);
              return hash > 0; })
            .subscribeOn(Schedulers.io());
  }

  /**
   * Sends the list with new ids at the front. On success with needToChangeLocal, it marks the
   * dictionary dates as updating and starts the download service for the added channels.
   */
  public Observable<Boolean> add_New(final Context context,
                                     final List<Integer> channel_ids_to_add,
                                     boolean needToChangeLocal) {
    return getDictionaries_Schedule()
            .flatMap(dictionaries -> {
              List<UserChannel> channelsAfterAdding = getChannelListAfterAdding(channel_ids_to_add, dictionaries);
              return performUpdate_New(context, channelsAfterAdding, dictionaries).doOnNext(hash -> {
                if(hash > 0 && needToChangeLocal) {
                  DownloadService.staticMarkDictionaryDatesAsUpdating(dictionaries);
                  DownloadTask.startAddChannelsDownloadService(context);
                  TvizApp.downloadServiceValidator.setLastRequestLocalTime(-1);
                }
              });
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(hash -> {
              Timber.d("DBGOFFEDIT: ChannelModel performUpdate_New() finished; success " + (hash > 0) + "; thread " + Thread.currentThread().getName());
              if(hash > 0)
                userChannelUpdateSubject.onNext(hash);
              return hash > 0; })
            .subscribeOn(Schedulers.io());
  }

  /**
   * True when any channel has a non-zero shift; a null or empty map gives false. For example,
   * shifts {1:0, 2:60} give true.
   */
  public boolean hasAtLeastOneTimeShift() {
    Map<Long, Integer> shifts = this.getChannelsTimeShifts();
    if (shifts == null || shifts.size() == 0)
      return false;

    List<Integer> shiftList  = CollectionUtils.mapToList(shifts, (k, v) -> v);

    for (Integer shift : shiftList) {
      if (shift != 0)
        return true;
    }
    return false;
  }

  /**
   * Must run after updateUserChannels, so the shift cache is rebuilt for the ids of the new list.
   */
  protected void updateChannelsInShiftCache(DictionaryModel.Dictionaries dictionaries) {
    updateChannelsInShiftCacheByChannelsId(dictionaries.userChannelIds);
    updateShiftTime.onNext(true);
  }

  /*
  * update cache with channel shifts
  */
  public void saveChannelTimeShifts(List<UserChannel> userChannels) {
    // Writes the shifts, then signals updateShiftTime so that listeners reload.
    saveChannelTimeShiftsFromUserChannelList(userChannels);
    updateShiftTime.onNext(true);
  }

  /* update cache with channel shifts */
  public void saveOneChannelTimeShift(int id, int shift, boolean update_widget) {
    // The parent stores the shift; the widget is refreshed only when update_widget is true.
    super.saveOneChannelTimeShift(id, shift);
    updateShiftTime.onNext(true);
    if(update_widget)
      AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
  }

  @Override
  public void saveBaseTimeShiftsForAllChannels(int shift) {
    // After the parent stores the base shift, listeners are told to reload.
    super.saveBaseTimeShiftsForAllChannels(shift);
    updateShiftTime.onNext(true);
  }

  /**
   * Checks the cache first, then the database, caching any value found. When the database has
   * none, 0 is returned but not cached, so the next call queries the database again.
   */
  public Integer getBaseTimeShiftsForAllChannels() {
    Integer result = ChannelTimeShiftsCache.getBaseShift();
    if (result == null) {
      DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
      // The database is read synchronously on the calling thread.
      DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getWritableDatabase(), this.hashCode());
      result = dbDictionary.getBaseTimeShifts();
      if (result != null)
        ChannelTimeShiftsCache.setBaseShift(result);
      else
        result = 0;
    }
    return result;
  }
}
