/*
 * Builds per-channel TV schedules for a paged list screen, a home-screen widget and a
 * single-channel view, reading either from the backend API or from the local schedule database
 * through ChannelProvider. Each public method first waits for the dictionaries observable, then
 * gets raw ChannelSchedule lists, fills their programs in from the dictionaries, and filters them
 * by genre and time window with filterScheduleFunc2. A schedule day runs past midnight to 05:00 of
 * the next calendar day, so programs near midnight can belong to two days. Params is shared
 * mutable state: getChannelSchedule and getSchedule_New overwrite its date.
 */
package com.galvadex.telefm.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.entry.DataBaseChannel;
import com.galvadex.telefm.database.entry.DataBaseProgram;
import com.galvadex.telefm.model.BackendApiInterface.RawScheduleContainer;
import com.galvadex.telefm.model.DictionaryModel.Dictionaries;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import static com.galvadex.telefm.util.collection.CollectionUtils.isEmpty;
import static com.galvadex.telefm.util.date.Common.toUnixTimestamp;
import static com.galvadex.telefm.util.date.DateUtils.getCurrentTime;
import static com.galvadex.telefm.util.date.DateUtils.getLocalDate;
import static com.galvadex.telefm.util.date.DateUtils.isToday;

/**
 * Schedule model.
 */
public class ScheduleModel extends SpiceDictionaryDependentModel {
	/**
	 * Milliseconds, used by getPairForToday for a window of eight hours either side of now;
	 * 8*60*60*1000 = 28,800,000 still fits in an int.
	 */
	public static final int EIGHT_HOURS = 8*60*60*1000;
	/**
	 * Milliseconds added to day boundaries so that a schedule day ends at 05:00 of the following
	 * calendar day.
	 */
	public static final int FIVE_HOURS = 5*60*60*1000;
	public static final int ONE_MINUTE = 60*1000;
	/**
	 * A genre id of 0 turns off genre filtering in filterScheduleFunc2; getFullProgram checks the
	 * literal 0 the same way.
	 */
	public static final int ALL_GENRES = 0;

	/**
	 * Local database source for getSchedule_New, getAppWidgetSchedule and getScheduleFromFiles.
	 */
	ChannelProvider channelProvider;

	public ScheduleModel(SpiceManager spiceManager, DictionaryModel dictionaryModel, Observable<Boolean> connectionObservable, ExceptionManager exceptionManager, ChannelProvider channelProvider, CacheStringPreference gaidPreference) {
		super(spiceManager, dictionaryModel, connectionObservable, exceptionManager, gaidPreference);
		this.channelProvider = channelProvider;

	}

