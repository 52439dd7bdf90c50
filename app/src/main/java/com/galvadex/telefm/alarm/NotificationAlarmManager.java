/*
 * Stores program reminders in the local "alarms" table and schedules each with AlarmManager to
 * fire two minutes before the program starts. addAlarm inserts a row, with times in seconds, and
 * sets a wake-up broadcast keyed by program id. onReceive reads the row back, and
 * setupNotification posts the notification, deletes that row and older ones, and for series
 * reminders calls getFuturePrograms. That method asks the server for later airings and passes them
 * to SaveToDBAsynkTask, which re-adds them through addAlarm, so a series reminder re-arms after
 * each firing. clearAlarm only flags a row deleted; deleteAlarmFromDB removes it.
 */
package com.galvadex.telefm.alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.util.sound.SoundUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;
import ru.zaldavan.tvizlib.utils.MyAjaxCallBack;

/**
 * Serves both as the receiver for fired reminders and as a helper object holding the reminder
 * database logic; only the Context-taking constructor sets the field that the query methods rely
 * on.
 */
public class NotificationAlarmManager extends BroadcastReceiver {
	/**
	 * Used by getAlarmArray, getDeletedItems, getAlarmIds and isAlarmSet, which take no Context
	 * argument; it stays null when the receiver is built through the no-argument constructor, and
	 * onReceive passes its own Context parameter down instead.
	 */
	Context context;
	/**
	 * Lead time in milliseconds: 1000 * 120 = 120000, two minutes. It is subtracted from the start
	 * when scheduling and added to the current time when filtering upcoming reminders.
	 */
	public static final long TIME_SHOW_ALARM = 1000 * 120;

	/**
	 * The system needs a no-argument constructor to instantiate a receiver; this one leaves
	 * context null.
	 */
	public NotificationAlarmManager() {
	}

	public NotificationAlarmManager(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Expects timeStart and timeEnd in milliseconds. On a failed insert only the callback's
	 * onError runs and nothing is scheduled; otherwise the alarm is set and onSuccess runs.
	 */
	public void addAlarm(Context context, int idProgram, int pidProgram, String nameProgram, String description, String pictureProgram, int idTypeProgram, long timeStart,
						 long timeEnd, int idChanel, String pictureChanel, int vodId, String isTvizSet, boolean isAllPrograms, AlarmCallback callback) {
		ContentValues cv = new ContentValues();
		cv.put("id_program", idProgram);
		cv.put("pid_program", pidProgram);
		cv.put("name_program", nameProgram);
		cv.put("description_program", description);
		cv.put("picture_program", pictureProgram);
		cv.put("id_type_program", idTypeProgram);
		// Stored in seconds, so readers multiply by 1000 (getAlarmArray) or divide cut-offs by
		// 1000 (deleteOldItems); e.g. 1700000000000 ms is stored as 1700000000.
		cv.put("time_start", timeStart / 1000);
		cv.put("time_end", timeEnd / 1000);
		// New rows start active; clearAlarm later flips this flag instead of removing the row.
		cv.put("is_deleted", false);
		cv.put("is_all_programs", isAllPrograms);
		cv.put("vod_id", vodId);
		cv.put("tviz_playlist", isTvizSet);
		cv.put("id_chanel", idChanel);
		cv.put("picture_chanel", pictureChanel);

		AlarmDB alarmDB = new AlarmDB(context);
		SQLiteDatabase db = alarmDB.getWritableDatabase();
		// insert returns -1 when the row cannot be written, which is the only failure reported to
		// the callback.
		if (db.insert("alarms", null, cv) < 0) {
			if (callback != null) {
				callback.onError();
			}
		} else {
			// The extras carry the program id that onReceive uses to look the row up again.
			Intent resultIntent = new Intent("com.galvadex.tviz.intent.action.NEED_ALARM")
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", idChanel)
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", idProgram)
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", timeStart)
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", nameProgram)
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true);

			// The request code is the program id, and PendingIntents match on request code plus
			// action, not extras; so a later addAlarm for the same id updates this PendingIntent,
			// and the following set replaces the earlier alarm instead of adding a second one.
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, idProgram, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Fires two minutes early, e.g. timeStart 1000000000000 ms triggers at 999999880000
			// ms; RTC_WAKEUP wakes a sleeping device, and a trigger time already past fires at
			// once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeStart - TIME_SHOW_ALARM, resultPendingIntent);

			if (callback != null) {
				callback.onSuccess();
			}
		}
		// Both the database and the helper are closed on either branch, so each call opens a fresh
		// connection.
		db.close();
		alarmDB.close();
	}

