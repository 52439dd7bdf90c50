/*
 * Shows one TV program's details and lets the user add it to a device calendar with a reminder, or
 * share it as text. onCreate reads the channel, event and date from the intent, wires the two
 * buttons and calls getProgramDetail, which either fills the views from a JSON object or shows the
 * progress bar and requests the data, after which onProgramDetailLoaded calls it again. While
 * filling the views it copies the title, channel name, times and description into mEvent, which
 * the share and calendar paths read later. The calendar path runs from the click check through the
 * calendar chooser and selectReminder to insertEventAndReminderToCalendar, and onNewImageLoaded
 * redraws whichever of the two images has finished loading.
 */
package com.galvadex.telefm;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* This class displays program detailed information.
*
* @see  BaseActivity class
* @see  android.app.Activity
*
*/
public class ScheduleDetailsActivity extends BaseActivity
{
   /** image identifier used as user defined value to call ImageLoader class display method */
   private final int mProgramImageUniqueID = 1;
   /** program image url kept to redisplay the image when it has been loaded */
   private String mProgramImageURL = null;
   // channel info
   /** image identifier used as user defined value to call ImageLoader class display method */
   private final int mChannelImageUniqueID = 2;
   /**
    * Channel logo URL, set in getProgramDetail, so that onNewImageLoaded can call
    * ImageLoader.display again for the channel image once it has loaded.
    */
   private String mChannelImageURL = null;
   /** Telefm Event ID */
   private int mProgramDetailEventID = 0;
   /** Telefm channel number */
   private int mProgramDetailChannelNumber = -1;
   /** detailed program date */
   private Long mProgramDetailDate = null;
   /** exact GMT time offset */
   private long mOffsetGMT = 0;
   /** current dialog instance */
   private AlertDialog mDialogReminder = null;
   /** current dialog instance */
   private AlertDialog mDialogCalendar = null;
   /**
    * Content container; it is hidden while the detail JSON is being fetched and shown once
    * getProgramDetail has data to fill it with.
    */
   View mView = null;
   /**
    * Progress indicator, shown in onCreate and in the async branch of getProgramDetail, and hidden
    * as soon as the JSON is available.
    */
   View mProgressBar = null;
   
   /**
    * Lead time in minutes that an event must still have before it can go into the calendar; both
    * the button enabling in getProgramDetail and the click handler in onCreate compare against it.
    */
   private final int MIN_MINUTES = 6;
   // calendar event item
   private class EventInfo
   {
	  /**
	   * Program title without the subtitle, so the calendar title and the duplicate search both
	   * use the same plain text.
	   */
	  String title;	   // EVENT TITLE
	  String description;// DESCRIPTION
	  /**
	   * Filled from the channel title; it is prefixed to the calendar title as "location - title"
	   * and quoted in the share text.
	   */
	  String location;
	  long startTime;
	  long finishTime;
	  /**
	   * Set at the end of getProgramDetail when the start is less than MIN_MINUTES away; it drops
	   * the "don't miss" phrase from the share text.
	   */
	  boolean inThePast;	   
	  public EventInfo()
	  {
		 title = null;
		 description = null;
		 location = null;
		 startTime = 0;
		 finishTime = 0;
		 inThePast = false;
	  }
   }
   /**
    * Created once in the constructor and filled field by field as getProgramDetail finds each key,
    * so a field missing from the JSON keeps its default.
    */
   private EventInfo mEvent = null;


   /**
    * Constructor method.
    *
    * Creates new mEvent instance
	*
	*/
   public ScheduleDetailsActivity()
   {
	  super();
	  // mEvent must exist before onCreate runs, because getProgramDetail and both button handlers
	  // write to or read its fields.
	  mEvent = new EventInfo();
   }


   /**
	* Called when the activity is first created.
	*
	* Set Telefm Program Detail layout, ProgressBar and call getProgramDetail() method.
	*/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // check internet connection
      TeleFMApplication TeleFM = (TeleFMApplication)getApplication();
      // The core classes are initialised before TeleFMInternetInteraction is queried, because the
      // connection check below depends on them.
      TeleFM.initializeTeleFMCoreClasses();