	/**
	 * Groups database-read schedules by day for the offline single-channel view, using each
	 * ChannelSchedule's own date as the key, so days keep the order of the input list. The channel
	 * is taken from the first entry. Null or empty input gives an empty map and a null channel.
	 */
	private ScheduleModel.TheChannelSchedule processChannelScheduleForChannelOffline(@Nullable List<ChannelSchedule> channelScheduleList, @NonNull Dictionaries dictionaries, final int genreId, final TimeFilterRange timeRange) {
		ScheduleModel.TheChannelSchedule result = new ScheduleModel.TheChannelSchedule();
		result.channel_content = new LinkedHashMap<>(16);
		result.channel = null;
		if (dictionaries != null && channelScheduleList != null && channelScheduleList.size()>0) {
			for (ChannelSchedule channelz: channelScheduleList) {
				final Long date_key = channelz.date;
				// The filter base is the server-style start of that day, from which the time range
				// and the 29-hour day window are measured.
				Long date_for_filter = DateUtils.getCorrectedDate_StartOfADayLongLikeServer(channelz.date);
				if (result.channel == null) result.channel = channelz.channel;
				for (Program programz: channelz.programs){
					// The key is created inside the program loop, so a day with no programs gets
					// no entry, while a day whose programs all fail the filter gets an empty list.
					if (!result.channel_content.containsKey(date_key)) {
						result.channel_content.put(date_key, new ArrayList<Program>(24));
					}
					boolean filter_result = filterScheduleFunc2(programz, date_for_filter, timeRange, genreId);
					if (filter_result) {
						result.channel_content.get(date_key).add(programz);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Online variant: the channel comes from the dictionaries by channelId, and each program is
	 * keyed by the start of the day containing its finish time plus the app's rounded delta time.
	 * A program that passes the filter is also copied into the day computed from its start minus
	 * five hours, but only when that key already exists. This means the earlier day's key must
	 * have been created by an earlier program in the list.
	 */
	private ScheduleModel.TheChannelSchedule processChannelScheduleForChannelOnline(List<ChannelSchedule> channelScheduleList, @NonNull Dictionaries dictionaries, final int genreId, final TimeFilterRange timeRange, final int channelId) {
		ScheduleModel.TheChannelSchedule result = new ScheduleModel.TheChannelSchedule();
		result.channel_content = new LinkedHashMap<>(16);
		result.channel = null;
		if (dictionaries != null && channelScheduleList != null && channelScheduleList.size()>0) {
			result.channel = dictionaries.channels.get(channelId);
			for (ChannelSchedule channelz: channelScheduleList){
				fillInPrograms(channelz.programs,dictionaries, channelz.id);
				for (Program programz : channelz.programs) {
					final long date_key = DateUtils.getCorrectedDate_StartOfADayLong(programz.getFinishesAt()) + TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
                    final long date_for_filter = DateUtils.getCorrectedDate_StartOfADayLongLikeServer(date_key);
					// Moving the start back five hours pushes anything starting before 05:00 into
					// the previous day. For example, a start at 03:00 on the 10th becomes 22:00 on
					// the 9th, so the program is also listed under the 9th.
					final long date_yesterday = DateUtils.getCorrectedDate_StartOfADayLong(programz.getStartsAt() - FIVE_HOURS) + TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
					if (!result.channel_content.containsKey(date_key)) {
						result.channel_content.put(date_key, new ArrayList<Program>(24));
					}
					final boolean filter_result = filterScheduleFunc2(programz, date_for_filter, timeRange, genreId);
					if (filter_result) {
						result.channel_content.get(date_key).add(programz);
						if (date_yesterday != date_key && result.channel_content.containsKey(date_yesterday)) {
							result.channel_content.get(date_yesterday).add(programz);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true from 00:00 through 04:59, and at exactly 05:00, of the corrected date. For
	 * example, 05:00 gives true and 05:01 gives false. The deprecated Date getters read the hour
	 * in the default time zone.
	 */
	private boolean checkFirstFiveHours(long timeMillis) {
		final Date timeDate = DateUtils.getCorrectedDate(timeMillis);
		final int hours = timeDate.getHours(); // 0-23
		final int minutes = timeDate.getMinutes(); // 0-59
		return hours >= 0 && hours <= 4 || hours == 5 && minutes == 0;
	}

	public Observable<List<ChannelSchedule>> getSchedule(final Params params) {
		return getScheduleScheduleObserver(params);
	}

	/**
	 * Requests the daily window that getDailyFromToPair derives for params.date from the
	 * dictionary's schedule dates.
	 */
	private Observable<List<ChannelSchedule>> getScheduleScheduleObserver(final Params params) {
		return getDictionaries_Schedule()
				.flatMap(dictionaries -> getOnlineSchedule(dictionaries, params, getDailyFromToPair(params.date, dictionaries)));
	}

	/**
	 * Requests only the channels on page params.page of size params.limit. When that page is
	 * empty, the returned observable completes without emitting anything. Otherwise, on the
	 * computation scheduler, it fills in programs, stamps each channel with params.date, reorders
	 * the channels to the user's order and filters them through getChannelSchedule. The bounds in
	 * fromToPair are Unix timestamps.
	 */
	private Observable<List<ChannelSchedule>> getOnlineSchedule(final Dictionaries dictionaries, final Params params, Pair<Long, Long> fromToPair) {
		String channelString = getChannelString(dictionaries.userChannels, params.page, params.limit);

		return !TextUtils.isEmpty(channelString)
		        ? schedule(backendApi -> backendApi.getTvProgram(SoundLib.getInstance().getDeviceId(),
								channelString, fromToPair.first, fromToPair.second, gaidPreference.get()), RawScheduleContainer.class)
				    .observeOn(Schedulers.computation())
				    .map(scheduleContainer -> {
						    if (scheduleContainer.channels != null) {
							    for (ChannelSchedule ch : scheduleContainer.channels) {
								    fillInPrograms(ch.programs,dictionaries, ch.id);
								    ch.date = params.date;
							    }
						    }
					    return new Pair<>(dictionaries, sortChannels(dictionaries, scheduleContainer));
				    })
				    .map(dictionariesAndSchedule -> getChannelSchedule(params, dictionariesAndSchedule))
		        : Observable.<List<ChannelSchedule>>empty();
	}

    /**
     * Same request, but the window is now ±8 hours instead of day boundaries. getChannelSchedule
     * still filters by params.date, so programs outside that day are dropped anyway.
     */
    public Observable<List<ChannelSchedule>> getTodaySchedule(Params params) {
        return getDictionaries()
                .flatMap(dictionaries -> {
                    final Pair<Long,Long> timePair = getPairForToday();
                    return getOnlineSchedule(dictionaries, params, timePair);
                });
    }

    @NonNull
	private List<ChannelSchedule> getChannelSchedule(Params params, Pair<Dictionaries, RawScheduleContainer> dictionariesAndSchedule) {
		final Dictionaries dictionaries = dictionariesAndSchedule.first;
		final RawScheduleContainer scheduleContainer = dictionariesAndSchedule.second;
		final List<ChannelSchedule> channelSchedule;
		if (isEmpty(scheduleContainer.channels)) {
			channelSchedule = new ArrayList<ChannelSchedule>();
		} else {
			channelSchedule = new ArrayList<ChannelSchedule>(scheduleContainer.channels.size());
			params.date = DateUtils.getCorrectedDate_StartOfADayLongLikeServer(params.date); //NB замена даты
			// Shifts are keyed by long channel id, hence the casts to long below.
			Map<Long, Integer> shifts = getChannelsTimeShifts();
			for (ChannelSchedule channelSchedule1 : scheduleContainer.channels) {
				if (channelSchedule1 != null && dictionaries.getChannelWithUserPreferences(channelSchedule1.id) != null) {
					final ChannelSchedule schedule = new ChannelSchedule();
					schedule.id = channelSchedule1.id;
					schedule.channel = dictionaries.getChannelWithUserPreferences(channelSchedule1.id);
					// filterScheduleFunc reads params.date when it runs, so it sees the normalised
					// date written a few lines above.
					schedule.programs = Operation.filter(channelSchedule1.programs, filterScheduleFunc(params));
					if (shifts != null && shifts.containsKey((long) schedule.id)) {
						schedule.timeShift = shifts.get((long) schedule.id);
					}
					if (!isEmpty(schedule.programs)) {
						for (Program program : schedule.programs) {
							program.channelTitle = schedule.channel.name;
						}
						channelSchedule.add(schedule);
					}
				}
			}
		}
		return channelSchedule;
	}

	/**
	 * Unix-second bounds of params.timeRange on params.date, with hours added as seconds. Both
	 * bounds are 0 without a range. For example, a startTime of 18 gives date + 64,800.
	 */
	private Pair<Long, Long> getTimeRanges(final Params params) {
		return new Pair<>(
						params.timeRange != null ? Common.toUnixTimestamp(params.date) + hoursToSecs(params.timeRange.startTime) : 0,
						params.timeRange != null ? Common.toUnixTimestamp(params.date) + hoursToSecs(params.timeRange.stopTime) : 0
		);
	}

	/**
	 * Core filter. A program is kept when its genre matches (or genreId is ALL_GENRES), when it
	 * passes the time condition, and when it overlaps the schedule day [date, date + 29 h) in Unix
	 * seconds. The time condition holds when the finish falls in (start, stop], or when the
	 * program runs across stop. For example, with a range of 18 to 22, a program from 21:30 to
	 * 23:00 passes by the second clause, and one from 17:00 to 18:00 fails because it finishes at
	 * the start bound.
	 */
	private boolean filterScheduleFunc2(Program programz, Long date, TimeFilterRange timeRange, int genreId) {
		final long time_range_start_time = timeRange != null ? Common.toUnixTimestamp(date) + hoursToSecs(timeRange.startTime): 0;
		final long time_range_stop_time = timeRange != null ? Common.toUnixTimestamp(date) + hoursToSecs(timeRange.stopTime) : 0;

		final long program_finishes_at  = Common.toUnixTimestamp(programz.getFinishesAt());
		final long program_starts_at = Common.toUnixTimestamp(programz.getStartsAt());



		final boolean genre_filter_result = genreId == ALL_GENRES || programz.genreTypeId == genreId;

		final boolean time_filter_result =
				timeRange == null ||
						(program_finishes_at > time_range_start_time && program_finishes_at <= time_range_stop_time) ||
						(program_finishes_at > time_range_stop_time && program_starts_at <= time_range_stop_time);

		final long dateUnix = Common.toUnixTimestamp(date);
		final boolean filter_yesterday_cutoff = program_finishes_at > dateUnix;
		// 24 + 5 hours lets the day run until 05:00 next day: 29 × 3600 = 104,400 seconds after
		// the day start.
		final boolean filter_tomorrow_cutoff = program_starts_at < dateUnix + ((24+5)*60*60);

		final boolean komplett_result = genre_filter_result && time_filter_result && filter_yesterday_cutoff & filter_tomorrow_cutoff;
		return komplett_result;
	}

    private Func1<Program, Boolean> filterScheduleFunc(final Params params) {
        return new Func1<Program, Boolean>() {
            @Override
            public Boolean call(final Program programz) {
				return filterScheduleFunc2(programz, params.date, params.timeRange, params.genreId);
            }
        };
    }


	/**
	 * The non-strict form adds five hours to the next listed date.
	 */
	private Pair<Long, Long> getDailyFromToPair(long midnight, Dictionaries dictionaries) {
		return getDailyFromToPair(midnight, dictionaries, false);
	}

	/**
	 * Looks for an exact match of midnight in the ordered scheduleDates. The window ends at the
	 * next listed date (plus five hours unless strict), or at getTo when midnight is the last
	 * date. When midnight is today, only the start is moved back one calendar day, after `to` has
	 * already been fixed. For example, with dates [D1, D2] and D1 not today, the result is (D1, D2
	 * + 5 h). Both values are returned as Unix timestamps.
	 */
	private Pair<Long, Long> getDailyFromToPair(long midnight, Dictionaries dictionaries, boolean strict) {
		long to = -1;
		boolean midnightExists = false;

		for (int i = 0, size = dictionaries.scheduleDates.size(); i < size; i++) {
			if (dictionaries.scheduleDates.get(i) == midnight) {
				midnightExists = true;

				if (i + 1 < dictionaries.scheduleDates.size()) {
					to = strict ? dictionaries.scheduleDates.get(i + 1) : dictionaries.scheduleDates.get(i+1) + FIVE_HOURS;
				} else {
					to = getTo(midnight);
				}
				if (isToday(midnight)) {
					midnight = getLocalDate(midnight).minusDays(1).toDate().getTime();
				}
				break;
			}
		}

		// The -1 sentinel remains when midnight is not in scheduleDates; the end then falls back
		// to the next day plus five hours.
		if (to == -1) {
			Timber.e("to hasn't been found, midnight exists in scheduleDates: " + midnightExists);
			to = getTo(midnight);
		}

		return new Pair<>(toUnixTimestamp(midnight), toUnixTimestamp(to));
	}

    private Pair<Long, Long> getPairForToday() {
        final long currentTime = getCurrentTime();
        return new Pair<>(toUnixTimestamp(currentTime - EIGHT_HOURS), toUnixTimestamp(currentTime + EIGHT_HOURS));
    }

	/**
	 * Start of the next calendar day after midnight, plus five hours, in milliseconds.
	 */
	private long getTo(long midnight) {
		return getLocalDate(midnight).plusDays(1).toDate().getTime() + FIVE_HOURS;
	}

	@NonNull
	private RawScheduleContainer sortChannels(Dictionaries dictionaries, RawScheduleContainer programContainer) {
		RawScheduleContainer scheduleContainer = new RawScheduleContainer();
		scheduleContainer.channels = sortChannels(dictionaries, programContainer.channels);
		return scheduleContainer;
	}

	@NonNull
	private List<ChannelSchedule> sortChannels(Dictionaries dictionaries, List<ChannelSchedule> channels) {
		List<ChannelSchedule> sortedChannels = new ArrayList<>();
		for (UserChannel userChannel : dictionaries.userChannels) {
			if (!isEmpty(channels)) {
				for (ChannelSchedule channel : channels) {
					if (channel.id.equals(userChannel.id)) {
						sortedChannels.add(channel);
						break;
					}
				}
			}
		}
		return sortedChannels;
	}

	@NonNull
	private Map<LocalDate, List<ChannelSchedule>> getFullProgram(Dictionaries dictionaries, RawScheduleContainer programContainer, int genreType) {

		Timber.d(Thread.currentThread().toString());
		Map<LocalDate, List<ChannelSchedule>> result;
		if (isEmpty(programContainer.channels)) {
			result = Collections.emptyMap();
		} else {
			result = new LinkedHashMap<>(dictionaries.scheduleDates.size());
			for (long midnight : dictionaries.scheduleDates) {
				result.put(getLocalDate(midnight), new ArrayList<ChannelSchedule>());
			}
			for (ChannelSchedule channelSchedule1 : programContainer.channels) {
				channelSchedule1.channel = dictionaries.getChannelWithUserPreferences(channelSchedule1.id);

				for (Program program : channelSchedule1.programs) {
					if (genreType != 0 && program.genreTypeId != genreType) {
						continue;
					}

					LocalDate date = getLocalDate(program.getStartsAt());
					List<ChannelSchedule> channelSchedules = result.get(date);
					if (channelSchedules != null) {
						if (!channelSchedules.contains(channelSchedule1)) {
							ChannelSchedule channelSchedule = new ChannelSchedule();
							channelSchedule.id = channelSchedule1.id;
							channelSchedule.channel = channelSchedule1.channel;
							channelSchedule.programs = new ArrayList<>();
							channelSchedules.add(channelSchedule);
						}

						ChannelSchedule channelSchedule = channelSchedules.get(channelSchedules.indexOf(channelSchedule1));
						channelSchedule.programs.add(program);
					}
				}
			}
		}
		return result;
	}

	@Nullable
	public static String getChannelString(List<UserChannel> items, int page, int limit) {
		String channelString = null;

		if (!isEmpty(items)) {
			if (items.size() > (page * limit)) {
				StringBuilder sb = new StringBuilder();
				for (int i = page * limit, size = items.size(); i < size && i < ((page + 1) * limit); i++) {
					sb.append(items.get(i).id).append(',');
				}
				channelString = sb.substring(0, sb.length() - 1);
			}
		}

		return channelString;
	}

	@NonNull
	public static String getChannelString(List<UserChannel> items) {
		return getChannelString(items, 0, Integer.MAX_VALUE);
	}

	/**
	 * Request parameters for the list screens; date is rewritten during processing, so callers
	 * that keep a Params see the normalised day.
	 */
	public static class Params {
		public int page;
		public int limit;
		public long date;
		public int genreId;
		public TimeFilterRange timeRange;

		public Params(int page, int limit, long date, int genreId, TimeFilterRange timeRange) {
			this.page = page;
			this.limit = limit;
			this.date = date;
			this.genreId = genreId;
			this.timeRange = timeRange;
		}

		@Override
		public String toString() {
			return "page: "+page+
					" limit: "+limit+
					" date: "+ date+
					" genreId: "+ genreId;
		}

		@Override
		public boolean equals(Object any) {
			if (any instanceof Params) {
				Params that = (Params) any;
				return this.page == that.page && this.limit == that.limit && this.date == that.date && this.genreId == that.genreId;
			} else {
				return false;
			}
		}
	}

	/**
	 * The long cast keeps the multiplication from overflowing int for large hour counts.
	 */
	private long hoursToMills(int hours) {
		return (long)hours * 60*60*1000;
	}

	/**
	 * Converts hours to seconds so they can be added to Unix-second day starts.
	 */
	private long hoursToSecs(long hours) {
		return hours * 60*60;
	}

	// ------------------------------------------------------------------------------------------------------

	public Observable<List<ChannelSchedule>> getSchedule_New(final Params params) {
		return getDictionaries_Schedule().observeOn(Schedulers.io()).map(dictionaries -> {
			params.date = params.date!=0L ? params.date : dictionaries.getTodayDate();
				List<ChannelSchedule> channelSchedule;

				if (isScheduleReady(params.date)) {
					List<Long> channelIds = getChannelList(dictionaries.userChannels, params.page, params.limit);
					List<ChannelSchedule> channelScheduleList = null;

					if (channelIds!=null) {
						Map<Long, DataBaseChannel> dataBaseChannelMap = channelProvider.getScheduleManyChannels(params.date, channelIds);
						channelScheduleList = CollectionUtils.mapToList(dataBaseChannelMap, channelIds, new Func1<DataBaseChannel, ChannelSchedule>() {
							@Override
							public ChannelSchedule call(DataBaseChannel dataBaseChannel) {
								ChannelSchedule item = new ChannelSchedule();
								item.id = (int)dataBaseChannel.channel_id;
								item.channel = null;
								item.programs = CollectionUtils.listToList(dataBaseChannel.programs, new Func1<DataBaseProgram, Program>() {
									@Override
									public Program call(DataBaseProgram dataBaseProgram) {
										return dataBaseProgram.toProgram();
									}
								});
								item.date = params.date;
								// Shifts are applied later in getChannelSchedule, which overwrites
								// this 0 when the channel has one.
								item.timeShift = 0;
								return item;
							}
						});

						if (channelScheduleList!=null) {
							for (ChannelSchedule ch: channelScheduleList) {
								if (ch!=null) {
									fillInPrograms(ch.programs,dictionaries, ch.id);
								}
							}
						}

					}

					RawScheduleContainer scheduleContainer = new RawScheduleContainer();
					scheduleContainer.channels=channelScheduleList;
					channelSchedule = getChannelSchedule(params, new Pair<Dictionaries, RawScheduleContainer>(dictionaries, scheduleContainer));
				} else {
					channelSchedule = null;
				}

				return channelSchedule;
			}
		);

	}

	/**
	 * Reads the stored status of the date from the dictionaries database, using a new helper on
	 * each call; only a status of 3 counts as ready.
	 */
	public boolean isScheduleReady(long date) {
		DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
		DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase() , this.hashCode());
		int status = dbDictionary.getDateStatus(date);
		Timber.d("DBGWDG ScheduleModel isScheduleReady date "+date+"; status "+ status);
		return status == 3;
	}

	/**
	 * Widget data: for each user channel, the first program that getScheduleManyChannelsByTime
	 * returns for today at the current time, taking channel time shifts into account. Channels
	 * with no programs are skipped. It emits null when the day is not ready, and an empty list
	 * when userChannelIds is null.
	 */
	public Observable<List<Program>> getAppWidgetSchedule() {
		Timber.d("DBGWDG ScheduleModel getAppWidgetSchedule call");
		return getDictionaries_Schedule().observeOn(Schedulers.io()).map(dictionaries -> {
					Timber.d("DBGWDG ScheduleModel getAppWidgetSchedule map(");
					final long date = dictionaries.getTodayDate();
					List<Program> channelSchedule;

					if (isScheduleReady(date)) {
						List<Long> channelIds = CollectionUtils.listToList(dictionaries.userChannels, new Func1<UserChannel, Long>() {
							@Override
							public Long call(UserChannel userChannel) {
								return (long)userChannel.id;
							}
						});

						channelSchedule = new ArrayList<Program>();

						if (dictionaries.userChannelIds!=null) {
							// Current time in seconds, matching the Unix-second timestamps used
							// elsewhere in the filters.
							Long currentSecconds = getCurrentTime()/1000L;
							Map<Long, Integer> shifts = getChannelsTimeShifts();
							List<DataBaseChannel> dataBaseChannels = channelProvider.getScheduleManyChannelsByTime(date, channelIds, currentSecconds, shifts);

							for (DataBaseChannel dbChannel : dataBaseChannels) {
								if (dbChannel.programs == null || dbChannel.programs.size() == 0) continue;
								Program p = dbChannel.programs.get(0).toProgram();
								// Programs from all channels end up in one flat list, so each one
								// carries its own channel id.
								p.channelId = (int)dbChannel.channel_id;
								channelSchedule.add(p);
							}

							if (channelSchedule!=null) {
								fillInPrograms(channelSchedule,dictionaries);
							}
						}
					} else {
						channelSchedule = null;
					}

					return channelSchedule;
				}
		);
	}

	@Nullable
	public static List<Long> getChannelList(List<UserChannel> items, int page, int limit) {
		List<Long> return_list = null;

		if (!isEmpty(items)) {
			if (items.size() > (page * limit)) {
				return_list = new ArrayList<Long>();
				for (int i = page * limit, size = items.size(); i < size && i < ((page + 1) * limit); i++) {
					return_list.add(Long.valueOf(items.get(i).id));
				}
			}
		}

		return return_list;
	}

	////////////////////////// OFFLOAD PROJEKT

	public static class TheChannelSchedule {
		/**
		 * For the single-channel view: the key is a day timestamp in milliseconds, the value is
		 * that day's filtered programs, and the days keep insertion order.
		 */
		public Channel channel;
		public Map<Long, List<Program>> channel_content;
	}


	/**
	 * When the user's settings contain the channel, its schedule is read from the local database
	 * for every schedule date. Otherwise the backend is asked for that one channel without a time
	 * window, and the result goes through the online grouping. The offline branch emits one result
	 * even when it is empty.
	 */
	public Observable<TheChannelSchedule> getScheduleByChannelId_New(int channelId, int genreId, TimeFilterRange timeRange) {
		Timber.d("DBGOFFLOAD: ScheduleModel "+this.hashCode()+" getScheduleByChannelId_New() call; thread "+Thread.currentThread().getName());
		return getDictionaries_Schedule().observeOn(Schedulers.io()).flatMap(dictionaries -> {
			Observable retObservable;
			if (dictionaries.deviceSettings.userSettings.hasChannelId(channelId)) {
				List<ChannelSchedule> channelScheduleList = getScheduleFromFiles(dictionaries, channelId);
				retObservable = Observable.just(processChannelScheduleForChannelOffline(channelScheduleList, dictionaries, genreId, timeRange));
			} else {
				retObservable = schedule(backendApi -> backendApi.getTvProgram(SoundLib.getInstance().getDeviceId(),
						String.valueOf(channelId), gaidPreference.get()),
						RawScheduleContainer.class)
						.observeOn(Schedulers.computation())
						.map(rawScheduleContainer -> processChannelScheduleForChannelOnline(rawScheduleContainer.channels, dictionaries, genreId, timeRange, channelId));
			}
			return retObservable;
		});
	}

	/**
	 * Reads one channel across all dictionary schedule dates. Each item takes its date from the
	 * dictionary date it was paired with, not from the database row. It returns null when
	 * scheduleDates is null.
	 */
	private List<ChannelSchedule> getScheduleFromFiles(Dictionaries dictionaries, int channelId) {
		List<ChannelSchedule> channelScheduleList = null;

		if (dictionaries.scheduleDates != null) {
			Channel currentChannel = dictionaries.channels.get(channelId);
			Timber.d("DBGOFFLOAD: ScheduleModel "+this.hashCode()+" getScheduleFromFiles() dates:" + dictionaries.scheduleDates + "; thread " + Thread.currentThread().getName());
			Map<Long, DataBaseChannel> dataBaseChannelsMap = channelProvider.getScheduleForOneChannel(dictionaries.scheduleDates, (long) channelId);
			channelScheduleList = CollectionUtils.mapToListNoNull(dataBaseChannelsMap, dictionaries.scheduleDates, new Func2<DataBaseChannel, Long, ChannelSchedule>() {
				@Override
				public ChannelSchedule call(DataBaseChannel dataBaseChannel, final Long dateFromDict) {
					ChannelSchedule item = new ChannelSchedule();
					item.id = (int) dataBaseChannel.channel_id;
					item.channel = currentChannel;
					item.programs = CollectionUtils.listToList(dataBaseChannel.programs, new Func1<DataBaseProgram, Program>() {
						@Override
						public Program call(DataBaseProgram dataBaseProgram) {
							return dataBaseProgram.toProgram();
						}
					});
					item.date = dateFromDict;
					return item;
				}
			});

			if (channelScheduleList != null) {
				for (ChannelSchedule ch : channelScheduleList) {
					fillInPrograms(ch.programs, dictionaries, ch.id);
				}
			}
			Timber.d("DBGOFFLOAD: ScheduleModel "+this.hashCode()+" getScheduleFromFiles() channelScheduleList is ready; size = " + channelScheduleList);
		}

		return channelScheduleList;
	}
}
