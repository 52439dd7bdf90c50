/*
 * Shows a TV program grid for the user's channels and keeps a time picker and the program view
 * pointed at one selected time. Channels come from saved settings or, when none are saved, from a
 * JSON feed filtered by channel type and category; a second fetch can refresh saved channel icons.
 * While the screen follows the current time, a repeating alarm broadcasts an intent every ten
 * seconds that moves both views to now. Any manual time change leaves that mode and reveals a
 * "now" button. Alarm marks are rebuilt from AlarmsController on resume and on each user-data
 * broadcast, and audio sync results highlight the matching channel.
 */
package com.galvadex.telefm.program;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.audiosync.AudioSyncHelper;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.full_program_view.ProgramView;
import com.galvadex.telefm.program.schedule.ProgramSheduleActivity;
import com.galvadex.telefm.program.view.OnDelayChangedListener;
import com.galvadex.telefm.program.view.OnProgramClickListener;
import com.galvadex.telefm.program.view.OnTimeChangedListener;
import com.galvadex.telefm.program.view.TimePickerView;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.DragChanalIdComparator;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.settings.settings_chanals.SettingsMyChannalsActivity;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Represent a Program list screen
 */
public class ProgramFragment extends SupportBaseFragment implements View.OnClickListener {
    private static final String LIST_STATE = "listState";
    /**
     * Bundle keys for the selected time and the follow-now flag, written in onSaveInstanceState
     * and read in onViewStateRestored.
     */
    private static final String TIME_STATE_MILLIS = "timeStateMillis";
    private static final String TIME_STATE_CURRENT = "timeStateCurrent";

    /**
     * Action shared by the alarm's pending intent and the receiver filter; the two must match for
     * the periodic ticks to reach currentTimeChangeReceiver.
     */
    private final String CURRENT_TIME_CHANGED_INTENT_FILTER = "current_time_changed_intent_filter";
    /**
     * Used both as the delay before the first tick and as the repeat interval, in milliseconds.
     */
    private final int TIME_BEFORE_UPDATE = 10000;

    private TimePickerView timePickerView;
    boolean isSyncHided = false;
    /**
     * Last channel list handed to the view; onAlarmClick searches it to stamp channel id, logo and
     * name onto a program.
     */
    private ArrayList<Chanal> mChanals;
    private AlarmManager alarmManager;
    private String url;
    public ProgramFragment() {
        // The selected city index is read once, when the fragment is constructed, so a later city
        // change does not alter this instance's request.
        url = "http://content.listings.example/get_channel_info.php?i=-6&city=" + TeleFMPreferences.getSelectedCityIndex();
    }

    public static ProgramFragment newInstance() {
        ProgramFragment fragment = new ProgramFragment();
        // Marks the instance as created on demand. onCreate then drops saved state, onCreateView
        // turns off the view's own restoring, and the first onResume jumps to the current time.
        fragment.firstStart = false;
        return fragment;
    }

    private AQuery aq;
    private ProgramView programView;
    private boolean isDateSet = false;
    /**
     * True while the screen follows the current time; it gates startUpdate and is saved across
     * recreation.
     */
    private boolean isCurrentTime = true;
    /**
     * -1 means no time chosen yet. Otherwise it holds the millis last set by setCurrentTime or by
     * either view's listener.
     */
    private long selectedTime = -1;

    public boolean firstStart = true;