      // Any status other than 1 shows an error toast and closes the activity before a layout is
      // set, so none of the view fields are assigned on that path.
      if(TeleFMInternetInteraction.getInetStatus() != 1)
      {
		 TeleFMReceiver.customToast(getApplicationContext(), R.string.inet_connection_error, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
		 finish();
		 return;
	  }
      else
      {
		 setContentView(R.layout.scheduledetails);
		 // Stretches the window to the full screen size after the content view is set.
		 getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		 
		 Intent detailedInfoIntent = getIntent();
		 // A missing extra yields -1 for the channel and event IDs and for the date; these values
		 // are passed unchanged to TeleFMReceiver when the detail is requested.
		 mProgramDetailChannelNumber = detailedInfoIntent.getIntExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", -1);
		 mProgramDetailEventID = detailedInfoIntent.getIntExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", -1);
		 // getLongExtra returns a primitive long that is boxed into the Long field.
		 mProgramDetailDate = detailedInfoIntent.getLongExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", -1);
		 mProgressBar = findViewById(R.id.schedule_details_progress_bar);
		 mView = findViewById(R.id.schedule_details_view);
		 mProgressBar.setVisibility(View.VISIBLE);

		 // Receivers are configured before getProgramDetail runs, because its async branch depends
		 // on onProgramDetailLoaded calling it again once the data arrives.
		 BaseActivityParams activityParams = new BaseActivityParams();
		 activityParams.enableImageLoadedReceiver = true;
		 activityParams.enableProgramDetailReceiver = true;
		 setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SCHEDULE_DETAILS, activityParams);

		 Button scheduleToCalendar = (Button)findViewById(R.id.schedule_details_add_to_calendar);
		 scheduleToCalendar.setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
			   // A null title means the program JSON has not been parsed yet (or had no title), so
			   // the click does nothing.
			   if(mEvent != null)
			   {
				  if(mEvent.title != null)
				  {
					 // check reminder time
					 long currentTime = System.currentTimeMillis();
					 // Minutes left before the start, with the same mOffsetGMT shift as the button
					 // check. Integer division truncates: 5 min 59 s ahead is 359000 ms, then 359
					 // s, then 5 minutes, which is below 6, so the error toast is shown.
					 long delta = mEvent.startTime - currentTime - mOffsetGMT; // milliseconds
					 delta /= 1000; // seconds
					 delta /= 60; // minutes
					 if(delta < MIN_MINUTES)
					 {
						TeleFMReceiver.customToast(getApplicationContext(), R.string.program_info_calendar_reminder_no_time,
												   Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
					 }
					 else
					 {
						// The chooser reports its dialog through onStartDialog, so onPause can
						// dismiss it, and reports the chosen calendar ID as a String through
						// onStopDialog.
						TeleFMReceiver.MyDialogListener handler = new TeleFMReceiver.MyDialogListener()
						{
				   		   @Override
				   		   public void onClick(DialogInterface dialog, int item)
				   		   {
				   			  super.onClick(dialog, item);
				   		   }
				   		   @Override
				   		   void onStartDialog(AlertDialog dialog)
				   		   {
				   			  mDialogCalendar = dialog;
				   		   }
				   		   @Override
				   		   void onStopDialog(Object param)
				   		   {
				   			  String id = (String)param;
				   			  // The chosen calendar ID starts the duplicate check and the reminder
				   			  // choice.
				   			  selectReminder(id);
				   		   }
				   		   @Override
				   		   void onCancel()
				   		   {
				   			  
				   		   }
						};
						TeleFMReceiver.showChooseCalendarDialog(ScheduleDetailsActivity.this, handler, -1, false);
					 }
				  }
			   }
			}
		 });
		 
		 Button shareEvent = (Button)findViewById(R.id.schedule_details_share_event);
		 shareEvent.setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
			   // Sharing finishes this activity once the chooser is started.
			   makeShareEvent();
			}
		 });

		 getProgramDetail();
	  }
   }

   @Override
   public void onPause()
   {
	  // Dismisses any open chooser or reminder dialog before the activity pauses, because a dialog
	  // left showing after its activity goes away leaks its window. The fields are cleared so that
	  // a later pause does not dismiss the same dialog again.
	  if(mDialogCalendar != null)
	  {
	     mDialogCalendar.dismiss();
	     mDialogCalendar = null;
	  }
	  if(mDialogReminder != null)
	  {
	     mDialogReminder.dismiss();
	     mDialogReminder = null;
	  }
	  super.onPause();
   }

   /**
    * Builds a one-line share text from mEvent and hands it to the system chooser. A future event
    * gives the "don't miss" phrase, then the quoted channel and title, then day, short month, the
    * "at" string and the time, for example ": "Channel" - "Film"  5 Mar at 20:05".
    */
   private void makeShareEvent()
   {
	  if(mEvent != null)
	  {
		 // format text
		 String text = "";
		 if(!mEvent.inThePast)
		 {
			// do not show this phrase for past events
			text = getResources().getString(R.string.program_info_share_event_dont_miss) + ": ";
		 }
		 // mEvent.location is appended without a null check, so a JSON with no channel title puts
		 // the literal text null in quotes.
		 text = text + "\"" + mEvent.location + "\"" + " - " + "\"" + mEvent.title + "\"";

		 DateFormatSymbols df = new DateFormatSymbols();
		 Calendar c = Calendar.getInstance();
		 // Clearing the calendar before the zone correction means only the fields set afterwards
		 // affect the result.
		 c.clear();
		 TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(c);
		 c.setTimeInMillis(mEvent.startTime); // to display in local time
		 // %2d pads single-digit days with a leading space and %02d pads the hour and minute with
		 // zeros. The month name is looked up by Calendar.MONTH, which is zero-based, matching the
		 // array index of getShortMonths.
		 text += String.format(" %2d %s %s %02d:%02d", c.get(Calendar.DATE), df.getShortMonths()[c.get(Calendar.MONTH)],
							   getResources().getString(R.string.program_info_share_event_at), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

		 // sharing
		 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
		 sharingIntent.setType("text/plain"); 
		 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text); 
		 startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.chat_details_share))); 
		 // Closing right after starting the chooser means the user does not come back to this
		 // screen after sharing.
		 finish(); 
	  }
   }

   /**
    * Checks the selected calendar for the same event and adds the event with a reminder to it.
	*
	* Asks for the reminder time when no preferred value is set.

	* @param   calId Calendar Id to add the event to.
	* @return	none
	*
	*/
   private void selectReminder(final String calId)
   {
	  // Events and reminders URIs come from one list kept by CalendarInfo and are picked by its
	  // index constants; either may be null, which is treated the same as no calendar.
	  TeleFMReceiver.CalendarInfo mCI = TeleFMReceiver.getCalendarInfo();
	  final ArrayList<Uri> calendarsUri = mCI.getCalendarUri();
	  
	  final Uri eventsUri = calendarsUri.get(TeleFMReceiver.CalendarInfo.EVENTS_URI_INDEX);
	  final Uri remindersUri = calendarsUri.get(TeleFMReceiver.CalendarInfo.REMINDERS_URI_INDEX);
	  
	  if(eventsUri == null || remindersUri == null || calId == null)
	  {
		 TeleFMReceiver.customToast(getApplicationContext(), R.string.program_info_no_active_calendar,
								    Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
		 return;
	  }
	  String[] projection = mCI.getEventProjection();
	  
	  // check if such event item is already present in the selected calendar
	  int calId_idx = 0;
	  int event_title_idx = 1;
	  int start_idx = 2;
	  int finish_idx = 3;
	  String[] projectionCheck = mCI.getEventCheckProjection();
	  long offset = TeleFMPreferences.getGMTTimeOffset();
	  // The WHERE clause matches exactly what insertEventAndReminderToCalendar writes: the same
	  // calendar ID, the same "location - title" text and the same start and end shifted by the
	  // preference GMT offset. Changing the way either method builds these values stops duplicates
	  // from being found. Both strings go through sqlEscapeString, so quotes in titles cannot
	  // break the clause.
	  String searchString = projectionCheck[calId_idx] + " = " + DatabaseUtils.sqlEscapeString(calId) + " AND " +
					   	    projectionCheck[event_title_idx] + " = " + 
							DatabaseUtils.sqlEscapeString((mEvent.location != null ? mEvent.location + " - " : "") + mEvent.title) + " AND " +
					   	    projectionCheck[start_idx] + " = " + String.valueOf(mEvent.startTime - offset) + " AND " +
					   	    projectionCheck[finish_idx] + " = " + String.valueOf(mEvent.finishTime - offset);
	  // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
	  Cursor managedCursor = managedQuery(eventsUri, projection, searchString, null, null);
	  // Any matching row counts as a duplicate; the method stops with a toast and no dialog.
	  if(managedCursor.moveToFirst()) // one cursor is enough here
	  {
		 TeleFMReceiver.customToast(getApplicationContext(), R.string.program_info_duplicate_calendar_item,
								    Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
		 return;
	  }
	  
	  // create prefix and show reminder selector
	  String prefix = getResources().getString(R.string.program_info_calendar_reminder_prefix);
	  // Minutes until the start, computed with the same offset as the click check, so it can drop
	  // below MIN_MINUTES only if time passed while the calendar chooser was open.
	  long currentTime = System.currentTimeMillis();
	  // This holds seconds until the start, with the same offset as the click check. An event 47
	  // minutes ahead gives 2820 here and 47 after the division below.
	  long seconds = (mEvent.startTime - (currentTime + mOffsetGMT)) / 1000;
	  seconds /= 60; // now it is minutes
	  
	  // Reminder offsets in minutes, in ascending order; both the prefix loop below and the
	  // fallback search for the preferred value rely on this order.
	  final int minutes[] = new int[] { 5, 10, 15, 20, 30, 60, 120, 240 };
	  int prefMinutes = TeleFMPreferences.getCalendarReminderTime();
	  
	  // A preference of -1 means no stored reminder time, so the user picks one from a list; any
	  // other value is used directly, after the range check in the else branch.
	  if(prefMinutes == -1) // we have to ask, preference was not set
	  {
		 String[] preItems = new String[minutes.length];
		 int k;
		 // Labels are built only for offsets strictly below the minutes left, stopping at the
		 // first one too large, so the labels form a prefix of minutes. With 47 minutes left, 5,
		 // 10, 15, 20 and 30 qualify, 60 stops the loop, and k ends at 5.
		 for(k = 0; k < minutes.length; k++)
		 {
			if(minutes[k] < seconds)
			{
			   // Values under 60 use the minutes plural form. 60 is shown as 1 with the singular
			   // hour form, and 120 and 240 are shown as 2 and 4 with the plural hour form.
			   if(minutes[k] < 60)
		          preItems[k] = prefix + " " + String.valueOf(minutes[k]) + " " + getResources().getStringArray(R.array.plurals_minutes)[2]; // minutes
			   if(minutes[k] == 60)
		          preItems[k] = prefix + " " + String.valueOf(minutes[k]/60) + " " + getResources().getStringArray(R.array.plurals_hours)[0]; // hour
			   else if(minutes[k] > 60)
		          preItems[k] = prefix + " " + String.valueOf(minutes[k]/60) + " " +  getResources().getStringArray(R.array.plurals_hours)[1]; // hours
			}
			else
			   break;
		 }

		 // k is zero only when 5 minutes is already too long, which the lead-time check before
		 // this call normally prevents.
		 if(k > 0)
		 {
			int size = k;

			// Copies only the filled labels, so the list shows no empty rows and an index in it is
			// also an index into minutes.
			String[] items = new String[size];
			for(k = 0; k < size; k++)
			{
			   items[k] = preItems[k];
			}

			// this wrapper class contains selected value also
			final TeleFMReceiver.MyDialogListener handler = new TeleFMReceiver.MyDialogListener()
			{
	   		   @Override
	   		   public void onClick(DialogInterface dialog, int item)
	   		   {
	   			  super.onClick(dialog, item);
	   		   }
	   		   @Override
	   		   void onStartDialog(AlertDialog dialog)
	   		   {
	   			   mDialogReminder = dialog;
	   		   }
	   		   @Override
	   		   void onStopDialog(Object param)
	   		   {
	   			  
	   		   }
	   		   @Override
	   		   void onCancel()
	   		   {
	   			  
	   		   }
			};
			// The first item, 5 minutes, is pre-selected, and its index is passed to
			// setSingleChoiceItems so the dialog and the handler start out in agreement.
			handler.setSelectedItem(0); // first item is in focus
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.program_info_calendar_reminder_time_selector_title);

			builder.setSingleChoiceItems(items, handler.getSelectedItem(),
										 handler);

			builder.setPositiveButton(R.string.program_info_calendar_reminder_selector_ok,
									  new DialogInterface.OnClickListener()
            {
		           @Override
		           public void onClick(DialogInterface dialog, int item)
		           {
		              dialog.dismiss();
		              // The selected index refers to both items and minutes, because items is a
		              // prefix of minutes. For example, index 2 inserts a 15-minute reminder.
		              insertEventAndReminderToCalendar(eventsUri, remindersUri, calId,
		                    						   minutes[handler.getSelectedItem()]);
		           }
		        });

			builder.setNegativeButton(R.string.program_info_calendar_reminder_selector_cancel, new DialogInterface.OnClickListener()
		    {
		       @Override
		       public void onClick(DialogInterface dialog, int item)
		       {
		          dialog.dismiss();
		       }
		    });

		    AlertDialog alert = builder.create();
		    // Kept so onPause can dismiss the dialog if the activity pauses while it is open.
		    mDialogReminder = alert;

		    alert.show();
		 }
		 else // something went wrong - if time is fine we can't get here
		 {
			TeleFMReceiver.customToast(getApplicationContext(), R.string.program_info_calendar_reminder_no_time,
					                   Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
		 }
	  }
	  else // no need to show dialog, just try last used reminder time value
	  {
		 // A stored time longer than the time left is replaced by the largest list value that
		 // still fits. With 120 stored and 47 minutes left, the search from the end finds 30.
		 if(prefMinutes > seconds) // last used is too big for current new event
		 {
			// better set in some acceptable range
			int k;
			for(k = minutes.length - 1; k >= 0; k--)
			{
			   // If no list value fits, the loop ends without a match and the stored value is used
			   // as it is.
			   if(minutes[k] <= seconds)
			   {
				  prefMinutes = minutes[k]; // what we can accept ~ some acceptable default value
				  break;
			   }
			}
		 }
		 insertEventAndReminderToCalendar(eventsUri, remindersUri, calId, prefMinutes);
	  }
   }

   /**
    * Writes one event row, then one reminder row tied to it. Any null argument or a reminder that
    * is not positive makes the method return without a toast.
    */
   private void insertEventAndReminderToCalendar(Uri eventsUri, Uri remindersUri, String calId, long reminderValue)
   {
	  if(eventsUri == null || remindersUri == null || calId == null || reminderValue <= 0)
		 return;
	  
	  ContentValues event = new ContentValues();
	  TeleFMReceiver.CalendarInfo mCI = TeleFMReceiver.getCalendarInfo();
	  String[] projection = mCI.getEventReminderProjection();
	  String[] projectionRem = mCI.getReminderProjection();

	  // Column names come from CalendarInfo by position, so the numeric indexes here must follow
	  // the order of getEventReminderProjection; the fixed values at positions 4 to 7 come from
	  // the matching values array.
	  event.put(projection[0], calId);
	  if(mEvent.description != null)
	     event.put(projection[1], TeleFMReceiver.ellipsize(mEvent.description, 300)); // ellipsize to 300 characters
	  // The title is built the same way as in the duplicate search in selectReminder, so a later
	  // attempt to add the same program finds this row.
	  String title = "";
	  if(mEvent.location != null)
	     title += mEvent.location + " - ";
	  title += mEvent.title;
	  event.put("title", title);
	  // Start and end are shifted by the preference offset, the same shift the duplicate search
	  // applies.
	  long offset = TeleFMPreferences.getGMTTimeOffset();
	  event.put(projection[2], mEvent.startTime - offset);
	  event.put(projection[3], mEvent.finishTime - offset);
	  event.put(projection[4], mCI.getEventReminderValuesProjection()[0]);
	  event.put(projection[5], mCI.getEventReminderValuesProjection()[1]);
	  event.put(projection[7], 1);
	  event.put(projection[6], mCI.getEventReminderValuesProjection()[2]);
      // The time zone column is filled only on Ice Cream Sandwich and later, using the English
      // display name of the device's default zone.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
         event.put(projection[8], TimeZone.getDefault().getDisplayName(Locale.ENGLISH));

	  ContentResolver cr = getContentResolver();
	  // insert returns null when the row was not added; in that case no reminder is written and no
	  // toast is shown.
	  Uri url = cr.insert(eventsUri, event);
      if(url != null)
      {
		 ContentValues values = new ContentValues();
		 // The new event's row ID is the last path segment of the returned URI, and it links the
		 // reminder to that event.
		 values.put(projectionRem[0], Long.parseLong(url.getLastPathSegment()));
		 values.put(projectionRem[1], mCI.getReminderValuesProjection()[0]);
		 values.put(projectionRem[2], reminderValue);
		 cr.insert(remindersUri, values);
         TeleFMReceiver.customToast(getApplicationContext(), R.string.program_info_calendar_item_added,
                                    Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_INFO);
      }
   }

   /**
    * Called when program detailed information was loaded.
	*
	* @return none
	*
	*/
   @Override
   public void onProgramDetailLoaded()
   {
      // Runs once the async request from getProgramDetail has finished, so that method can now
      // find the data and fill the views.
      getProgramDetail();
   }


   /**
    * Fill Telefm Program Detail layout with information from received JSONObject. If JSONObject is null that shows ProgressBar and
    * requests program detailed information asynchronously.
	*
	* @return none
	*
	* @see com.galvadex.telefm.ImageLoader
	*
	*/
   private void getProgramDetail()
   {
   	  // A null result means the detail is not yet available; the else branch then shows progress
   	  // and requests it asynchronously, and onProgramDetailLoaded calls this method again later.
   	  JSONObject json = TeleFMReceiver.getProgramDetail(mProgramDetailChannelNumber, mProgramDetailDate, mProgramDetailEventID);
   	  if(json != null)
   	  {
   		 mProgressBar.setVisibility(View.GONE);
   		 mView.setVisibility(View.VISIBLE);
   		 
   		 // Every lookup below can throw JSONException, for example getJSONObject on a missing "0"
   		 // key; the catch only logs it, so the views filled before the error stay visible and the
   		 // buttons are not updated.
   		 try
         {
            // channel info
   		    if(json.has("i"))
            {
               ImageView channel_image = (ImageView)findViewById(R.id.schedule_details_title_image);
               if(channel_image != null)
               {
				  // Tapping the channel logo opens the main activity on this channel and closes
				  // the details screen. Starting from the application context requires
				  // FLAG_ACTIVITY_NEW_TASK.
				  channel_image.setOnClickListener(new OnClickListener()
				  {
					 @Override
					 public void onClick(View view)
					 {
						getApplicationContext().startActivity(new Intent(getApplicationContext(), com.galvadex.telefm.TeleFMMainActivity.class).
															  setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
 						TeleFMReceiver.setManualNewChannelValue(mProgramDetailChannelNumber);
 						finish();
					 }
				   });
            	  // The logo URL is the value of "i" appended to a fixed prefix. It is stored so
            	  // the image can be redrawn when loading finishes; 4 is the category that
            	  // onNewImageLoaded checks for.
            	  String imageURL = "http://content.tvguide.example:22222/searchcontent/gfx/48/48" + json.getString("i");
            	  mChannelImageURL = imageURL;
                  ImageLoader.display(imageURL,
                		  			  4,
                		              mChannelImageUniqueID,
                		              channel_image,
                		              R.drawable.channel_default48,
                		              48);
               }
            }
    	    if(json.has("title"))
            {
    	    	TextView channel_title = (TextView)findViewById(R.id.schedule_details_channel_title);
               if(channel_title != null)
               {
				  // The channel title does the same as the logo: it opens the main activity on
				  // this channel and finishes.
				  channel_title.setOnClickListener(new OnClickListener()
				  {
					 @Override
					 public void onClick(View view)
					 {
						getApplicationContext().startActivity(new Intent(getApplicationContext(), com.galvadex.telefm.TeleFMMainActivity.class).
															  setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
 						TeleFMReceiver.setManualNewChannelValue(mProgramDetailChannelNumber);
 						finish();
					 }
				   });
            	  String it = json.getString("title"); 
            	  if(it != null)
            	  {
            		 if(mEvent != null)
            		 {
            		    // The channel name becomes the event location, which is used in the share
            		    // text and in the calendar title.
            		    mEvent.location = it; 
            		 }
                     channel_title.setText(it);
            	  }
               }
            }
            if(json.has("slogan"))
            {
    	    	TextView channel_slogan = (TextView)findViewById(R.id.schedule_details_channel_slogan);
               if(channel_slogan != null)
               {
            	  String it = json.getString("slogan"); 
            	  if(it != null)
                     channel_slogan.setText(it);
               }
            }

            // parse zeroth part of program detailed information
   		    JSONObject v = json.getJSONObject("0");
   		    if(v != null)
            {
   		       // The exact offset is read only when the "0" object is parsed; the calendar button
   		       // check below and the click handler in onCreate both use this value.
   		       mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
   		       // programm image
    		   if(v.has("image"))
               {
                  ImageView image = (ImageView)findViewById(R.id.schedule_details_image);
                  if(image != null)
                  {
                	  String imageURL = v.getString("image");
                	  if(imageURL != null && imageURL.length() > 0)
                      {
                		 mProgramImageURL = imageURL;
                    	 // The program image URL is used as given, unlike the channel logo, and is
                    	 // stored for redisplay by onNewImageLoaded.
                    	 ImageLoader.display(imageURL,
                    			 			 4,
                    			             mProgramImageUniqueID,
                    			             image,
                    			             R.drawable.program_default,
                    			             160); 
                      }
                  }
               }
        	   // title
    		   if(v.has("title"))
               {
        		  TextView name = (TextView)findViewById(R.id.schedule_details_program_name);
                  if(name != null)
                  {
                	  String it = v.getString("title");
                	  if(it != null)
                	  {
                		  if(mEvent != null)
	                	  {
	                	     // mEvent receives the title before the subtitle is added, so only the
	                	     // view shows the combined text. For example, "News" with subtitle
	                	     // "Late" is shown as "News. (Late)".
	                	     mEvent.title = it;
	            		  }
                		  if(v.has("subtitle"))
                          {
                        	 String subTitle = v.getString("subtitle");
                        	 if(subTitle != null && subTitle.length() > 0)
                        	 {
                        		 it += ". (" + subTitle + ")";
                        	 }
                          }
                        name.setText(it);
                	  }
                  }
               }
               // programm type icon
    	 	   if(v.has("flag"))
               {
    	 		  ImageView imt = (ImageView)findViewById(R.id.schedule_details_type_icon);
                  if(imt != null)
                  {
                	  // Each listed flag value selects its own icon and any other value gets the
                	  // default icon.
                	  int f = v.getInt("flag");
                	  switch(f)
                      {
                      case 1:
                    	 imt.setImageResource(R.drawable.tv_type_008);
                         break;
                      case 2:
                    	 imt.setImageResource(R.drawable.tv_type_014);
                         break;
                      case 3:
                     	 imt.setImageResource(R.drawable.tv_type_018);
                         break;
                      case 4:
                       	 imt.setImageResource(R.drawable.tv_type_005);
                           break;
                      case 5:
                       	 imt.setImageResource(R.drawable.tv_type_004);
                           break;
                      case 10:
                       	 imt.setImageResource(R.drawable.tv_type_013);
                           break;
                      case 20:
                         imt.setImageResource(R.drawable.tv_type_007);
                         break;
                      case 30:
                         imt.setImageResource(R.drawable.tv_type_003);
                         break;
                      case 143:
                         imt.setImageResource(R.drawable.tv_type_011);
                         break;
                      default:
                    	 imt.setImageResource(R.drawable.tv_type_012);
                    	 break;
                      } // end switch
                  }
               }
               // programm time
    		   if(v.has("start_ts"))
               {
                  TextView titleD = (TextView)findViewById(R.id.schedule_details_date);
                  DateFormatSymbols df = new DateFormatSymbols();
                  Calendar c = Calendar.getInstance();
                  c.clear();
                  // The timestamp is in seconds; multiplying by 1000L makes the product a long,
                  // since an int product would overflow for current epoch seconds.
                  int start_ts = v.getInt("start_ts");
                  if(mEvent != null)
            	  {
            	     mEvent.startTime = start_ts * 1000L; 
            	  }
                  TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(c);
                  c.setTimeInMillis((long)start_ts * 1000); // to display in local time
                  // getWeekdays is indexed by DAY_OF_WEEK (1 to 7). The name is recased to an
                  // initial capital, so "monday" and "MONDAY" both become "Monday".
                  String dow = df.getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];
                  String firstLetter = dow.substring(0, 1);
                  String remainder   = dow.substring(1);
                  dow = firstLetter.toUpperCase(Locale.getDefault()) + remainder.toLowerCase(Locale.getDefault());
                  titleD.setText(String.format("%s\n%2d %s %04d", dow,
                                c.get(Calendar.DATE), df.getMonths()[c.get(Calendar.MONTH)], c.get(Calendar.YEAR)));
                  if(v.has("finish_ts"))
                  {
                     TextView titleT = (TextView)findViewById(R.id.schedule_details_time);
                     Calendar cf = Calendar.getInstance();
                     cf.clear();
                     int finish_ts = v.getInt("finish_ts");
                     if(mEvent != null)
                	 {
                	     mEvent.finishTime = finish_ts * 1000L; 
                	 }

                     TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(cf);
                     cf.setTimeInMillis((long)finish_ts * 1000); // to display in local time
                     
                     // A finish before the start is clamped to a zero duration.
                     int timeDelta = finish_ts - start_ts;
                     if(timeDelta < 0)
                        timeDelta = 0;
                     String duration = null;
                     
                     // The duration in milliseconds is read back through a GMT calendar, so
                     // HOUR_OF_DAY and MINUTE give its hours and minutes with no local offset. For
                     // example, 5400 s shows as 1 hour 30 minutes, and 2700 s shows only 45
                     // minutes because zero hours are omitted.
                     Calendar cd = Calendar.getInstance();
                     cd.clear();
                     cd.setTimeInMillis((long)timeDelta * 1000);
                     TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
                     cd.setTimeZone(tz);

                     if (cd.get(Calendar.HOUR_OF_DAY) > 0) {
                       duration = (cd.get(Calendar.HOUR_OF_DAY) + " " + getResources().getString(R.string.program_info_duration_hour));
                     }
                     if (cd.get(Calendar.MINUTE) > 0) {
                       duration = (duration == null ? "" : duration + " ");
                       duration += (cd.get(Calendar.MINUTE) + " " + getResources().getString(R.string.program_info_duration_minute));
                     }
                     // An exact zero duration is still shown, as "0" followed by the minute
                     // string.
                     if (duration == null)
                       duration = "0 " + getResources().getString(R.string.program_info_duration_minute);

                     titleT.setText(String.format("%02d:%02d - %02d:%02d\n%s: %s", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                               	    cf.get(Calendar.HOUR_OF_DAY), cf.get(Calendar.MINUTE), getResources().getString(R.string.program_info_duration), duration));
                  }
               }
               // programm info
    		   if(v.has("info"))
               {
                  String it = v.getString("info");
                  if(it != null)
                  {
                	  if(mEvent != null)
                	  {
                	     mEvent.description = it; 
                	  }

                	  // The info title and text are revealed only when the info string is not
                	  // empty, though the description is stored in mEvent either way.
                	  TextView info = (TextView)findViewById(R.id.schedule_details_info);
                      if(info != null && it.length() > 0)
                      {
                    	 TextView info_title = (TextView)findViewById(R.id.schedule_details_info_title);
                         if(info_title != null)
                         {
                            info_title.setVisibility(View.VISIBLE);
                         }
                         info.setText(it);
                         info.setVisibility(View.VISIBLE);
                      }
                  }
               }
               // One list per role group. Entries are collected first and joined later by
               // addEntriesToHumansString, so the output order comes from the call order there
               // rather than from the JSON.
               ArrayList<SpannableString> programActors = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programDirectors = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programWriters = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programProducers = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programOperators = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programManagers = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programAuthors = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programComposers = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programHosts = new ArrayList<SpannableString>();
               ArrayList<SpannableString> programHumans = new ArrayList<SpannableString>();

               // parse humans
               if(v.has("humans"))
               {
                  JSONArray vh = v.getJSONArray("humans");
                  if(vh != null)
                  {
                	  for(int h = 0; h < vh.length(); h++)
                      {
                		 JSONObject vhh = vh.getJSONObject(h);
                		 if(vhh != null)
                         {
                			String url = null;
                			// Entries without both "amp" and "name" are skipped; "url" is optional
                			// and only adds a link.
                			if(vhh.has("amp") && vhh.has("name"))
                            {
                			   int amp = vhh.getInt("amp");
                			   if(vhh.has("url"))
                               {
                            	  url = vhh.getString("url");
                               }
                			   SpannableString entry = new SpannableString(vhh.getString("name"));
               		           if(url != null)
           		               {
            			          // The span's onClick is overridden so the link opens in
            			          // LocalBrowserActivity, with getURL() as the address and action
            			          // 2, instead of the default viewer.
            			          URLSpan span = new URLSpan(url)
            			          {
            			    		  @Override
            			    		  public void onClick(View widget)
            			    		  {
            			    			  Intent launchIntent = new Intent(ScheduleDetailsActivity.this, LocalBrowserActivity.class);
            			    		      launchIntent.putExtra("TELE_FM_LOCAL_PAGE_URL", getURL());
            			    		      launchIntent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
            			    		      startActivity(launchIntent);
            			    		  }
            			          };
            			          entry.setSpan(span, 0, entry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           		               }
               		           // sort the entry by human role
               		           switch(amp)
               		           {
               		              case 1:
               		            	 if(entry != null)
               		            		 programActors.add(entry);
               		                 break;
               		              case 2:
               		              case 15:
               		              case 20:
               		            	 if(entry != null)
               		            		 programDirectors.add(entry);
               		                 break;
               		              case 3:
              		            	 if(entry != null)
              		            		 programWriters.add(entry);
              		                 break;
               		              case 4:
               		              case 16:
               		            	 if(entry != null)
               		            		 programProducers.add(entry);
               		                 break;
               		              case 12:
	               		           if(entry != null)
	           		            	  programHosts.add(entry);
           		                   break;
               		              case 17:
 		            	             if(entry != null)
 		            		        	 programAuthors.add(entry);
		                             break;
               		              case 18:
          		            	     if(entry != null)
          		            		     programManagers.add(entry);
          		                     break;
          		                  case 30:
             		            	 if(entry != null)
             		            		 programOperators.add(entry);
             		                 break;
             		              case 31:
        		            	      if(entry != null)
        		            		  {
        		            		      programComposers.add(entry);
        		            		  }
            		                  break;
               		              default:
               		            	 if(entry != null)
           		            		  programHumans.add(entry);
               		                 break;
               		           }
                		    }
                         }
                      }
                  }
               }
               // parse info
               String  programType = null; 
               if(v.has("type_str"))
               {
            	  programType = v.getString("type_str"); 
               }
               String  programCountry = null;
               if(v.has("country"))
               {
           	      programCountry = v.getString("country"); 
               }
               String  programCompany = null;
               if(v.has("company"))
               {
           	      programCompany = v.getString("company"); 
               }
               int  programYear = 0;
               if(v.has("year"))
               {
           	      programYear = v.getInt("year"); 
               }

               // parse rating
               float ratingKinoPoisk = -1; 
               float ratingIMDB = -1; 
               String votesKinoPoisk = null; 
               String votesIMDB = null;
               int indexKinoPoisk = 0;
               if(v.has("rating"))
               {
                  JSONArray vr = v.getJSONArray("rating");
                  if(vr != null)
                  {
            	     // Ratings are read only when the array holds exactly one object; an empty
            	     // array or one with several entries gives no ratings at all.
            	     if(vr.length() == 1)
            	     {
            		    JSONObject vrr = vr.getJSONObject(0);
            		    if(vrr != null)
                        {
            			   if(vrr.has("kp_rating"))
                           {
            				  double r = vrr.getDouble("kp_rating");
            				  if(r >= 0 && r <= 10)
                              {
            			         ratingKinoPoisk = (float)r; // 0 - 10 range
            			         if(vrr.has("kp_votes"))
                                 {
                			        votesKinoPoisk = vrr.getString("kp_votes");
                                 }
                              }
                           }
            			   if(vrr.has("imdb_rating"))
                           {
            				  double r = vrr.getDouble("imdb_rating");
            				  if(r >= 0 && r <= 10)
                              {
            			         ratingIMDB = (float)r; // 0 - 10 range
            			         if(vrr.has("imdb_votes"))
                                 {
                			        votesIMDB = vrr.getString("imdb_votes");
                                 }
                              }
                           }
            			   if(vrr.has("kp_index"))
                           {
                              indexKinoPoisk = vrr.getInt("kp_index");
                           }
                        }
            	     }
                  }
               }
               // The short info heading is shown if any rating, genre, person, country, company or
               // positive year was found.
               if(ratingKinoPoisk >= 0 || ratingIMDB >= 0 ||
            	  programType != null || !programActors.isEmpty() || !programDirectors.isEmpty() || !programWriters.isEmpty() || !programProducers.isEmpty() ||
            	  !programHosts.isEmpty() || !programAuthors.isEmpty() || !programManagers.isEmpty() || !programOperators.isEmpty() || !programComposers.isEmpty() ||
            	  !programHumans.isEmpty() || programCountry != null || programCompany != null || programYear > 0)
               {
	               TextView short_info_title = (TextView)findViewById(R.id.schedule_details_short_info_title);
	               if(short_info_title != null)
	               {
	            	  short_info_title.setVisibility(View.VISIBLE);
	               }
            	  
            	   // kinopoisk rating
               	   if(ratingKinoPoisk >= 0)
	               {
 	                  FrameLayout l = (FrameLayout)findViewById(R.id.schedule_details_kinopoisk_layout);
 	                  if(l != null)
                      {
    	               TextView rating_kinopoisk_title = (TextView)findViewById(R.id.schedule_details_kinopoisk_title);
    	               if(rating_kinopoisk_title != null)
                       {
                          String t = getResources().getString(R.string.program_info_rating_kinopoisk_title);
                          if(t != null)
                          {
                             if(votesKinoPoisk != null)
                             {
                        	    t += " (" + votesKinoPoisk + ")";
                             }
                             // A positive index turns the title into a link to that movie's page,
                             // opened in LocalBrowserActivity; otherwise the title is plain text.
                             if(indexKinoPoisk > 0)
                             {
                            	URLSpan span = new URLSpan("http://m.kinopoisk.ru/movie/" + String.valueOf(indexKinoPoisk))
                                {
	                        	   @Override
	                        	   public void onClick(View widget)
	                        	   {
	                        		  Intent launchIntent = new Intent(ScheduleDetailsActivity.this, LocalBrowserActivity.class);
	                        		  launchIntent.putExtra("TELE_FM_LOCAL_PAGE_URL", getURL());
	                        		  launchIntent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
	                        		  startActivity(launchIntent);
	                        	   }
                                };
                        	    int start = 0; // title start
                        	    // The span covers the title and the vote count, not the trailing
                        	    // colon added below.
                        	    int end   = start + t.length();
                        	    if(start != -1)
                                {
                                   SpannableString s = new SpannableString(t + ":");
                                   s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                   rating_kinopoisk_title.setLinksClickable(true);
                                   rating_kinopoisk_title.setText(s);
                				   // LinkMovementMethod is needed for the URLSpan to react to taps
                				   // in a plain TextView.
                				   rating_kinopoisk_title.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                             }
                             else
                             {
            	                rating_kinopoisk_title.setText(t + ":");
                             }
                          }
                    	}
 	                    RatingBar rating_kinopoisk = (RatingBar)findViewById(R.id.schedule_details_rating_kinopoisk);
 	                    if(rating_kinopoisk != null)
 	                    {
 	                       rating_kinopoisk.setRating(ratingKinoPoisk);
 	                    }
 	                    l.setVisibility(View.VISIBLE);
                      }
               	   }
                   // imdb rating
               	   if(ratingIMDB >= 0)
	               {
 	                  FrameLayout l = (FrameLayout)findViewById(R.id.schedule_details_imdb_layout);
 	                  if(l != null)
                      {
    	               TextView rating_imdb_title = (TextView)findViewById(R.id.schedule_details_imdb_title);
    	               if(rating_imdb_title != null)
                       {
                          String t = getResources().getString(R.string.program_info_rating_imdb_title);
                          if(t != null)
                          {
                             // With votes the title reads "title (votes):"; without them it reads
                             // "title:".
                             if(votesIMDB != null)
                             {
                        	    t += " (" + votesIMDB + "):";
                             }
                             else
                             {
                            	t += ":";
                             }
            	             rating_imdb_title.setText(t);
                          }
            		   }
 	                   RatingBar rating_imdb = (RatingBar)findViewById(R.id.schedule_details_rating_imdb);
 	                   if(rating_imdb != null)
 	                   {
 	                      rating_imdb.setRating(ratingIMDB);
 	                   }
 	                   l.setVisibility(View.VISIBLE);
                      }
               	   }
            	  
            	   // humans
           		   SpannableStringBuilder humans = new SpannableStringBuilder();
           		   // Sections are separated by a blank line. Genre comes first, then each role in
           		   // the call order below, with the unlabelled other people last; arguments of 0
           		   // mean no label is printed.
           		   if(programType != null && programType.length() > 0)
           		      humans.append(getResources().getString(R.string.program_info_genre) + ": " + programType);
           		   addEntriesToHumansString(humans, programActors, R.string.program_info_human_type_actor, R.string.program_info_human_type_actors);
           		   addEntriesToHumansString(humans, programHosts, R.string.program_info_human_type_host, R.string.program_info_human_type_hosts);
           		   addEntriesToHumansString(humans, programAuthors, R.string.program_info_human_type_author, R.string.program_info_human_type_authors);
           		   addEntriesToHumansString(humans, programDirectors, R.string.program_info_human_type_director, R.string.program_info_human_type_directors);
           		   addEntriesToHumansString(humans, programProducers, R.string.program_info_human_type_producer, R.string.program_info_human_type_producers);
           		   addEntriesToHumansString(humans, programManagers, R.string.program_info_human_type_manager, R.string.program_info_human_type_managers);
           		   addEntriesToHumansString(humans, programOperators, R.string.program_info_human_type_operator, R.string.program_info_human_type_operators);
           		   addEntriesToHumansString(humans, programWriters, R.string.program_info_human_type_script_writer, R.string.program_info_human_type_script_writers);
           		   addEntriesToHumansString(humans, programComposers, R.string.program_info_human_type_composer, R.string.program_info_human_type_composers);
           		   addEntriesToHumansString(humans, programHumans, 0, 0);
           		   // country and company and year: new line for all information together
           		   String programProduction = null;
           		   // Country, company and year join one line behind a single "production" label,
           		   // in that order, separated by commas. For example, a country and a year with no
           		   // company give "label: country, year".
           		   if(programCountry != null && programCountry.length() > 0)
           		   {
           			  programProduction = getResources().getString(R.string.program_info_production) + ": " + programCountry;
           		   }
           		   if(programCompany != null && programCompany.length() > 0)
           		   {
               		   if(programProduction == null)
           			      programProduction = getResources().getString(R.string.program_info_production) + ": " + programCompany;
               		   else
               			  programProduction += ", " + programCompany;
           		   }
           		   if(programYear > 0)
           		   {
                	   if(programProduction == null)
                		  programProduction = getResources().getString(R.string.program_info_production) + ": " + String.valueOf(programYear);
               	       else
               	          programProduction += ", " + String.valueOf(programYear);
           		   }
                   if(programProduction != null)
             	   {
                      if(humans.length() == 0)
                    	 humans.append(programProduction);
                      else
                         humans.append("\n" + "\n" + programProduction);
             	   }
          		   
          		   if(humans.length() != 0)
                   {
           			  TextView short_info = (TextView)findViewById(R.id.schedule_details_short_info);
           			  if(short_info != null)
           			  {
                         short_info.setVisibility(View.VISIBLE);
                         short_info.setText(humans);
           				 // Links are enabled only when some person entry carried a URL span, so
           				 // plain text stays free of the link movement handler.
           				 if(humans.getSpans(0, humans.length(), Object.class).length > 0)
           				 {
           					short_info.setLinksClickable(true);
           				    short_info.setMovementMethod(LinkMovementMethod.getInstance());
           				 }
           			  }
          		   }
               }
            }
   		    // Both buttons are set after the JSON parse, so they reflect the data just loaded.
   		    // Neither button is set here if parsing threw.
   		    Button scheduleToCalendar = (Button)findViewById(R.id.schedule_details_add_to_calendar);
   		    Button shareEvent = (Button)findViewById(R.id.schedule_details_share_event);
   		    if(mEvent != null)
   		    {
   		    	if(mEvent.title != null)
   		    	{
   		    		// check reminder time
   		    		if(mEvent.startTime - MIN_MINUTES * 60 * 1000 > System.currentTimeMillis() + mOffsetGMT)
                    {
   		    		   scheduleToCalendar.setEnabled(true);
   		    		   mEvent.inThePast = false;
                    }
   		    		else
   		    		{
   		    		   scheduleToCalendar.setEnabled(false);
   		    		   mEvent.inThePast = true;
   		    		}
   		    	}
   		    	else
   		    	{
		    		// With no title there is nothing to add, so the button is disabled and the
		    		// share text drops the "don't miss" phrase.
		    		scheduleToCalendar.setEnabled(false);
		    		mEvent.inThePast = true;
   		    	}
   		    }
   		    else
   		    {
   		    	scheduleToCalendar.setVisibility(View.GONE);
   		    	shareEvent.setVisibility(View.GONE);
   		    }
         }
    	catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
   	  }
   	  else
   	  {
   		 mView.setVisibility(View.GONE);
   		 mProgressBar.setVisibility(View.VISIBLE);
   		 // The same channel, date and event values used in the lookup above are sent, so the later
   		 // lookup after onProgramDetailLoaded finds what this request loaded.
   		 TeleFMReceiver.getProgramDetailAsync(this, mProgramDetailChannelNumber, mProgramDetailDate, mProgramDetailEventID);
   	  }
   }

   /**
    * Appends one role group to the builder. It adds a blank line if the builder already has text,
    * then the singular or plural label depending on the list size, then the comma-joined names
    * with their link spans. For example, two actors after a genre line give "\n\nActors: A, B". An
    * empty list adds nothing, and a label ID of 0 prints no label.
    */
   private void addEntriesToHumansString(SpannableStringBuilder humans, ArrayList<SpannableString> humansList, int humansTypeOne, int humansTypeMany)
   {
	  int eSize = 0;
	  if(humansList.size() > 0)
      {	 
     	 if(humans.length() > 0)
     		humans.append("\n" + "\n");
         eSize = humansList.size();
         if(eSize > 1)
         {
        	if(humansTypeMany != 0)
               humans.append(getResources().getString(humansTypeMany) + ": ");
         }
         else if(eSize == 1)
         {
            if(humansTypeOne != 0)
               humans.append(getResources().getString(humansTypeOne) + ": ");
         }
         for(int e = 0; e < eSize; e++)
         {
            // The names are SpannableStrings, so appending them keeps their URL spans in the
            // builder for the link check in getProgramDetail.
            humans = humans.append(humansList.get(e));
   		    if(e != eSize - 1)
   		    {
   			   humans.append(", "); 
   		    }
         }
      }
   }

   /**
	* Called when new image loaded.
	*
	* Set Telefm Program Detail image.

	* @param   categoryID Current image category.
	* @param   uniqueID Current image id to understand who that is.
	* @return	none
	*
	*/
   @Override
   public void onNewImageLoaded(int categoryID, int uniqueID)
   {
      // Category 4 is the value passed to every ImageLoader.display call here. The unique ID tells
      // the program image from the channel logo, and the stored URL is displayed again so the
      // loaded image replaces the placeholder.
      if(categoryID == 4)
      {
         if(uniqueID == mProgramImageUniqueID)
         {
        	ImageView image = (ImageView)findViewById(R.id.schedule_details_image);
        	if(image != null)
        	{
        		String imageURL = mProgramImageURL;
        		if(imageURL != null)
        		{
        			ImageLoader.display(imageURL,
        							    4,
        							    mProgramImageUniqueID,
        							    image,
        							    R.drawable.program_default,
        							    160); 
        		}
        	}
         }
         else if(uniqueID == mChannelImageUniqueID)
         {
            // channel info
        	ImageView image = (ImageView)findViewById(R.id.schedule_details_title_image);
         	if(image != null)
         	{
         		String imageURL = mChannelImageURL;
         		if(imageURL != null)
         		{
         			ImageLoader.display(imageURL,
         								4,
         								mChannelImageUniqueID,
         								image,
         								R.drawable.channel_default48,
         								48); 
         		}
         	}
         }
      }
   }
}
