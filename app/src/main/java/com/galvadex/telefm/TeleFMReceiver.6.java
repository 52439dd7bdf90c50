package com.galvadex.telefm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import org.json.JSONObject;

public class TeleFMReceiver {
    private enum TeleFMReceiverEvents {
        TELE_FM_RECEIVER_NEW_CHANNEL_FOUND,

        TELE_FM_RECEIVER_CHANNEL_TIMEOUT,

        TELE_FM_RECEIVER_MANUAL_CHANNEL_TIMEOUT,

        TELE_FM_RECEIVER_NEW_ASYNC_TASK,

        TELE_FM_RECEIVER_CHANNEL_FOUND_CONFIDENTLY,

        TELE_FM_RECEIVER_TWITTER_AUTO_SEARCH,

        TELE_FM_RECEIVER_STATS_SEND
    }

    public static enum TeleFMReceiverToastType {
        TOAST_INFO,

        TOAST_NEW_CHANNEL,

        TOAST_ERROR,

        TOAST_GAME_LEVEL_UP
    }


	private static TeleFMReceiver mInstance = null;
	
	private Context mAppContext = null;


    private class GameStatsInnerInfo {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

    private class GameBadgeInnerInfo {
        private long category = 0L;
        /**
         * -1 stands for no level yet.
         */
        private int level = -1;
    }

    private class GameBadgeInnerInfoHelper {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

    private class ChannelListInnerInfo {
        private Date lastUpdate = null;
        JSONObject jsonData = null;
    }

    private class ChannelLastFoundInnerInfo {
        private int programHash = 0;
    }

    private class ChannelInstantInnerInfoHelper {
        private Date lastUpdate = null;
        ChannelInstantInnerInfo info = new ChannelInstantInnerInfo();
    }

    public static class ChannelInnerInfo {
        public String channel;
        public String image;

        public ChannelInnerInfo(ChannelInnerInfo info) {
            channel = info.channel;
            image = info.image;
        }

        public ChannelInnerInfo() {
            channel = null;
            image = null;
        }

        public ChannelInnerInfo(Context appContext) {
            channel = null;
            image = null;
        }
    }

    public static class ChannelInstantInnerInfo {
        public String text;
        public String program;
        public String date;
        public String tag;
        public String channel;
        public int type;
        public long messageID;
        public String programDate;
        public String eventID;
        public int addInfo;

        /**
         * A field-by-field copy. The String fields are immutable, so the copy and the source share
         * no mutable state.
         */
        public ChannelInstantInnerInfo(ChannelInstantInnerInfo info) {
            text = info.text;
            program = info.program;
            date = info.date;
            tag = info.tag;
            channel = info.channel;
            type = info.type;
            messageID = info.messageID;
            programDate = info.programDate;
            eventID = info.eventID;
            addInfo = info.addInfo;
        }

        public ChannelInstantInnerInfo() {
            text = "";
            program = null;
            date = null;
            tag = null;
            channel = null;
            // -1 stands for no type yet.
            type = -1;
            messageID = 0L;
            programDate = null;
            eventID = null;
            addInfo = 0;
        }

        /**
         * Same defaults as the no-argument constructor, except that text comes from a string
         * resource instead of being empty.
         */
        public ChannelInstantInnerInfo(Context appContext) {
            text = appContext.getString(R.string.twitter_defalut_channel_message);
            program = null;
            date = null;
            tag = null;
            channel = null;
            type = -1;
            messageID = 0L;
            programDate = null;
            eventID = null;
            addInfo = 0;
        }
    }

    public class CityInfo {
        String cityName = null;
        int cityPopulation = 0;
    }

