/*
 * Shows the programs the user has set alarms for, as cards built from
 * ProgramNotification.getAlarmListFullInfo() and bound by the inner NotificationAdapter. Each card
 * parses its stored program JSON to show a picture, a day label, a time range, alarm and favorite
 * toggles and a flip between picture and info faces. The set of flipped positions lives in the
 * adapter's bottomPositions. While the activity is resumed, a receiver for the USER_DATA_CHANGED
 * action rebuilds the adapter and restores the scroll state, and the favorite toggle sends that
 * broadcast itself. Tapping a card opens ProgramInfoActivity with channel, program, day and title
 * extras.
 */
package com.galvadex.telefm.notification;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.UiUtils;
import com.galvadex.telefm.utils.WordUtils;
import com.flurry.android.FlurryAgent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Screen listing the programs the user has set notifications for.
 */
public class NotificationActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bound to the activity, so every aq.id(...) lookup here searches the activity's own content
     * view, not a list row.
     */
    private AQuery aq;
	
	/**
	 * Typed as AbsListView so the same code works with whichever list or grid view the chosen
	 * layout holds under popularListView.
	 */
	private AbsListView mListView;
	
	/**
	 * Set once in onCreate and reused by both the action bar and the empty-state panel, so the two
	 * always show the same text.
	 */
	private String mTitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must hold the popularListView, titleTextView and noItems ids, because the
		// code below looks them up whatever the device type.
		setContentView(UtilsMethods.isTablet() ? R.layout.activity_notifications_layout
                : R.layout.activity_popular_layout);
		
		FlurryAnalytics.from(this).sendOpenScreen(Screen.notifications);
		// Takes entry 3 of the menu_titles array, so reordering that array changes the title shown
		// on this screen.
		mTitle = WordUtils.capitalizeFully(getResources().getStringArray(R.array.menu_titles)[3]);
        aq = new AQuery(this);
		
		// setupGrid comes last because it needs mListView, which is only assigned after the click
		// listener is attached.
		initActivityParams();
		initActionBar();
		// This activity becomes the item click listener, and the adapter's clickImageView forwards
		// its taps through performItemClick so they arrive in onItemClick.
		mListView = (AbsListView) aq.id(R.id.popularListView).itemClicked(this).getView();
		setupGrid();
	}
	
	private void initActivityParams()
	{
		// nanoTime is appended to the class name so that each instance of this screen gets its own
		// key.
		setActivityParams(getClass().getName() + System.nanoTime(), this);
	}
	
	private void initActionBar()
	{
		aq.id(R.id.titleTextView).text(mTitle);
		aq.id(R.id.menuImageButton).clicked(this);
		// The same fromProfile extra is read again in onClick, so the back icon set here matches
		// the finish() behaviour there.
		if (getIntent().getBooleanExtra("fromProfile", false)) {
		    aq.id(R.id.menuImageButton).image(R.drawable.action_bar_icon_back);
		}
		aq.id(R.id.searchImageButton).visibility(View.INVISIBLE);
		aq.id(R.id.downloadingProgressBar).visibility(View.GONE);
		aq.id(R.id.popularSpinner).visibility(View.GONE);
	}
	
	private void initNoItems()
    {
		// A missing adapter and an adapter with zero items are treated alike, and both show the
		// empty-state panel.
		if (mListView.getAdapter() == null || mListView.getAdapter().getCount() < 1)
		{
			aq.id(R.id.noItemsLogoImageView).image(R.drawable.notification_bg_symbol);
			aq.id(R.id.noItemsTitleTextView).text(mTitle);
			aq.id(R.id.noItemsDescriptionTextView).text(R.string.no_items_notification_title);
			aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
		}
		else
			aq.id(R.id.noItemsLayout).visibility(View.GONE);
    }
	
	@Override
    public void onClick(View v) {

		switch (v.getId()) {
	    case R.id.menuImageButton:
	    	if (!getIntent().getBooleanExtra("fromProfile", false)) {
	    	    sideMenu();
	    	} else {
	    	    finish();
	    	}
		    break;
		}
	}
    
	private void setupGrid() {
		// Runs before any adapter exists on first creation, so the empty panel shows. If
		// getAlarmListFullInfo returns null, that state stays because the second call is skipped.
		initNoItems();
		if (mListView != null) {
		    ArrayList<AlarmFullInfo> mData = ProgramNotification.getAlarmListFullInfo();
		    if (mData != null) {
		        
		        // The resource id of -1 is never used, because getView inflates its own layout. A
		        // fresh adapter is made on every refresh, so the flipped-card positions start
		        // empty again.
		        NotificationAdapter mAdapter = new NotificationAdapter(getApplicationContext(), -1, mData);
		        mListView.setAdapter(mAdapter);
		        initNoItems();
		    }
		}
	}
    
    /**
     * Rebuilds the list whenever user data changes, including favorite changes made from this
     * screen's own cards.
     */
    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {
                // setAdapter resets the scroll position, so the list state is saved before the
                // rebuild and restored afterwards.
                Parcelable listState = mListView.onSaveInstanceState();

                setupGrid();
                mListView.onRestoreInstanceState(listState);
            }
        }
    };
    
    @Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the list is only rebuilt while the screen is
		// in the foreground.
		unregisterReceiver(userDataChangedReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/* Update button's state */
		registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The cast holds because setupGrid only ever installs a NotificationAdapter on this view.
        AlarmFullInfo item = ((NotificationAdapter) parent.getAdapter()).getItem(position);

        Intent intent = new Intent(getApplicationContext(), ProgramInfoActivity.class);
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.mChannelID);
        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.mEventID);
        // The day extra is derived by parsing the stored program JSON, taking its date string and
        // converting that string to milliseconds.
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_SERVER_DAY", DateUtils.getProgramDateMillisFromString(JSONParser.getProgramInfoFromString(item.mProgramData).getDateString()));
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", item.mProgramTitle);
        startActivity(intent);
        
    }
	
	@Override
    public void onStart() {
    	super.onStart();
    	// Opens an analytics session that onStop closes with onEndSession.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	
    	// The same EventTimer event is logged here and in onStop, bracketing the time the screen
    	// is visible.
    	LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }
  
	@Override
    public void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    	LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }
	
	/**
	 * Binds AlarmFullInfo rows to card views and keeps the per-position flip state the cards use.
	 */
	public class NotificationAdapter extends ArrayAdapter<AlarmFullInfo> implements android.view.View.OnClickListener {

        private LayoutInflater inflater;
        /**
         * Card width is the screen width minus padding on both sides, split across the columns.
         * For example, a 1080 px phone screen with 24 px padding gives (1080 - 48) / 1 = 1032 px.
         */
        private int width = 0;
        /**
         * Captured from the first getView call so that onClick can later route taps through
         * performItemClick.
         */
        private AbsListView mParent;
        /**
         * Positions whose card currently shows the info face instead of the picture. getView reads
         * this list and the info button toggles it.
         */
        private ArrayList<Integer> bottomPositions;

        public NotificationAdapter(Context context, int textViewResourceId, List<AlarmFullInfo> objects) {
            super(context, textViewResourceId, objects);

            final int columnCount = UtilsMethods.isTablet() ? 3 : 1;
            width = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.layout_padding) * 2) / columnCount;
            inflater = LayoutInflater.from(context);
            bottomPositions = new ArrayList<Integer>();
        }

        public boolean isItemViewInfoType(int position) {
            return bottomPositions.contains(position);
        }

        @Override
        public long getItemId(int position) {
            // Using the position as the id means performItemClick passes the same number as both
            // position and id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The program JSON is parsed again on every bind, because the row stores the program
            // only as a string.
            ProgramInfo item = JSONParser.getProgramInfoFromString(getItem(position).mProgramData);
            final Integer curPos = position;

            if (mParent == null) {
                mParent = (AbsListView) parent;
            }

            AQuery aq;
            // A recycled view keeps its AQuery under tag_aq, so views are inflated and wrapped
            // only once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_popular_program_layout, parent, false);
                aq = new AQuery(convertView);
                convertView.setTag(R.id.tag_aq, aq);
            } else {
                aq = (AQuery) convertView.getTag(R.id.tag_aq);
            }

            // Picture
            aq.id(R.id.pictureImageView).clickable(false).image(item.getImageUrl());

            // Content
            final FrameLayout aspectLayout = (FrameLayout) aq.id(R.id.contentFrameLayout).getView();
            // Height is two thirds of the width, divided first. A width of 1032 gives (1032 / 3) *
            // 2 = 344 * 2 = 688.
            aspectLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (width / 3) * 2));

            // Item clicked
            aq.id(R.id.clickImageView).clicked(this).tag(R.id.tag_position, curPos);

            // Notification and Favorite buttons
            long offset = TeleFMPreferences.getExactGMTTimeOffset();

            // Adds the stored GMT offset to the device clock so that program start times, which
            // are in seconds, can be compared in the same frame.
            long curTime = offset + System.currentTimeMillis();

            // Notification
            if (item.getTimeStart() * 1000L <= curTime) { // If it was already
                                                          // started/done
                aq.id(R.id.alarmImageView).visibility(View.GONE);
            } else {
                // The toggle's plain tag holds the position, which toggleButtonsClickListener
                // reads with getTag() and no key. Other click targets use the tag_position key
                // instead.
                ToggleButton alarmToggleButton = (ToggleButton) aq.id(R.id.alarmImageView).visibility(View.VISIBLE)
                        .clicked(toggleButtonsClickListener).tag(curPos).getView();
                // The start time is converted from seconds to milliseconds, since isAlarmSet
                // receives it in that unit.
                alarmToggleButton.setChecked(ProgramNotification.isAlarmSet(item.getChannelId(), item.getProgramId(),
                        item.getTimeStart() * 1000L));
            }

            // Favorite
            boolean isMyChannel = UserDBManager.getMyChannelItem(getContext(), getItem(position).mEventID,
                    item.getFingerprint()) != null;
            ((ToggleButton) aq.id(R.id.faveImageView).tag(curPos).getButton()).setChecked(isMyChannel);
            // Registered after the tag is set, so the listener always finds a position on the
            // view.
            aq.id(R.id.faveImageView).clicked(toggleButtonsClickListener);

            // Title
            aq.id(R.id.titleTextView).text(item.getTitle());
            // The program type is mapped to a string resource and shown in upper case in the
            // device locale.
            aq.id(R.id.promoTextView).text(
                    getContext().getResources()
                            .getString(AppDataUtils.getProgramTypeStringId(item.getProgramType()))
                            .toUpperCase(Locale.getDefault()));

            // Channel logo
            String iconUrlString = item.getChannelIconUrl();
            // Keeps only the last path segment of the icon URL; for example, "a/b/123.png" gives
            // "123.png", which is then appended to the fixed logo path.
            String iconUrlStringLogoid = iconUrlString.split("/")[iconUrlString.split("/").length - 1];
            aq.id(R.id.channelLogoImageView).image(
                            "http://content.tvguide.example:80/searchcontent/gfx/logos/" + iconUrlStringLogoid);

            // Time
            Calendar cal = Calendar.getInstance();
            // Builds today's local midnight, which is used only for its day-of-year and year
            // fields in the comparison below.
            cal.clear();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(cal);
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Calendar calItemTimeStart = Calendar.getInstance();
            calItemTimeStart.clear();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(calItemTimeStart);
            calItemTimeStart.setTimeInMillis(item.getTimeStart() * 1000L);

            String dayOfWeekStr;
            // The label is "today" when the day and year match, and "tomorrow" when the start
            // day-of-year is exactly one higher in the same year; for example, today 100 and start
            // 101 gives tomorrow. Any other case falls through to the weekday name.
            if (cal.get(Calendar.DAY_OF_YEAR) == calItemTimeStart.get(Calendar.DAY_OF_YEAR)
                    && cal.get(Calendar.YEAR) == calItemTimeStart.get(Calendar.YEAR)) {
                dayOfWeekStr = getContext().getResources().getString(R.string.time_today);
            } else if (calItemTimeStart.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR) == 1
                    && cal.get(Calendar.YEAR) == calItemTimeStart.get(Calendar.YEAR)) {
                dayOfWeekStr = getContext().getResources().getString(R.string.time_tomorrow);
            } else {
                cal = Calendar.getInstance();
                cal.setTimeInMillis(item.getTimeStart() * 1000L);
                DateFormatSymbols dfs = new DateFormatSymbols();
                // getWeekdays() is indexed by Calendar.DAY_OF_WEEK (1 is Sunday, and entry 0 is
                // empty), and the first letter is then upper-cased.
                StringBuilder sb = new StringBuilder(dfs.getWeekdays()[cal.get(Calendar.DAY_OF_WEEK)]);
                sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                dayOfWeekStr = sb.toString();
            }
            aq.id(R.id.dayOfWeekTextView).text(dayOfWeekStr);

            // Short info
            aq.id(R.id.promoDescriptionTextView).text(item.getShortInfo());
            aq.id(R.id.infoImageView).clicked(this).tag(R.id.tag_position, curPos).visibility(View.VISIBLE)
                    .tag(R.id.tag_aq, aq);

            // Program title
            aq.id(R.id.promoTitleTextView).text(item.getTitle());

            cal = Calendar.getInstance();
            cal.clear();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(cal);
            cal.setTimeInMillis(item.getTimeStart() * 1000L);

            StringBuilder sb = new StringBuilder();
            // Locale.ENGLISH keeps the digits ASCII, so a program from 9:05 to 10:30 always reads
            // "09:05 - 10:30".
            sb.append(String.format(Locale.ENGLISH, "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE)));
            sb.append(" - ");
            cal = Calendar.getInstance();
            cal.clear();
            DateUtils.makeTimeZoneCorrectionGMTtoLocal(cal);
            cal.setTimeInMillis(item.getTimeEnd() * 1000L);
            sb.append(String.format(Locale.ENGLISH, "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE)));
            aq.id(R.id.timeTextView).text(sb.toString());

            // Both faces are reset on every bind, because a recycled view may still show the face
            // that was flipped for another position.
            if (isItemViewInfoType(position)) {
                aq.id(R.id.pictureFrameLayout).visibility(View.GONE);
                aq.id(R.id.infoLinearLayout).visibility(View.VISIBLE);
            } else {
                aq.id(R.id.pictureFrameLayout).visibility(View.VISIBLE);
                aq.id(R.id.infoLinearLayout).visibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Both click targets are tagged with tag_position in getView, so this unboxing finds
            // an Integer.
            final int position = (Integer) v.getTag(R.id.tag_position);
            switch (v.getId()) {
                case R.id.clickImageView:
                    // A null view is passed, so this activity's onItemClick must only use the
                    // adapter and the position, which it does.
                    mParent.performItemClick(null, position, getItemId(position));
                    break;

                case R.id.infoImageView: {
                    final Integer curPos = position;
                    final AQuery convertAq = (AQuery) v.getTag(R.id.tag_aq);
                    // True means the card currently shows info and flips back to the picture;
                    // false means it flips to the info face.
                    final boolean destination = bottomPositions.contains(curPos);

                    AnimatorSet animStartSet, animEndSet;
                    if (destination) { /* To picture */
                        // curPos is an Integer, so this removes the matching value, not the
                        // element at that index.
                        bottomPositions.remove(curPos);

                        animStartSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(),
                                R.animator.card_flip_left_out);
                        animEndSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(),
                                R.animator.card_flip_left_in);
                        animStartSet.setTarget(convertAq.id(R.id.infoLinearLayout).getView());
                        animEndSet.setTarget(convertAq.id(R.id.pictureFrameLayout).getView());
                    } else { /* To info page */
                        bottomPositions.add(curPos);

                        animStartSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(),
                                R.animator.card_flip_right_out);
                        animEndSet = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(),
                                R.animator.card_flip_right_in);
                        animStartSet.setTarget(convertAq.id(R.id.pictureFrameLayout).getView());
                        animEndSet.setTarget(convertAq.id(R.id.infoLinearLayout).getView());
                    }
                    // When the second half of the flip ends, the adapter is refreshed so getView
                    // re-applies the faces from bottomPositions.
                    animEndSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            /* Update current view */
                            NotificationAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    final AnimatorSet finalEndAnimationSet = animEndSet;
                    // The flip runs in two phases: the out animation plays, then the faces swap
                    // visibility at the midpoint, then the in animation starts.
                    animStartSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (destination) { /* To picture page */
                                convertAq.id(R.id.pictureFrameLayout).visibility(View.VISIBLE);
                                convertAq.id(R.id.infoLinearLayout).visibility(View.GONE);
                            } else { /* To info page */
                                convertAq.id(R.id.pictureFrameLayout).visibility(View.GONE);
                                convertAq.id(R.id.infoLinearLayout).visibility(View.VISIBLE);
                            }
                            // The in animation starts only after the swap, so the incoming face is
                            // visible while it animates.
                            finalEndAnimationSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    animStartSet.start();
                }
                    break;
            }
        }

        private View.OnClickListener toggleButtonsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the plain tag set in getView for both alarm and favorite toggles.
                final int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.alarmImageView: {
                        ProgramInfo telepost = JSONParser.getProgramInfoFromString(getItem(position).mProgramData);
                        boolean isChecked = ((ToggleButton) v).isChecked();
                        /** Add to program notifications */
                        if (isChecked) {
                            // Subscribing goes through the shared social controller with empty
                            // callbacks, and the toggle is unchecked right after the call. Its
                            // shown state is next set from isAlarmSet when the row is bound again.
                            TeleFMApplication.socialController.subscribe(NotificationActivity.this, telepost, new ControllerCallback() {
                                
                                @Override
                                public void onSuccess(final String data) {
                                }

                                @Override
                                public void onError(final String data) {

                                }
                            });
                            ((ToggleButton) v).setChecked(false);
                        } else 
                        {
                        	// Unchecking clears the stored alarm for this program directly,
                        	// without going through the social controller.
                        	AppDataUtils.clearAlarm(NotificationActivity.this, telepost);
                        }

                    }
                        break;

                    case R.id.faveImageView: {
                        ProgramInfo item = JSONParser.getProgramInfoFromString(getItem(position).mProgramData);
                        boolean isChecked = ((ToggleButton) v).isChecked();
                        /** Add to or remove from my channel */
                        if (isChecked) {
                            // The program is stored as a my-channel item together with a fixed
                            // label string.
                            UiUtils.addMyChannelItem(getApplicationContext(), item,
                            		"\u041e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u044f");
                        } else {
                            UiUtils.removeMyChannelItem(getApplicationContext(), item);
                        }
                        // This activity's own receiver picks up the broadcast and rebuilds the
                        // list, so the favorite state refreshes and any flipped cards return to
                        // the picture face.
                        sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                    }
                        break;
                }
            }
        };
    }
}
