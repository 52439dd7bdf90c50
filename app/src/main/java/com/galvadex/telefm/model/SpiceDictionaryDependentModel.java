/*
 * Joins cached dictionary data (channels, genres, user channels, favorites) onto server results
 * and keeps per-channel hour offsets in sync between an in-memory cache and the dictionaries
 * database. Subclasses zip their own observables with the dictionaries through the
 * withDictionaries helpers and then call fillInPrograms to decorate each Program with channel
 * titles, logos, broadcast flags, alarm state and genre color. Offsets are read cache-first
 * through getChannelsTimeShifts, which falls back to the database and fills
 * ChannelTimeShiftsCache. Every write goes through saveAllShifts or
 * saveBaseTimeShiftsForAllChannels, which update the cache before persisting.
 */
package com.galvadex.telefm.model;

import android.text.TextUtils;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.dictionaries.Genre;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Func2;

public class SpiceDictionaryDependentModel extends SpiceModel {

  /**
   * Protected so subclasses can read the stored preference; no method in this class reads it.
   */
  protected CacheStringPreference gaidPreference;
  private DictionaryModel dictionaryModel;

  public SpiceDictionaryDependentModel(SpiceManager spiceManager, DictionaryModel dictionaryModel,
      Observable<Boolean> networkState, ExceptionManager exceptionManager,
      CacheStringPreference gaidPreference) {
    super(spiceManager, networkState, exceptionManager);
    this.dictionaryModel = dictionaryModel;
    this.gaidPreference = gaidPreference;
  }

  /**
   * Passes skipErrors as true, unlike withDictionaries_Schedule, which uses DictionaryModel's
   * default overload. zipWith pairs the n-th dictionaries emission with the n-th emission of
   * toObservable, so the zipper runs once per pair.
   */
  protected <T, R> Observable<R> withDictionaries(Observable<T> toObservable, Func2<DictionaryModel.Dictionaries, T, R> zipper) {
    return dictionaryModel.getDictionaries_Schedule(true).zipWith(toObservable, zipper);
  }

  protected <T, R> Observable<R> withDictionaries_Schedule(Observable<T> toObservable, Func2<DictionaryModel.Dictionaries, T, R> zipper) {
    return dictionaryModel.getDictionaries_Schedule().zipWith(toObservable, zipper);
  }

  protected Observable<DictionaryModel.Dictionaries> getDictionaries() {
    return dictionaryModel.getDictionaries_Schedule(true);
  }

  protected Observable<DictionaryModel.Dictionaries> getDictionaries_Schedule() {
    return dictionaryModel.getDictionaries_Schedule();
  }

  protected Observable<DictionaryModel.Dictionaries> getDictionaries_Schedule(boolean skipErrors) {
    return dictionaryModel.getDictionaries_Schedule(skipErrors);
  }

  public void fillInPrograms(List<Program> programs, DictionaryModel.Dictionaries dictionaries) {
    fillInPrograms(programs, dictionaries, 0, false);
  }

  public void fillInPrograms(List<Program> programs, DictionaryModel.Dictionaries dictionaries, boolean disableTimeCorrect) {
    fillInPrograms(programs, dictionaries, 0, disableTimeCorrect);
  }

  public void fillInPrograms(List<Program> programs, DictionaryModel.Dictionaries dictionaries, int channelIdFromRequest) {
    fillInPrograms(programs, dictionaries, channelIdFromRequest, false);
  }

  /**
   * Builds a new list from UserChannel.getCopy results and drops any entry for which getCopy
   * returns null. Offsets are written into the entries of this new list, not into the source list.
   */
  public List<UserChannel> createUserChannelsWithShiftsIfNeeded(List<UserChannel> userChannelsSource, boolean needSetShift) {
    List<UserChannel> userChannels = new ArrayList<>();
    for (UserChannel userChannel : userChannelsSource) {
      UserChannel userChannelCopy = UserChannel.getCopy(userChannel);
      if (userChannelCopy != null) {
        userChannels.add(userChannelCopy);
      }
    }
    if (needSetShift) {
      fillChannelsWithTimeShifts(userChannels);
    }
    return userChannels;
  }

