/*
 * Loads, changes and lists TV alarm reminders for the current device and city. Each backend call
 * goes through noThrowableSchedule, and its result is combined with the locally held dictionaries.
 * After a successful change, the dictionaries are updated, saved, and a widget refresh broadcast
 * is sent. Raw program lists and calendar data are turned into flat lists in which a date header
 * item precedes each day's entries.
 */
package com.galvadex.telefm.model;

import android.support.annotation.NonNull;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.AppWidgetBroadcast;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmListItem;
import com.galvadex.telefm.pojo.calendar.CalendarData;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlarmModel extends SpiceDictionaryDependentModel {

	/**
	 * Method strings passed to the backend and to the dictionaries' addAlarm/addAlarms.
	 */
	public static final String ADD_ALARM = "put";
	public static final String DEL_ALARM = "del";

	/**
	 * Read again on every request, so a city change applies to the next call.
	 */
	private IntPreference cityId;

	public AlarmModel(SpiceManager spiceManager, DictionaryModel dictionaryModel, Observable<Boolean> networkStateObservable, ExceptionManager exceptionManager, IntPreference cityId, CacheStringPreference gaidPreference) {
		super(spiceManager, dictionaryModel, networkStateObservable, exceptionManager, gaidPreference);
		this.cityId = cityId;
	}

	/**
	 * Errors become a null emission rather than an error event, so subscribers must handle a null
	 * list.
	 */
	public Observable<List<AlarmListItem>> getAlarmProgram() {
		return withDictionaries_Schedule(
				noThrowableSchedule(
						api -> api.getAlarms(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), cityId.get(), this.gaidPreference.get()),
						BackendApiInterface.RawAlarmProgramContainer.class
				),
				(dictionaries, raw) -> {
					fillInPrograms(raw.programs, dictionaries);
					return raw.programs;
				})
				.map(programs -> toAlarmListItem(programs))
				.onErrorReturn(error -> null);
	}
	
	/**
	 * Answers from the cached dictionaries' favorites map only, with no backend call, and delivers
	 * the result on the main thread.
	 */
	public Observable<Boolean> checkAlarmId(long id) {
		return getDictionaries_Schedule()
				.map(dictionaries -> dictionaries.favorites.containsKey(id))
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Local dictionaries change only after the backend replies. Any failure yields false. On
	 * success, the result is whatever dictionaries.addAlarm reports.
	 */
	public Observable<Boolean> changeAlarm(long eid, long start, String method) {
		return getDictionaries_Schedule().flatMap(dictionaries ->
				noThrowableSchedule(
						api -> api.changeAlarm(SoundLib.getInstance().getDeviceId(), SoundLib.getInstance().getDeviceId(), method, cityId.get(), start, eid, this.gaidPreference.get()),
						BackendApiInterface.RawIdsAlarmContainer.class
				)
						.observeOn(Schedulers.io())
						.map(rawIdsAlarmContainer -> {
							AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
							boolean operation = dictionaries.addAlarm(eid, start, method);
							getDictionaryModel().saveDictionariesToCashAndDB(dictionaries);
							return operation;
						})
						.onErrorReturn(error -> false)
		);
	}

	/**
	 * Batch variant: emits true whenever the backend replies, whatever addAlarms does locally, and
	 * false on any error.
	 */
	public Observable<Boolean> changeAlarms(AlarmSetupEntry alarmSetupEntry) {
		return getDictionaries_Schedule().flatMap(dictionaries ->
				noThrowableSchedule(
						api -> api.changeAlarms(SoundLib.getInstance().getDeviceId(), cityId.get(), SoundLib.getInstance().getDeviceId(), alarmSetupEntry.method, createIdsFrom(alarmSetupEntry.ids), alarmSetupEntry.shift, this.gaidPreference.get()),
						BackendApiInterface.RawIdsAlarmContainer.class
				)
						.observeOn(Schedulers.io())
						.map(rawIdsAlarmContainer -> {
							AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
							dictionaries.addAlarms(alarmSetupEntry.ids, alarmSetupEntry.shift, alarmSetupEntry.method);
							getDictionaryModel().saveDictionariesToCashAndDB(dictionaries);
							return true;
						})
						.onErrorReturn(error -> false)
		);
	}

	/**
	 * Joins ids with commas and no trailing separator. For example, [5, 7, 9] gives "5,7,9", and
	 * an empty list gives "".
	 */
	private String createIdsFrom(List<Long> eids) {
		String result = "";
		for (int i = 0; i < eids.size(); i ++){
			result += String.valueOf(eids.get(i));
			if (i < eids.size() - 1)
				result += ",";
		}
		return result;
	}

	@NonNull
	public List<AlarmListItem> toAlarmListItem(List<Program> programs) {
		List<AlarmListItem> list = new ArrayList<>();

		int currentDay = 0;
		Date tmpDay;

		for (Program item : programs) {
			tmpDay = DateUtils.getCorrectedDate(item.getStartsAt());
			if(tmpDay.getDate()!=currentDay) {
				currentDay = tmpDay.getDate();
				list.add(new AlarmListItem(DateUtils.getCorrectedDate("EEEE, d MMMM", item.getStartsAt())));
				list.add(new AlarmListItem(item));
			}
			else {
				list.add(new AlarmListItem(item));
			}
		}
		return list;
	}


	@NonNull
	public List<AlarmListItem> toAlarmListItem(CalendarData calendarData) {

		Map<Long, List<AlarmListItem>> entriesInMap = new TreeMap<Long, List<AlarmListItem>>();

		long tmpDay;

		// Premieres
		if( calendarData.premieres_notifications!=null && calendarData.premieres_notifications.cinema!=null ) {
			for (Premiere premiereItem : calendarData.premieres_notifications.cinema) {
				// Premiere times are in seconds, hence the *1000L, while program start times are
				// used as they are.
				tmpDay = DateUtils.getCorrectedDate_StartOfADayLong(premiereItem.timeStart*1000L);

				if(entriesInMap.containsKey(tmpDay)) {
					List<AlarmListItem> alarmsEntriesForDate = entriesInMap.get(tmpDay);
					alarmsEntriesForDate.add(new AlarmListItem(premiereItem));
				} else {
					// Creating a new entry in a Map
					List<AlarmListItem> alarmsEntriesForDate = new ArrayList<>();
					alarmsEntriesForDate.add(new AlarmListItem(premiereItem));
					entriesInMap.put(tmpDay, alarmsEntriesForDate);
				}
			}
		}
		// Notifications
		if( calendarData.notifications!=null ) {
			for (Program programItem : calendarData.notifications) {
				tmpDay = DateUtils.getCorrectedDate_StartOfADayLong(programItem.getStartsAt());
				boolean isGoingNow = DateUtils.isCurrentProgram(programItem);

				if(entriesInMap.containsKey(tmpDay)) {
					List<AlarmListItem> alarmsEntriesForDate = entriesInMap.get(tmpDay);
					// A program airing right now goes first in its day, ahead of that day's
					// premieres and other programs.
					if( isGoingNow ) {
						alarmsEntriesForDate.add(0, new AlarmListItem(programItem));
					} else {
						alarmsEntriesForDate.add(new AlarmListItem(programItem));
					}
				} else {
					// Creating a new entry in a Map
					List<AlarmListItem> alarmsEntriesForDate = new ArrayList<>();
					if( isGoingNow ) {
						alarmsEntriesForDate.add(0, new AlarmListItem(programItem));
					} else {
						alarmsEntriesForDate.add(new AlarmListItem(programItem));
					}
					entriesInMap.put(tmpDay, alarmsEntriesForDate);
				}
			}
		}

		// Converting
		List<AlarmListItem> list = new ArrayList<>();

		for (Map.Entry<Long, List<AlarmListItem>> entry : entriesInMap.entrySet()) {
			List<AlarmListItem> alarmsEntriesForDate = entry.getValue();
			// Defensive guard: the loops above never store an empty list.
			if (alarmsEntriesForDate==null || alarmsEntriesForDate.isEmpty()) {
				continue;
			}

			// The header date comes from the day's first item, which may be the currently airing
			// program.
			list.add(new AlarmListItem(DateUtils.getCorrectedDate("EEEE, d MMMM", alarmsEntriesForDate.get(0).getStartTime())));

			for (AlarmListItem alarmListItem : alarmsEntriesForDate) {
				list.add(alarmListItem);
			}
		}

		return list;
	}

	/**
	 * Request body for changeAlarms: ids are sent comma-joined with the given method and shift,
	 * then applied locally through addAlarms.
	 */
	public static class AlarmSetupEntry {
		public String method;
		public List<Long> ids;
		public int shift;
	}
}