    private class DeleteReceiverFileCache extends AsyncTask<Void, String, Void> {
        private Context mContext = null;
        private ProgressDialog mDialog = null;
        private String mCurrentMessage = null;
        private boolean needToRun = false;
        private File mCacheDir = null;
        /**
         * Registers itself in mDeleteReceiverFileCacheTask so that activity start and stop can
         * reach the running task. With a null cache directory, no dialog is shown and
         * doInBackground does nothing.
         */
        public DeleteReceiverFileCache(Context context, File cacheDir) {
            // Save class and context
            mDeleteReceiverFileCacheTask = this;
            mContext = context;
            mCacheDir = cacheDir;
            // Create progress dialog
            if (!checkForValue()) {
                mDialog = new ProgressDialog(mContext);
                mDialog.show();
                needToRun = true;
            }
        }

        private boolean checkForValue() {
            return (mCacheDir == null);
        }

        @Override
        protected Void doInBackground(Void... usused) {
            if (needToRun) {
                publishProgress(new String[]{mAppContext.getResources().getString(R.string.pref_application_clear_file_cache_message)});
                // Only direct entries of the cache directory are deleted, and their results are
                // ignored. File.delete does not remove a non-empty subdirectory.
                File[] files = mCacheDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }

            return (null);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        	try {
	            mCurrentMessage = values[0];
	            if (mDialog != null) {
	                mDialog.setMessage(mCurrentMessage);
	            }
        	} catch (Exception e) {
        		// Nothing to do - just don't update nonexistent dialog
        	}
        }

        /**
         * Drops the dialog tied to the stopping activity. onStartActivity builds a new one on the
         * next context.
         */
        public void onStopActivity() {
        	try {
	            if (mDialog != null) {
	                mDialog.dismiss();
	                mDialog = null;
	            }
			} catch (Exception e) {
				// Nothing to do - just don't update nonexistent dialog
			}
        }

        public void onStartActivity(Context context) {
            mContext = context;
            try {
                // The dialog is rebuilt on the new context but shown only if a progress message
                // was already published. Otherwise onProgressUpdate sets the message later without
                // calling show().
                if (mDialog == null) {
                    mDialog = new ProgressDialog(mContext);
                    if (mCurrentMessage != null) {
                        mDialog.show();
                        mDialog.setMessage(mCurrentMessage);
                    }
                }
            } catch (Exception e) {
                // Nothing to do - just don't update nonexistent dialog
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
        	try {
	            if (mDialog != null) {
	                mDialog.dismiss();
	                mDialog = null;
	            }
			} catch (Exception e) {
				// Nothing to do - just don't update nonexistent dialog
			}
        	// Clearing the outer reference ends the task's link to activity start and stop
        	// callbacks.
        	mDeleteReceiverFileCacheTask = null;
            needToRun = false;
        }
    }

    private void showReceiverChooseCityDialog(final Context context, final MyDialogListener listener, HashMap<Integer, CityInfo> suggestedCities, int intermediateCityIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_city_title);
        Map<Integer, CityInfo> sortedSuggestedCities = sortByComparator(suggestedCities);
        int itemsCount = sortedSuggestedCities.size();
        String[] cities = new String[itemsCount];
        final Integer[] cityKeys = new Integer[itemsCount];
        Iterator<Map.Entry<Integer, CityInfo>> it = sortedSuggestedCities.entrySet().iterator();
        int k = 0;
        int cityPopulation = 0;
        int selectedItem = -1;
        int selectedIndex = TeleFMPreferences.getSelectedCityIndex();
        boolean overridenByIndex = false;
        while (it.hasNext()) {
            Map.Entry<Integer, CityInfo> pairs = it.next();
            CityInfo info = pairs.getValue();
            if (info.cityName != null) {
                cities[k] = info.cityName;
                cityKeys[k] = pairs.getKey();
                // intermediateCityIndex is a position in the sorted list, while selectedIndex is a
                // city key. Entries with a null name are skipped and do not advance k.
                if (intermediateCityIndex != -1) {
                    if (intermediateCityIndex == k) {
                        selectedItem = k;
                    }
                } else {
                    // A previously selected city wins over the most populated one
                    if (selectedIndex != -1 && selectedIndex == cityKeys[k].intValue()) {
                        selectedItem = k;
                        overridenByIndex = true;
                    }
                    if ((selectedIndex == -1 || !overridenByIndex) && cityPopulation < info.cityPopulation) {
                        cityPopulation = info.cityPopulation;
                        selectedItem = k;
                    }
                }
                k++;
            }
        }
        listener.setSelectedItem(selectedItem);
        builder.setSingleChoiceItems(cities, selectedItem, listener);
        builder.setNeutralButton(R.string.choose_city_ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Turns the list position back into a city key. -1 means nothing was selected and
                // is stored as is.
                int selectedCityIndex = listener.getSelectedItem();
                if (selectedCityIndex != -1) {
                    selectedCityIndex = cityKeys[selectedCityIndex];
                }
                // Preferences are written and the channel map is reloaded only when the key
                // actually changed. Choosing "none" (-1) is saved but loads no map.
                if (selectedCityIndex != TeleFMPreferences.getSelectedCityIndex()) {
                    TeleFMPreferences.setSelectedCityIndex(selectedCityIndex);
                    TeleFMPreferences.updateSharedPreferences(context.getApplicationContext());
                    if (selectedCityIndex != -1) {
                        getNewChannelMap(selectedCityIndex);
                    }
                }
                listener.onStopDialog(null);
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        listener.onStartDialog(alert);
    }