  /**
   * Runs under dictionaries.lockObject so the maps and lists it reads are used under that lock
   * while the programs are filled. When userChannels is null, it returns at once and leaves the
   * programs untouched. A channelIdFromRequest above zero overrides each program's own channelId,
   * and non-positive ids become 0, which skips all channel data.
   */
  public void fillInPrograms(List<Program> programs, DictionaryModel.Dictionaries dictionaries, int channelIdFromRequest, boolean disableTimeCorrect) {
    synchronized (dictionaries.lockObject) {
      if (dictionaries.userChannels == null) {
        return;
      }

      Map<Integer, Channel> channels = dictionaries.channels;
      Map<Integer, String> genreTypes = dictionaries.genreTypes;
      // Shifts are loaded into the copies only when time correction is on. When it is off, the
      // copies are still needed to build the user-title lookup.
      List<UserChannel> userChannels = createUserChannelsWithShiftsIfNeeded(dictionaries.userChannels, !disableTimeCorrect);

      Map<Integer, UserChannel> userChannelMap = CollectionUtils.listToMap(userChannels, (uc) -> uc.id);
      Channel channel;
      UserChannel userChannel;
      boolean pendingClear = false;
      for (Program program : programs) {
        int channelId;
        if (channelIdFromRequest > 0) {
          channelId = channelIdFromRequest;
        } else if (program.channelId > 0) {
          channelId = program.channelId;
        } else {
          channelId = 0;
        }

        program.channelId = channelId;
        if (channelId > 0) {
          channel = channels.get(channelId);
          // A single unknown channel id empties the whole list, including programs already filled
          // earlier in the loop, rather than skipping just that program.
          if (channel == null) {
            // прервем цикл и очистим программы
            pendingClear = true;
            break;
          } else {
            userChannel = userChannelMap.get(channel.id);
            program.channelTitle = channels.get(channelId).name;
            if (userChannel != null && !TextUtils.isEmpty(userChannel.userTitle)) {
              program.channelOnlyUserTitle = userChannel.userTitle;
            }

            // timeShift is in hours and is converted by multiplying by 3600. For example, a shift
            // of -2 moves startsAt and finishesAt back by 7200.
            if (!disableTimeCorrect && userChannel != null && userChannel.timeShift != 0) {
              program.startsAt = program.startsAt + (userChannel.timeShift * 3600);
              program.finishesAt = program.finishesAt + (userChannel.timeShift * 3600);
            }

            program.channelLogoBlack = channel.logoBlack;
            program.channelLogoWhite = channel.logoWhite;
            program.broadcast = channel.getBroadcastURL();
            program.broadcast_html = channel.getBroadcastHTML();
            program.hasFreeBroadcast = channel.hasFreeBroadcast();
            program.hasPaidMiBroadcast = channel.hasPaidMiBroadcast();
            program.hasBlockedBroadcast = channel.hasBlockedBroadcast();
            program.channelPackagePartnerType = channel.packagePartnerType;
            if (program.hasPaidMiBroadcast) {
              program.miChannelId = channel.getMiNumber();
            }

            // Favorites are keyed by program id. A hit marks the program as having an alarm and
            // copies the stored value into alarmTimeShift.
            if (dictionaries.favorites != null && dictionaries.favorites.containsKey(program.id)) {
              program.setAlarm = true;
              program.alarmTimeShift = dictionaries.favorites.get(program.id).longValue();
            }
          }
        }

        // genreType may end up null if the map has no entry for the id. The color comes from a
        // linear scan of genreTypeList, and the first matching id wins.
        if (program.genreTypeId > 0) {
          program.genreType = genreTypes.get(program.genreTypeId);
          for (RawDictionaries.GenreType gtype : dictionaries.genreTypeList) {
            if (gtype.id == program.genreTypeId) {
              program.genreColor = gtype.color;
              break;
            }
          }
        }
      }

      if (pendingClear) {
        programs.clear();
      }
    }
  }