	/**
	 * Unpacks a PostableStructure; its getPostTimeStart/End values are passed unchanged to the
	 * millisecond-based parameters above.
	 */
	public void addAlarm(Context context, PostableStructure programInfo, boolean isAllPrograms, AlarmCallback callback) {
		this.addAlarm(context, programInfo.getPostProgramId(), programInfo.getPostProgramParentId(), programInfo.getPostTitle(), programInfo.getPostShortInfo(),
				programInfo.getPostProgramPic(), programInfo.getPostProgramType(), programInfo.getPostTimeStart(), programInfo.getPostTimeEnd(), programInfo.getPostChannelId(),
				programInfo.getPostChannelPic(), programInfo.getPostVodId(), programInfo.getPostPlaylist(), isAllPrograms, callback);

	}

	/**
	 * Получить список Alarm`ов
	 *
	 * @param isForAlarmFragment нужно ли отсеичвать прошедшие по времени
	 * @return список alarm`ов. При isForAlarmFragment == true, отсчитывается от текущего времени по записанным alarm`ам. Иначе получаем все из Базы
	 */
	public ArrayList<ProgramInfo> getAlarmArray(boolean isForAlarmFragment) {
		ArrayList<ProgramInfo> programArrayList = new ArrayList<ProgramInfo>();
		String sql = "SELECT * FROM alarms WHERE is_deleted = 0";

		AlarmDB alarmDB = new AlarmDB(context);
		Cursor c = alarmDB.getWritableDatabase().rawQuery(sql, null);

		// An empty table leaves moveToFirst false, and an empty list is returned.
		if (c.moveToFirst()) {
			// Column indexes are looked up once per query rather than per row; this block recurs
			// in every reader of the table and has to stay in step with the columns written by
			// addAlarm.
			int idColIndex = c.getColumnIndex("id_program");
			int pidColIndex = c.getColumnIndex("pid_program");
			int nameColIndex = c.getColumnIndex("name_program");
			int descColIndex = c.getColumnIndex("description_program");
			int picColIndex = c.getColumnIndex("picture_program");
			int idTypeColIndex = c.getColumnIndex("id_type_program");
			int timeStartColIndex = c.getColumnIndex("time_start");
			int timeEndColIndex = c.getColumnIndex("time_end");
			int idChanelColIndex = c.getColumnIndex("id_chanel");
			int idVodlColIndex = c.getColumnIndex("vod_id");
			int playlistColIndex = c.getColumnIndex("tviz_playlist");
			int isAllProgramsColIndex = c.getColumnIndex("is_all_programs");
			int picChanelColIndex = c.getColumnIndex("picture_chanel");
			do {
				ProgramInfo tmp = new ProgramInfo(c.getInt(idColIndex), c.getInt(pidColIndex), c.getString(nameColIndex),
						c.getString(descColIndex), c.getString(picColIndex), c.getInt(idTypeColIndex), c.getLong(timeStartColIndex), c.getLong(timeEndColIndex),
						c.getInt(idChanelColIndex), c.getString(picChanelColIndex), c.getInt(idVodlColIndex), c.getString(playlistColIndex), c.getInt(isAllProgramsColIndex) > 0);
				programArrayList.add(tmp);
			} while (c.moveToNext());
		}
		// Collapses rows that ProgramInfo's equals/hashCode treat as the same; going through a
		// HashSet also drops the database order, so callers get an unordered list.
		HashSet<ProgramInfo> hs = new HashSet<>(programArrayList);
		programArrayList.clear();
		programArrayList.addAll(hs);
		c.close();
		alarmDB.close();

		ArrayList<ProgramInfo> withoutOldArray = new ArrayList<>();
		if (isForAlarmFragment) {
			// The cut-off is now plus two minutes, so only reminders whose alarm has not fired yet
			// are kept; e.g. at now = 10000000 ms the cut-off is 10120000, a start of 10200 s
			// passes and 10100 s does not.
			long currentTime = System.currentTimeMillis() + TIME_SHOW_ALARM;
			for (int i = 0; i < programArrayList.size(); i++) {
				ProgramInfo tmp = programArrayList.get(i);
				// time_start is in seconds; the 1000L factor makes the product a long before the
				// comparison.
				if (tmp.getTimeStart() * 1000L > currentTime) {
					withoutOldArray.add(tmp);
				}
			}
		} else {
			withoutOldArray = programArrayList;
		}
		return withoutOldArray;
	}