    ////////////////////////////////
    // Calendar utils
    public class CalendarInfo {
        public static final int CALENDARS_URI_INDEX = 0;
        public static final int EVENTS_URI_INDEX = 1;
        public static final int REMINDERS_URI_INDEX = 2;

        private ArrayList<Uri> mCalUri = null;
        @SuppressLint("NewApi")
        CalendarInfo(Context context) {
            ArrayList<Uri> calUri = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                calUri.add(CALENDARS_URI_INDEX, CalendarContract.Calendars.CONTENT_URI);
                calUri.add(EVENTS_URI_INDEX, CalendarContract.Events.CONTENT_URI);
                calUri.add(REMINDERS_URI_INDEX, CalendarContract.Reminders.CONTENT_URI);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                calUri.add(CALENDARS_URI_INDEX, Uri.parse("content://com.android.calendar/calendars"));
                calUri.add(EVENTS_URI_INDEX, Uri.parse("content://com.android.calendar/events"));
                calUri.add(REMINDERS_URI_INDEX, Uri.parse("content://com.android.calendar/reminders"));
            } else {
                calUri.add(CALENDARS_URI_INDEX, Uri.parse("content://calendar/calendars"));
                calUri.add(EVENTS_URI_INDEX, Uri.parse("content://calendar/events"));
                calUri.add(REMINDERS_URI_INDEX, Uri.parse("content://calendar/reminders"));
            }
            // Calendar URIs are kept only if the provider answers
            try {
                Cursor cursor = context.getContentResolver().query(calUri.get(CALENDARS_URI_INDEX), null, null, null, null);
                if (cursor != null) {
                    mCalUri = calUri;
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }

        ArrayList<Uri> getCalendarUri() {
            return mCalUri;
        }
        String[] getCalendarProjection() {
            // Column 0 must be the id and column 1 the preferred display name. Columns 2 and 3 are
            // fallbacks read by the calendar dialog.
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"_id", "account_name", "calendar_displayName", "name"} : new String[] {"_id", "name", "displayName", "_sync_account"});
            		// FIXME. Extract hardcoded project names!
        }
        String[] getEventProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"_id", "title"} : new String[] {"_id", "title"});
        }
    	// FIXME. Extract hardcoded project names!
        String[] getEventCheckProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"calendar_id", "title", "dtstart", "dtend"} : new String[] {"calendar_id", "title", "dtstart", "dtend"});
        }
        String[] getEventReminderProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"calendar_id", "description", "dtstart", "dtend", "eventStatus", "accessLevel", "availability", "hasAlarm", "eventTimezone"} : new String[] {"calendar_id", "description", "dtstart", "dtend", "eventStatus", "visibility", "transparency", "hasAlarm"});
        }
        int[] getEventReminderValuesProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new int[] {1, 0, 0} : new int[] {1, 0, 0});
        }
        String[] getReminderProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new String[] {"event_id", "method", "minutes"} : new String[] {"event_id", "method", "minutes"});
        }
        int[] getReminderValuesProjection() {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                    new int[] {1} : new int[] {1});
        }
    }
    public static CalendarInfo getCalendarInfo() {
        // Returns null until the singleton exists.
        return (mInstance != null) ? mInstance.mCI : null;
    }
    public static void showChooseCalendarDialog(Activity activity, MyDialogListener listener, int intermediateCityIndex, boolean alwaysChoose) {
        // Does nothing when no instance has been created yet.
        if (mInstance != null) {
            mInstance.showReceiverChooseCalendarDialog(activity, listener, intermediateCityIndex, alwaysChoose);
        }
    }
    private CalendarInfo mCI = null;
    private void showReceiverChooseCalendarDialog(final Activity activity, final MyDialogListener listener, int intermediateCityIndex, boolean alwaysChoose) {
        // mCI must already be set. getCalendarUri() returns null when the calendar provider did
        // not answer, and this case shows the error toast.
        ArrayList<Uri> calendarsUri = mCI.getCalendarUri();
        if (calendarsUri != null) {
            final String[] projection = mCI.getCalendarProjection();

              android.database.Cursor managedCursor = null;

              String calId = TeleFMPreferences.getCurrentCalendarId();
              if (alwaysChoose) {
                  // Before Ice Cream Sandwich, only calendars flagged "selected = 1" are listed.
                  // On newer releases, all calendars are listed.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                      managedCursor = activity.managedQuery(calendarsUri.get(0), projection, null, null, null);
                  } else {
                	  managedCursor = activity.managedQuery(calendarsUri.get(0), projection, "selected = 1", null, null);
                  }
              } else if (calId != null && calId.length() > 0) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                	  managedCursor = activity.managedQuery(calendarsUri.get(0), projection, projection[0] + " = '" + calId + "'", null, null);
                  } else {
                	  managedCursor = activity.managedQuery(calendarsUri.get(0), projection, "selected = 1 AND " + projection[0] + " = '" + calId + "'", null, null);
                       // The stored calendar id may no longer be among the selected ones. The
                       // query then falls back to every selected calendar.
                       if (managedCursor.getCount() <= 0) {
                    	   managedCursor = activity.managedQuery(calendarsUri.get(0), projection, "selected = 1", null, null);
                       }
                  }
              } else {
            	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                      managedCursor = activity.managedQuery(calendarsUri.get(0), projection, null, null, null);
                  } else {
                      managedCursor = activity.managedQuery(calendarsUri.get(0), projection, "selected = 1", null, null);
                  }
              }
            if (managedCursor.moveToFirst()) {
                final int itemsCount = managedCursor.getCount();
                final int nameColumn = managedCursor.getColumnIndex(projection[1]);
                final int idColumn = managedCursor.getColumnIndex(projection[0]);
                // With no stored id and no intermediate index, the first calendar is preselected.
                int selectedItem = 0;
                String selectedId = TeleFMPreferences.getCurrentCalendarId();

                // The dialog is shown for 2 to 49 calendars, or for 1 to 49 when alwaysChoose is
                // set. Exactly one calendar without alwaysChoose is reported straight to the
                // listener without saving its id. 50 or more gives no dialog and no callback.
                if ((itemsCount > 1 && itemsCount < 50) || (alwaysChoose && itemsCount >= 1 && itemsCount < 50)) {
                    final String[] items = new String[itemsCount];
                    final String[] ids = new String[itemsCount];
                    for (int k = 0; k < itemsCount; ++k) {
                    	items[k] = managedCursor.getString(nameColumn);
                        ids[k] = managedCursor.getString(idColumn);
                        // The name falls back through projection[2], then projection[3], then the
                        // id. This is why the getCalendarProjection order must keep the id first
                        // and the name columns next.
                        if (items[k] == null) {
                            items[k] = managedCursor.getString(managedCursor.getColumnIndex(projection[2]));
                        }
                        if (items[k] == null) {
                            items[k] = managedCursor.getString(managedCursor.getColumnIndex(projection[3]));
                        }
                        if (items[k] == null) {
                            items[k] = ids[k];
                        }
                        if (intermediateCityIndex != -1) {
                            if (intermediateCityIndex == k) {
                                selectedItem = k;
                            }
                        } else  if (selectedId != null && selectedId.contentEquals(ids[k])) {
                            selectedItem = k;
                        }
                        managedCursor.moveToNext();
                    }

                    listener.setSelectedItem(selectedItem);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.program_info_calendar_reminder_calendar_selector_title);
                    builder.setSingleChoiceItems(items, listener.getSelectedItem(), listener);
                    builder.setPositiveButton(R.string.program_info_calendar_reminder_selector_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // getSelectedItem() is the list position last clicked or preset, and
                            // it indexes ids.
                            String id = ids[listener.getSelectedItem()];
                            TeleFMPreferences.setCurrentCalendarId(id);
                            TeleFMPreferences.updateSharedPreferences(mAppContext);
                            listener.onStopDialog(id);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.program_info_calendar_reminder_selector_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            listener.onCancel();
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onCancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    listener.onStartDialog(alert);
                } else if (itemsCount == 1) {
                    String id = managedCursor.getString(idColumn);
                    listener.onStopDialog(id);
                }
            } else {
            	customToast(mAppContext, R.string.program_info_no_active_calendar, Toast.LENGTH_SHORT, TeleFMReceiverToastType.TOAST_ERROR);

            }
        } else {
        	customToast(mAppContext, R.string.program_info_no_active_calendar, Toast.LENGTH_SHORT, TeleFMReceiverToastType.TOAST_ERROR);
        }
    }
    ////////////////////////////////

    // Time zone correction (server and local time settings should be same)
    public static void makeTimeZoneCorrectionLocaltoServer(Calendar calendar) {
        if (calendar != null) {
            long offsetTZ = TeleFMPreferences.getServerTimeOffset();
            if (offsetTZ != 0) {
                TimeZone tz = TimeZone.getDefault();
                int offset = tz.getRawOffset();
                offset += offsetTZ;
                tz.setRawOffset(offset);
                calendar.setTimeZone(tz);
            }
        }
    }
    /**
     * The same shift as the server correction but with the sign reversed: the stored GMT offset is
     * subtracted from the local raw offset.
     */
    public static void makeTimeZoneCorrectionGMTtoLocal(Calendar calendar) {
        if (calendar != null) {
            long offsetTZ = TeleFMPreferences.getGMTTimeOffset();
            if (offsetTZ != 0) {
                TimeZone tz = TimeZone.getDefault();
                int offset = tz.getRawOffset();
                offset -= offsetTZ;
                tz.setRawOffset(offset);
                calendar.setTimeZone(tz);
            }
        }
    }

    // Text ellipsize utils
    private static int textWidth(String str) {
        // Narrow glyphs (i, I, l, 1, period, comma, apostrophe) count as half a character, with
        // integer division. For example, "Hill" has length 4 and three narrow letters, so 3/2 = 1
        // is subtracted and its width is 3.
        return (str.length() - str.replaceAll("[^iIl1\\.,']", "").length() / 2);
    }
    /**
     * Cuts the text at a word boundary so that the kept words plus "..." reach about max width
     * units. For example, "aaaa bbbb cccc dddd" with max 12 has width 19, the last space at or
     * before index 9 is index 9, and adding "cccc" would give 17 units, so the result is "aaaa
     * bbbb..." (12 characters). max must be at least 3 or the hard cut below gets a negative
     * index.
     */
    public static String ellipsize(String text, int max) {
        if (textWidth(text) > max) {
            // Navigate text
            int end = text.lastIndexOf(' ', max - 3);
            // There is no space in the first max-3 characters, so the text is cut mid-word. The
            // length check above guarantees the text is longer than max-3.
            if (end == -1) {
                text = text.substring(0, max-3) + "...";
            } else {
                int newEnd;
                // Grows the prefix one word at a time. newEnd keeps the last boundary that was
                // tried before the prefix plus "..." reached max. The loop always ends, because
                // the full text is already wider than max.
                do {
                    newEnd = end;
                    end = text.indexOf(' ', end + 1);
                    if (end == -1) {
                        end = text.length();
                    }
                } while (textWidth(text.substring(0, end) + "...") < max);
                text = text.substring(0, newEnd) + "...";
            }
        }
        return text;
    }

    // Custom toast
    public static void customToast(Context context, int stringResId, int dur, TeleFMReceiverToastType type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastlayout = inflater.inflate(R.layout.customtoast, null);
        final TextView text = (TextView) toastlayout.findViewById(R.id.custom_toast_text);
        text.setText(context.getResources().getString(stringResId));

        Toast toast = new Toast(context);
        toast.setDuration(dur);
        toast.setView(toastlayout);
        toast.show();
    }
    public static void customToast(Context context, String textRes, int dur, TeleFMReceiverToastType type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastlayout = inflater.inflate(R.layout.customtoast, null);
        final TextView text = (TextView) toastlayout.findViewById(R.id.custom_toast_text);
        text.setText(textRes);

        Toast toast = new Toast(context);
        toast.setDuration(dur);
        toast.setView(toastlayout);
        toast.show();
    }

    //////////////////////////////
    private final Object mAsyncTaskAddToQueueSync = new Object();

    private final Semaphore mAsyncTaskExecuteSync = new Semaphore(1, true);

    private Stack<AsyncTaskItem> mAsyncTaskToExecute = new Stack<AsyncTaskItem>();
    /**
     * Single consumer of mAsyncTaskToExecute. Each popped task is posted to mNewChannelHandler, so
     * the task itself runs on that handler's thread, not here.
     */
    private class AsyncTaskThread extends Thread {
        @Override
        public void run() {
            try {
                do {
                    synchronized (mAsyncTaskAddToQueueSync) {
                        // This is an "if", not a loop, so a wakeup can find the stack empty. The
                        // pop below therefore checks again, and an empty wakeup just goes round
                        // the loop.
                        if (mAsyncTaskToExecute.size() == 0) {
                            mAsyncTaskAddToQueueSync.wait();
                        }
                    }

                    Thread.yield();

                    // Block asynctask waiting for finished previous
                    mAsyncTaskExecuteSync.acquire();

                    AsyncTaskItem asyncTaskToExecute = null;
                    synchronized (mAsyncTaskAddToQueueSync) {
                        // mAsyncTaskToExecute is a Stack, so the most recently queued task is
                        // handed off first.
                        if (mAsyncTaskToExecute.size() != 0) {
                            asyncTaskToExecute = mAsyncTaskToExecute.pop();
                        }
                    }

                    if (asyncTaskToExecute != null) {
                    	mNewChannelHandler.sendMessage(mNewChannelHandler.obtainMessage(TeleFMReceiverEvents.TELE_FM_RECEIVER_NEW_ASYNC_TASK.ordinal(), asyncTaskToExecute));
                    }
                    mAsyncTaskExecuteSync.release();
                } while (!interrupted());
            } catch (InterruptedException ie) {
                // Interrupted
            }
        }
    }


    private class AsyncTaskItem  {
        private TeleFMReceiverAsyncTaskTypes taskType = null;
        private Context  context = null;
        private int      channelNumber = -1;
        private Long     programDate = null ;
        private Object   param = null;
    }

    private DeleteReceiverFileCache mDeleteReceiverFileCacheTask = null;

    /**
     * selectedItem is a list position, and -1 means none. onClick records the row tapped in a
     * single-choice list.
     */
    abstract static class MyDialogListener implements
            DialogInterface.OnClickListener {
        public int selectedItem = -1;

        @Override
        public void onClick(DialogInterface dialog, int item) {
            selectedItem = item;
        }
        public void setSelectedItem(int item) {
            selectedItem = item;
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        abstract void onStopDialog(Object o);
        abstract void onStartDialog(final AlertDialog o);
        abstract void onCancel();
    }

}