  public Observable<List<UserChannel>> getUserChannels() {
    return getUserChannels(false);
  }

  /**
   * A null userChannels list gives an empty result instead of failing. Offsets are always applied
   * here, unlike in fillInPrograms, where they depend on disableTimeCorrect.
   */
  public Observable<List<UserChannel>> getUserChannels(boolean skipErrors) {
    return getDictionaries_Schedule(skipErrors).map(dictionaries -> {
      List<UserChannel> userChannels = new ArrayList<>();
      for (UserChannel userChannel : dictionaries.userChannels != null ? dictionaries.userChannels : new ArrayList<UserChannel>()) {
        UserChannel userChannelCopy = UserChannel.getCopy(userChannel);
        if (userChannelCopy != null) {
          userChannels.add(userChannelCopy);
        }
      }

      fillChannelsWithTimeShifts(userChannels);
      return userChannels;
    });
  }

  /**
   * The offset map is keyed by Long, so the int channel id is boxed to Long before lookup.
   * Channels with no entry keep whatever timeShift their copy already had.
   */
  protected void fillChannelsWithTimeShifts(List<UserChannel> userChannels) {
    Map<Long, Integer> timeShifts = getChannelsTimeShifts();

    if (timeShifts != null) {
      for (UserChannel userChannel : userChannels) {
        Long userChannelId = Long.valueOf(userChannel.id);
        if (timeShifts.containsKey(userChannelId)) {
          userChannel.timeShift = timeShifts.get(userChannelId);
        }
      }
    }
  }