	/**
	 * Returns rows flagged by clearAlarm, in database order and without deduplication;
	 * SaveToDBAsynkTask checks fetched programs against this list to skip reminders the user
	 * turned off.
	 */
	public ArrayList<ProgramInfo> getDeletedItems() {
		ArrayList<ProgramInfo> programArrayList = new ArrayList<>();
		String sql = "SELECT * FROM alarms WHERE is_deleted = 1";

		AlarmDB alarmDB = new AlarmDB(context);
		Cursor c = alarmDB.getWritableDatabase().rawQuery(sql, null);

		if (c.moveToFirst()) {
			int idColIndex = c.getColumnIndex("id_program");
			int pidColIndex = c.getColumnIndex("pid_program");
			int nameColIndex = c.getColumnIndex("name_program");
			int descColIndex = c.getColumnIndex("description_program");
			int picColIndex = c.getColumnIndex("picture_program");
			int idTypeColIndex = c.getColumnIndex("id_type_program");
			int timeStartColIndex = c.getColumnIndex("time_start");
			int timeEndColIndex = c.getColumnIndex("time_end");
			int idChanelColIndex = c.getColumnIndex("id_chanel");
			int idVodlColIndex = c.getColumnIndex("vod_id");
			int playlistColIndex = c.getColumnIndex("tviz_playlist");
			int isAllProgramsColIndex = c.getColumnIndex("is_all_programs");
			int picChanelColIndex = c.getColumnIndex("picture_chanel");
			do {
				ProgramInfo tmp = new ProgramInfo(c.getInt(idColIndex), c.getInt(pidColIndex), c.getString(nameColIndex),
						c.getString(descColIndex), c.getString(picColIndex), c.getInt(idTypeColIndex), c.getLong(timeStartColIndex), c.getLong(timeEndColIndex),
						c.getInt(idChanelColIndex), c.getString(picChanelColIndex), c.getInt(idVodlColIndex), c.getString(playlistColIndex), c.getInt(isAllProgramsColIndex) > 0);
				programArrayList.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		alarmDB.close();

		return programArrayList;
	}

	/**
	 * Cancels the scheduled alarm for idProgram. It reads flagged-deleted rows only to fill the
	 * intent extras, keeping the last row read; when no flagged row exists nothing is cancelled.
	 * Matching uses the request code and action, so the extras do not change which alarm is hit.
	 */
	private void deleteFromAlarmManager(Context context, int idProgram) {
		String sql = "SELECT * FROM alarms WHERE is_deleted = 1";

		AlarmDB alarmDB = new AlarmDB(context);
		Cursor c = alarmDB.getWritableDatabase().rawQuery(sql, null);

		ProgramInfo info = null;
		if (c.moveToFirst()) {
			int idColIndex = c.getColumnIndex("id_program");
			int pidColIndex = c.getColumnIndex("pid_program");
			int nameColIndex = c.getColumnIndex("name_program");
			int descColIndex = c.getColumnIndex("description_program");
			int picColIndex = c.getColumnIndex("picture_program");
			int idTypeColIndex = c.getColumnIndex("id_type_program");
			int timeStartColIndex = c.getColumnIndex("time_start");
			int timeEndColIndex = c.getColumnIndex("time_end");
			int idChanelColIndex = c.getColumnIndex("id_chanel");
			int idVodlColIndex = c.getColumnIndex("vod_id");
			int playlistColIndex = c.getColumnIndex("tviz_playlist");
			int isAllProgramsColIndex = c.getColumnIndex("is_all_programs");
			int picChanelColIndex = c.getColumnIndex("picture_chanel");
			do {
				info = new ProgramInfo(c.getInt(idColIndex), c.getInt(pidColIndex), c.getString(nameColIndex),
						c.getString(descColIndex), c.getString(picColIndex), c.getInt(idTypeColIndex), c.getLong(timeStartColIndex), c.getLong(timeEndColIndex),
						c.getInt(idChanelColIndex), c.getString(picChanelColIndex), c.getInt(idVodlColIndex), c.getString(playlistColIndex), c.getInt(isAllProgramsColIndex) > 0);
			} while (c.moveToNext());
		}

		if (info != null) {

			Intent resultIntent = new Intent("com.galvadex.tviz.intent.action.NEED_ALARM")
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", info.getChannelId())
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", info.getProgramId())
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", info.getTimeStart())
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", info.getTitle())
					.putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true);

			// FLAG_CANCEL_CURRENT discards any existing PendingIntent with this request code and
			// action and builds a fresh one, which is then handed to AlarmManager.cancel.
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, idProgram, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(resultPendingIntent);

		}
		c.close();
		alarmDB.close();
	}

	/**
	 * Получить идентификаторы установленных alarm`ов
	 *
	 * @return массив alarm`ов
	 */
	public ArrayList<Integer> getAlarmIds() {
		// Only active rows; ids are not deduplicated, so a program inserted twice appears twice.
		ArrayList<Integer> arrayIds = new ArrayList<>();
		String sql = "SELECT id_program FROM alarms WHERE is_deleted = 0";

		AlarmDB alarmDB = new AlarmDB(context);
		Cursor c = alarmDB.getWritableDatabase().rawQuery(sql, null);

		if (c.moveToFirst()) {
			int idColIndex = c.getColumnIndex("id_program");

			do {
				int tmp = c.getInt(idColIndex);
				arrayIds.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		alarmDB.close();
		return arrayIds;
	}

	/**
	 * Soft delete: sets is_deleted on every row with this program id, so it drops out of
	 * getAlarmArray, getAlarmIds and isAlarmSet but stays visible to getDeletedItems. Zero updated
	 * rows means the program had no reminder, and onError runs.
	 */
	public void clearAlarm(Context context, int idProgram, AlarmCallback callback) {
		ContentValues newValues = new ContentValues();
		newValues.put("is_deleted", true);

		AlarmDB alarmDB = new AlarmDB(context);

		int isDeleted = alarmDB.getWritableDatabase().update("alarms", newValues, "id_program=" + idProgram, null);

		if (isDeleted > 0) {
			// Runs after the update, so at least one flagged row exists and deleteFromAlarmManager
			// has data for its intent.
			deleteFromAlarmManager(context, idProgram);
			if (callback != null) {
				callback.onSuccess();
			}
		} else if (callback != null) {
			callback.onError();
		}

		alarmDB.close();
	}

	/**
	 * Hard delete of every row for the program, flagged or not, then cancels its alarm twice: once
	 * with a bare intent of the same action and request code, and once through
	 * deleteFromAlarmManager.
	 */
	public void deleteAlarmFromDB(Context context, int idProgram) {
		String sql = "DELETE FROM alarms WHERE id_program = " + idProgram;
		AlarmDB alarmDB = new AlarmDB(context);
		alarmDB.getWritableDatabase().execSQL(sql);
		// A bare intent is enough to match the one from addAlarm, since extras play no part in
		// PendingIntent matching.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idProgram, new Intent("com.galvadex.tviz.intent.action.NEED_ALARM"), PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
		deleteFromAlarmManager(context, idProgram);
		alarmDB.close();
	}

	/**
	 * Removes rows in any state whose stored start in seconds is earlier than the given
	 * millisecond time; e.g. timeStart 5000000 ms removes rows with time_start below 5000.
	 */
	private void deleteOldItems(Context context, long timeStart) {
		String sql = "DELETE FROM alarms WHERE time_start < " + timeStart / 1000L;
		AlarmDB alarmDB = new AlarmDB(context);
		alarmDB.getWritableDatabase().execSQL(sql);
		alarmDB.close();
	}

	/**
	 * True when at least one active row exists for the program; rows that are only flagged deleted
	 * count as not set.
	 */
	public boolean isAlarmSet(int idProgram) {
		String sql = "SELECT * FROM alarms WHERE id_program = " + idProgram + " AND " +
				"is_deleted = 0";
		AlarmDB alarmDB = new AlarmDB(context);
		ArrayList<Integer> list = new ArrayList<>();

		Cursor c = alarmDB.getReadableDatabase().rawQuery(sql, null);

		if (c.moveToFirst()) {
			int idColIndex = c.getColumnIndex("id_program");
			do {
				int tmp = c.getInt(idColIndex);
				list.add(tmp);
			} while (c.moveToNext());
		}
		c.close();
		alarmDB.close();
		return list.size() > 0;
	}

	/**
	 * Runs when a reminder fires: shows the notification, fetches later airings for series
	 * reminders, then deletes this row and earlier ones and tells listeners the data changed.
	 */
	private void setupNotification(Context context, ProgramInfo pInfo) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getResources().getString(R.string.sync_informer_soon))
				.setAutoCancel(true)
				.setContentText(pInfo.getTitle());

		Intent resultIntent = new Intent(context, TeleFMMainActivity.class)
				.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", pInfo.getChannelId())
				.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", pInfo.getProgramId())
				.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", pInfo.getTimeStart())
				.putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", pInfo.getTitle())
				.putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true)
				.setAction(String.valueOf(pInfo.getProgramId()));

		// All notifications share request code 0, so the action set to the program id above is
		// what keeps their intents unequal; without it FLAG_UPDATE_CURRENT would make every
		// notification reuse one PendingIntent holding the latest extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the program id, so a second notification for the same program
		// replaces the first.
		mNotificationManager.notify(pInfo.getProgramId(), mBuilder.build());

		// The fetch is asynchronous and works from pInfo, not from the row deleted below.
		if (pInfo.isAllPrograms()) {
			getFuturePrograms(context, true, pInfo, null);
		}

		// Removes the fired reminder's row and cancels its alarm.
		deleteAlarmFromDB(context, pInfo.getProgramId());
		// Clears rows that started before this program, whether they fired or not.
		deleteOldItems(context, pInfo.getPostTimeStart());
		// Broadcast so screens listing reminders can refresh.
		context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
		SoundUtils.playSound(context, R.raw.notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens without a PowerManager; the partial wake lock keeps the CPU on from the
		// lookup through the notification.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		AlarmDB alarmDB = new AlarmDB(context);
		if (pm != null) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVIZ_WAKE_LOCK_NAME");
			wl.acquire();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing extra yields 0 from getInt.
				int programId = extras.getInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID");
				// Looks the row up regardless of is_deleted; if several rows share the id, the
				// last one read is used, and no matching row means no notification.
				String sql = "SElECT * FROM alarms WHERE id_program = " + programId;
				Cursor c = alarmDB.getReadableDatabase().rawQuery(sql, null);
				ProgramInfo tmp = null;
				if (c.moveToFirst()) {
					int idColIndex = c.getColumnIndex("id_program");
					int pidColIndex = c.getColumnIndex("pid_program");
					int nameColIndex = c.getColumnIndex("name_program");
					int descColIndex = c.getColumnIndex("description_program");
					int picColIndex = c.getColumnIndex("picture_program");
					int idTypeColIndex = c.getColumnIndex("id_type_program");
					int timeStartColIndex = c.getColumnIndex("time_start");
					int timeEndColIndex = c.getColumnIndex("time_end");
					int idChanelColIndex = c.getColumnIndex("id_chanel");
					int idVodlColIndex = c.getColumnIndex("vod_id");
					int playlistColIndex = c.getColumnIndex("tviz_playlist");
					int isAllProgramsColIndex = c.getColumnIndex("is_all_programs");
					int picChanelColIndex = c.getColumnIndex("picture_chanel");
					do {
						tmp = new ProgramInfo(c.getInt(idColIndex), c.getInt(pidColIndex), c.getString(nameColIndex),
								c.getString(descColIndex), c.getString(picColIndex), c.getInt(idTypeColIndex), c.getLong(timeStartColIndex), c.getLong(timeEndColIndex),
								c.getInt(idChanelColIndex), c.getString(picChanelColIndex), c.getInt(idVodlColIndex), c.getString(playlistColIndex), c.getInt(isAllProgramsColIndex) > 0);
					} while (c.moveToNext());
				}
				c.close();
				alarmDB.close();
				if (tmp != null) {
					setupNotification(context, tmp);
				}
			}
			wl.release();
		}
	}

	/**
	 * Fetches later airings after the given program and schedules them through SaveToDBAsynkTask,
	 * which adds them all as series reminders. fromAlarm true searches by parent id (ppid) for a
	 * series reminder that just fired; false first adds the given program as a one-off reminder,
	 * then searches by its id (pid).
	 */
	public void getFuturePrograms(final Context context, final boolean fromAlarm, final PostableStructure structure, final ControllerCallback callback) {
		AQuery aq = new AQuery(context);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// The search starts two minutes after the program start, formatted in the device's local
		// time zone.
		String date = sdf.format(new Date(structure.getPostTimeStart() + TIME_SHOW_ALARM));
		String url;

		if (fromAlarm) {
			url = TeleFMSettings.getBaseRequestUrl()
					+ "get_search_program.php?ppid="
					+ structure.getPostProgramParentId()
					+ "&s=1e&pref="
					+ structure.getPostChannelId()
					+ "&tstart="
					+ date;
		} else {
			addAlarm(context, structure, false, null);
			url = TeleFMSettings.getBaseRequestUrl()
					+ "get_search_program.php?pid="
					+ structure.getPostProgramId()
					+ "&s=1e&pref="
					+ structure.getPostChannelId()
					+ "&tstart="
					+ date;
		}

		// The response goes to a background task so parsing and inserts run off the UI thread;
		// callback gets onSuccess only when that task finishes.
		aq.ajax(url, JSONObject.class, new MyAjaxCallBack(context) {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				SaveToDBAsynkTask thread = new SaveToDBAsynkTask(context, callback);
				thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);
			}
		});
	}
}