    private int[] mCategories;
    /**
     * Both callbacks hand the view update to the UI thread through runOnUiThread rather than
     * touching the view where they are called.
     */
    private AudioSyncHelper.Listener audioSyncListener = new AudioSyncHelper.Listener() {
        @Override
        public void onAudioSync(final AudioSyncResult result) {
            // A result counts only if it carries a card and the view exists; the card's channel id
            // becomes the highlighted channel.
            if (result != null && result.getCard() != null && programView != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        programView.setSelectedChanal(result.getCard().getChannelId());
                    }
                });

            }
        }

        @Override
        public void onSyncDestroy() {
            if (programView != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When sync ends, -1 is passed in place of a channel id.
                        programView.setSelectedChanal(-1);
                    }
                });
            }


        }
    };

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
        // The same timer event is logged with identical data in onStart and onStop.
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.TvProgram));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.program_fragment_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // Opens the channel settings screen and returns true so the selection is consumed
            // here.
            case R.id.change_channels:
                Intent intent = new Intent(getActivity(), SettingsMyChannalsActivity.class);
                startActivity(intent);
                return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.TvProgram));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // For instances made by newInstance, null is passed to the superclass so any saved state
        // is ignored.
        if (firstStart)
            super.onCreate(savedInstanceState);
        else
            super.onCreate(null);
        FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.program_schedule);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_program, container, false);
        aq = new AQuery(rootView);
        programView = (ProgramView) aq.id(R.id.programView).getView();
        if (!firstStart && programView != null) {
            // Fragments made by newInstance stop the program view from restoring its own state.
            programView.needRestoreState = false;
        }
        FrameLayout linearLayout = (FrameLayout) aq.id(R.id.mainFrameLayout).getView();


        // Top padding equals the toolbar height, so content starts below the toolbar.
        int padding = UtilsMethods.getToolbarHeight(getActivity());
        linearLayout.setPadding(linearLayout.getPaddingLeft(),
                padding,
                linearLayout.getPaddingRight(),
                linearLayout.getPaddingBottom());

        timePickerView = (TimePickerView) aq.id(R.id.timePicker).getView();
        aq.id(R.id.nowButton).clicked(this);
        // Without this call onCreateOptionsMenu would not run and the change-channels item would
        // not appear.
        setHasOptionsMenu(true);
        // The two listeners cross-wire the views: a time change in one is pushed into the other
        // and shows the now button.
        timePickerView.setOnTimeChangedListener(fromTimePicker);
        programView.setOnTimeChangedListener(fromProgramView);
        programView.setOnDelayChangedListener(new OnDelayChangedListener() {
            @Override
            public void onDelayChanged(long hour, long hourEnd) {
                // Converts the hour range reported by the program view into the picker's date
                // bounds with getMondayFromMils and getNextDayFromMills, and records that a date
                // was set.
                isDateSet = true;
                timePickerView.setDate(UtilsMethods.getMondayFromMils(hour),
                        UtilsMethods.getNextDayFromMills(hourEnd));
            }
        });


        programView.setOnProgramClickListener(mOnProgramClickListener);
        // Cached for startUpdate and stopUpdate, so both depend on onCreateView having run first.
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        return rootView;
    }

    /**
     * Needs aq from onCreateView. An empty list shows the empty layout and hides the picker; a
     * non-empty one does the opposite before the view receives the channels.
     */
    private void setAdapter(ArrayList<Chanal> chanals) {
        if (chanals.size() == 0) {
            aq.id(R.id.empty_layout).visible();
            aq.id(R.id.timePicker).gone();
        } else {
            aq.id(R.id.empty_layout).gone();
            aq.id(R.id.timePicker).visible();
        }
        if (programView != null) {
            programView.setChanals(chanals);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so sync results reach the fragment only while it is
        // resumed.
        TeleFMApplication.audioSyncHelper.addListener(audioSyncListener);

        // For newInstance fragments, after 500 ms both views jump to now; flipping firstStart to
        // true limits this to the first resume.
        if (!firstStart) {
            timePickerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentTime();
                }
            }, 500);

            firstStart = true;
        }
        super.onResume();


        GA.sendScreenName("Телепрограмма");
        if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_program_title);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }


        // Saved channels take priority and the network is used only when the result is null. A
        // saved empty list is non-null, so it shows the empty layout without any fetch.
        ArrayList<Chanal> chanals = SettingsHelper.getSavedChanals(getActivity());
        if (chanals != null) {
            mChanals = chanals;
            setAdapter(chanals);

            // Icon refresh runs only in the saved-channels branch, because it patches saved
            // entries.
            initChanalIcons();
        } else {
            // A failed request gives a null object and returns early, leaving the current list and
            // view unchanged.
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    mCategories = SettingsHelper.getChanalCategories(getActivity());
                    super.callback(url, object, status);
                    if (object == null) {
                        return;
                    }

                    Iterator<?> keys = object.keys();
                    ArrayList<Chanal> chanals = new ArrayList<Chanal>();
                    while (keys.hasNext()) {
                        String currentDynamicKey = (String) keys.next();
                        try {
                            JSONObject currentDynamicValue = object.getJSONObject(currentDynamicKey);
                            // binarySearch is only reliable if getChanalCategories returns an
                            // ascending array. With categories {1, 4, 7}, cc 4 gives index 1 and
                            // is kept, while cc 5 gives a negative index and the entry is dropped.
                            boolean isCategorySuiteble = Arrays.binarySearch(mCategories, currentDynamicValue.optInt("cc")) >= 0;
                            if (currentDynamicValue.optInt("ctp") == 1 && isCategorySuiteble) {
                                Chanal mChanal = new Chanal(currentDynamicValue);
                                chanals.add(mChanal);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // If no entry passes both filters, nothing is replaced, so the screen keeps
                    // its previous state instead of showing the empty layout.
                    if (chanals.size() > 0) {
                        Collections.sort(chanals, new DragChanalIdComparator());

                        mChanals = chanals;
                        setAdapter(chanals);

                    }

                }
            });
        }
        // Registered here and unregistered in onPause. These calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(currentTimeChangeReceiver, new IntentFilter(CURRENT_TIME_CHANGED_INTENT_FILTER));
        getActivity().registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        // Schedules the ticks only when the screen is following the current time.
        startUpdate();

        // Reapplies a previously chosen time to both views on resume. This runs at once, before an
        // asynchronous channel fetch has finished.
        if (selectedTime != -1) {

            programView.onTimeChanged(selectedTime);
            timePickerView.onTimeChanged(selectedTime);
        }


        // Each of the four Integer lists from AlarmsController is copied into an int array for
        // setAlarmPrograms. userDataChangedReceiver repeats the same copy, so both must change
        // together.
        ArrayList<Integer> pids  = AlarmsController.instance(getActivity().getApplicationContext()).currentIds.pids;
        ArrayList<Integer> programs = AlarmsController.instance(getActivity().getApplicationContext()).currentIds.programs;
        ArrayList<Integer> excluded = AlarmsController.instance(getActivity().getApplicationContext()).currentIds.excluded;
        ArrayList<Integer> eids = AlarmsController.instance(getActivity().getApplicationContext()).currentIds.eids;
        int[] pidss = new int[pids.size()];
        int[] programss = new int[programs.size()];
        int[] excl = new int[excluded.size()];
        int[] eidsArr = new int[eids.size()];

        for (int i = 0; i < pids.size(); i++)
            pidss[i] = pids.get(i);
        for (int i = 0; i < programs.size(); i++)
            programss[i] = programs.get(i);
        for (int i = 0; i < excluded.size(); i++)
            excl[i] = excluded.get(i);
        for (int i = 0; i < eids.size(); i++)
            eidsArr[i] = eids.get(i);

        programView.setAlarmPrograms(pidss, programss, excl, eidsArr);

        // If audio sync already has a result, its channel is highlighted now rather than on the
        // next callback.
        if (TeleFMApplication.audioSyncHelper.isSynchronized()) {
            ProgramDescription gram = TeleFMApplication.audioSyncHelper.getLastSuccessAudioSyncResult().getCard();
            if (gram != null) {
                programView.setSelectedChanal(gram.getChannelId());
            }
        }
    }

    /**
     * Runs only when settings ask for new icons. Feed entries with ctp 1 are kept without the
     * category filter, and their icons are copied onto saved channels with the same id. The result
     * is saved, then reloaded into the view.
     */
    private void initChanalIcons() {
        if (SettingsHelper.isNeedNewChanalIcons(getActivity())) {
            String urlMain = "http://content.listings.example/get_channel_info.php?i=-6&city=" + TeleFMPreferences.getSelectedCityIndex();
            aq.progress(R.id.progressBar).ajax(urlMain, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    // The cache cleanup starts on every response, including a failed one with a
                    // null object.
                    AQUtility.cleanCacheAsync(getActivity());

                    if (object != null) {
                        ArrayList<DragChanal> sparseArray = new ArrayList<DragChanal>();
                        Iterator<?> keys = object.keys();
                        while (keys.hasNext()) {
                            String currentDynamicKey = (String) keys.next();
                            try {
                                JSONObject currentDynamicValue = object.getJSONObject(currentDynamicKey);
                                if (currentDynamicValue.optInt("ctp") == 1) {
                                    DragChanal mChanal = new DragChanal(currentDynamicValue);
                                    sparseArray.add(mChanal);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The nested loop costs fetched times saved comparisons. The break stops
                        // at the first saved channel with a matching id, saved channels missing
                        // from the feed keep their old icons, and feed channels that are not saved
                        // are ignored.
                        ArrayList<DragChanal> chanals = SettingsHelper.getSavedDragChanals(getActivity());

                        // copy fresh icons onto the saved channels with the same id
                        for (DragChanal itemSparseArray : sparseArray) {
                            for (DragChanal itemChanals : chanals) {
                                if (itemChanals.id == itemSparseArray.id) {
                                    itemChanals.image = itemSparseArray.image;
                                    itemChanals.image_white = itemSparseArray.image_white;
                                    break;
                                }
                            }
                        }
                        SettingsHelper.saveChanals(getActivity(), chanals);

                        // Reloading from settings gives the view Chanal objects built from what
                        // was just saved, not the DragChanal list.
                        mChanals = SettingsHelper.getSavedChanals(getActivity());
                        setAdapter(mChanals);

                        SettingsHelper.setNeedNewChanalIcons(getActivity());
                    }
                }

            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(currentTimeChangeReceiver);
        getActivity().unregisterReceiver(userDataChangedReceiver);
        stopUpdate();
        // Together with stopUpdate above, no ticks or sync callbacks reach the fragment while it
        // is paused.
        TeleFMApplication.audioSyncHelper.removeListener(audioSyncListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nowButton:
                setCurrentTime();
                break;
        }
    }

    /**
     * With RTC_WAKEUP, the first broadcast comes ten seconds from now and then every ten seconds.
     * Each call uses an equal PendingIntent, so a repeat call replaces the existing alarm rather
     * than adding a second one.
     */
    private void startUpdate() {
        if (isCurrentTime) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + TIME_BEFORE_UPDATE, TIME_BEFORE_UPDATE, getPendingIntent());
        }
    }

    private void stopUpdate() {
        try {
            // cancel matches by an equal PendingIntent, so the fresh one built here removes the
            // alarm set in startUpdate. Any exception is printed and ignored.
            alarmManager.cancel(getPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the now button, by each tick and by delayed runnables. It stores the current time,
     * pushes it into both views, hides the now button, enters follow mode and reschedules the
     * ticks.
     */
    private void setCurrentTime() {
        long time = DateUtils.getCurrentTimeGMT();
        selectedTime = time;
        timePickerView.onTimeChanged(time);
        programView.onTimeChanged(time);
        View view = aq.id(R.id.nowButtonContainer).getView();
        // Slides the container left by its own width, for example to -120 px for a container 120
        // px wide.
        view.animate().translationX(-view.getWidth()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
        isCurrentTime = true;
        startUpdate();
    }

    /**
     * The reverse of setCurrentTime's animation, back to translation 0. It leaves follow mode and
     * cancels the ticks, and it runs after every manual time change.
     */
    private void showNowButton() {
        View view = aq.id(R.id.nowButtonContainer).getView();
        view.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
        isCurrentTime = false;
        stopUpdate();
    }

    private PendingIntent getPendingIntent() {

        if (getActivity() != null) {
            // Request code 0, flags 0 and a fixed action make every call describe the same
            // broadcast, which is what lets stopUpdate cancel startUpdate's alarm. It returns null
            // when no activity is attached.
            return PendingIntent.getBroadcast(getActivity(), 0, new Intent(CURRENT_TIME_CHANGED_INTENT_FILTER), 0);
        }

        return null;
    }


    private BroadcastReceiver currentTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each tick re-runs setCurrentTime, so both views advance to now and the alarm is
            // rescheduled.
            setCurrentTime();
        }
    };
    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds alarm marks only for the expected action and only while the view exists.
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED") && programView!=null) {
                ArrayList<Integer> pids  = AlarmsController.instance(context.getApplicationContext()).currentIds.pids;
                ArrayList<Integer> programs = AlarmsController.instance(context.getApplicationContext()).currentIds.programs;
                ArrayList<Integer> excluded = AlarmsController.instance(context.getApplicationContext()).currentIds.excluded;
                ArrayList<Integer> eids = AlarmsController.instance(context.getApplicationContext()).currentIds.eids;
                int[] pidss = new int[pids.size()];
                int[] programss = new int[programs.size()];
                int[] excl = new int[excluded.size()];
                int[] eidsArr = new int[eids.size()];

                for (int i = 0; i < pids.size(); i++)
                    pidss[i] = pids.get(i);
                for (int i = 0; i < programs.size(); i++)
                    programss[i] = programs.get(i);
                for (int i = 0; i < excluded.size(); i++)
                    excl[i] = excluded.get(i);
                for (int i = 0; i < eids.size(); i++)
                    eidsArr[i] = eids.get(i);


                programView.setAlarmPrograms(pidss, programss, excl, eidsArr);
            }
        }
    };

    /**
     * Fires on a time change in the program view. It mirrors the time into the picker and drops
     * follow mode, so ticks no longer move the grid under the user.
     */
    private OnTimeChangedListener fromProgramView = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(long millis) {
            selectedTime = millis;
            if (timePickerView != null) {
                timePickerView.onTimeChanged(millis);
            }

            showNowButton();
        }
    };
    /**
     * The picker-side twin of fromProgramView: it pushes the picked time into the program view and
     * drops follow mode.
     */
    private OnTimeChangedListener fromTimePicker = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(long millis) {
            selectedTime = millis;
            if (programView != null) {
                programView.onTimeChanged(millis);
            }

            showNowButton();
        }
    };
    private OnProgramClickListener mOnProgramClickListener = new OnProgramClickListener() {
        @Override
        public void onProgramClick(int channelId,ProgramItem card) {
            // Channel-break cards ignore clicks. Any other card opens its details with channel id,
            // program id and title as extras.
            if (!card.isChannelBreak()) {
                Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
                intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", channelId);
                intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", card.id);
                intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", card.title);
                startActivity(intent);
            }
        }

        @Override
        public void onChannelClick(int channelId,String channelName) {
            // Opens the full schedule of one channel, passing its name as the screen title extra.
            Intent intent = new Intent(getActivity(), ProgramSheduleActivity.class);
            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", channelId);
            intent.putExtra("extras_user_title", channelName);
            startActivity(intent);
        }

        @Override
        public void onAlarmClick(int channelId, ProgramItem program) {
            // Finds the channel by id in mChanals and stamps its id, logo and name onto the
            // program. If the list is null or has no match, the program goes on unchanged.
            Chanal channal = null;
            if (mChanals != null) {
                for (Chanal chan : mChanals) {
                    if (chan.id == channelId) {
                        channal = chan;
                        break;
                    }
                }

                if (channal != null) {
                    program.idChanal = channelId;
                    program.logoChanal = channal.image;
                    program.titleChanal = channal.name;
                }
            }

            // Toggles the alarm: an existing one is cleared, otherwise the program is subscribed
            // with an empty third argument.
            if (AlarmsController.instance(getActivity().getApplicationContext()).isAlarmSet(getActivity(), program))
                AppDataUtils.clearAlarm(getActivity(), program);
            else {
                        TeleFMApplication.socialController.subscribe(getActivity(), program,"");
            }
        }
    };


    @Override
    public void forceUpdateChannel() {
        if (programView != null) {
            // Refreshes the grid's adapter in place; it does nothing before the view exists.
            programView.notifyAdapter();
        }
    }

    @Override
    public void onChannelFoundConfidently() {
        if (programView != null) {
            // Highlights the channel TeleFMReceiver reports as current.
            programView.setSelectedChanal(TeleFMReceiver.getRealCurrentChannel());
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys are written only when the view exists. Otherwise onViewStateRestored falls back
        // to the defaults -1 and true.
        if (programView != null) {
            outState.putLong(TIME_STATE_MILLIS, selectedTime);
            outState.putBoolean(TIME_STATE_CURRENT, isCurrentTime);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            selectedTime = savedInstanceState.getLong(TIME_STATE_MILLIS, -1);
            isCurrentTime = savedInstanceState.getBoolean(TIME_STATE_CURRENT, true);
        }
        if (isCurrentTime) {
            startUpdate();
            if (selectedTime!=-1) {
                timePickerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentTime();
                    }
                }, 500);

            }
        } else {
            stopUpdate();
            if (selectedTime != -1) {
                programView.onTimeChanged(selectedTime);
                timePickerView.onTimeChanged(selectedTime);
            }
        }
    }


}