  /**
   * Reads the cache first and falls back to the database only on a cache miss. A null result from
   * the database is not cached, so the next call queries the database again.
   */
  public Map<Long, Integer> getChannelsTimeShifts() {
    Map<Long, Integer> timeShifts = ChannelTimeShiftsCache.getTimeShifts();
    if (timeShifts == null) {
      DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp()
          .getApplicationContext());
      DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getWritableDatabase());
      timeShifts = dbDictionary.getChannelTimeShifts();
      if (timeShifts != null) {
        ChannelTimeShiftsCache.setTimeShifts(timeShifts);
      }
    }

    return timeShifts;
  }

  /**
   * Returns null both when no offsets are stored and when this channel has none, so callers cannot
   * tell 0 from absent.
   */
  public Integer getOneChannelTimeShifts(Long userChannelId) {
    Map<Long, Integer> timeShifts = getChannelsTimeShifts();
    if (timeShifts != null && timeShifts.containsKey(userChannelId)) {
      return timeShifts.get(userChannelId);
    }
    return null;
  }


  /**
   * Updates the cache before writing to the database, so readers see the new offsets even while
   * the write is in progress.
   */
  private void saveAllShifts(Map<Long, Integer> sortedTimeShifts) {
    ChannelTimeShiftsCache.setTimeShifts(sortedTimeShifts);

    DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp()
        .getApplicationContext());
    DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getWritableDatabase(), hashCode());
    dbDictionary.saveChannelTimeShifts(sortedTimeShifts);
  }

  /**
   * Rebuilds the whole offset map from the given list, so any channel missing from the list loses
   * its stored offset once saveAllShifts persists the map.
   */
  protected void saveChannelTimeShiftsFromUserChannelList(List<UserChannel> userChannals) {
    Map<Long, Integer> sortedTimeShifts = CollectionUtils.listToMap(userChannals, (uc) -> Long.valueOf(uc.id),
        (uc) -> uc.timeShift);
    saveAllShifts(sortedTimeShifts);
  }

  /**
   * Puts the value into the map returned by getChannelsTimeShifts, which may be the cached
   * instance itself, and then rewrites all offsets.
   */
  protected void saveOneChannelTimeShift(int channelId, int shift) {
    Map<Long, Integer> timeShifts = getChannelsTimeShifts();
    if (timeShifts == null) {
      timeShifts = new HashMap<>();
    }
    timeShifts.put((long) channelId, shift);
    saveAllShifts(timeShifts);
  }

  /**
   * Stores one base offset for all channels, separate from the per-channel map, in both the cache
   * and the database.
   */
  protected void saveBaseTimeShiftsForAllChannels(int shift) {
    ChannelTimeShiftsCache.setBaseShift(shift);

    DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp()
        .getApplicationContext());
    DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getWritableDatabase(), hashCode());
    dbDictionary.saveBaseTimeShifts(shift);
  }

  /**
   * Prunes offsets for channels no longer in userChannelsIds. Long keys are narrowed with intValue
   * to match the Integer set.
   */
  protected void updateChannelsInShiftCacheByChannelsId(Set<Integer> userChannelsIds) {
    Map<Long, Integer> timeShifts = getChannelsTimeShifts();
    if (timeShifts == null) {
      return;
    }
    // Ids are collected first and removed in a second loop, because removing entries while
    // iterating the entry set would break that iteration.
    List<Long> idsToDelete = new ArrayList<>();
    for (Map.Entry<Long, Integer> shiftEntry : timeShifts.entrySet()) {
      if (!userChannelsIds.contains(shiftEntry.getKey().intValue())) {
        idsToDelete.add(shiftEntry.getKey());
      }
    }
    for (Long idToDel : idsToDelete) {
      timeShifts.remove(idToDel);
    }
    // Writes only when something was removed, which avoids a database write when the stored
    // offsets are already consistent.
    if (idsToDelete.size() != 0) {
      saveAllShifts(timeShifts);
    }
  }

  /**
   * Keeps the order of ids and silently skips ids that are absent from the channel map. A null
   * channel map yields an empty list.
   */
  public Observable<List<Channel>> getAllChannelsWithId(List<Integer> ids) {
    return getDictionaries_Schedule(false).map(dictionaries -> {
      List<Channel> resultChannels = new ArrayList<>();
      if (dictionaries.channels != null) {
        for (Integer chId : ids) {
          if (dictionaries.channels.containsKey(chId)) {
            resultChannels.add(dictionaries.channels.get(chId));
          }
        }
      }
      return resultChannels;
    });
  }

  /**
   * Clears TvizApp.cacheHelper before subscribing, then reads the theme from the device's user
   * settings in the dictionaries.
   */
  public Observable<String> getUserTheme() {
    TvizApp.cacheHelper.clearCache();
    return getDictionaries_Schedule().map(dictionaries -> dictionaries.deviceSettings.userSettings.theme);
  }

  public DictionaryModel getDictionaryModel() {
    return dictionaryModel;
  }

  /**
   * Returns the first user channel whose id matches, whose channel object is non-null and whose
   * userTitle is non-empty. Otherwise it emits an empty string.
   */
  public Observable<String> getUserChannelTitle(int channel_id) {
    return getDictionaries_Schedule().map(dictionaries -> {
      for (UserChannel channel : dictionaries.userChannels) {
        if (channel.channel != null && channel.id == channel_id && !TextUtils.isEmpty(channel.userTitle)) {
          return channel.userTitle;
        }
      }
      return "";
    });
  }

  /**
   * Looks each item's genreId up in the genres map. Items with an unknown genre keep their
   * existing genreName.
   */
  protected void fillGenres(DictionaryModel.Dictionaries dictionaries, List<PremiereInfo> items) {
    for (PremiereInfo premiereInfo : items) {
      Genre genre = dictionaries.genres.get(premiereInfo.genreId);
      if (genre != null) {
        premiereInfo.genreName = genre.name;
      }
    }
  }
}
