/*
 * Shows one channel's week of schedule in a tabbed pager and lets the user add the channel to
 * their saved list or give it a personal number. onCreateView shows a loading stub and starts
 * getChannelProgramData, whose callback either shows the no-data stub or stores channelInfo and
 * calls displayChannelProgram to build the pager and wire the activity's tab strip. The menu
 * actions and the number dialogs read channelInfo and the userNumber menu item set by then. Number
 * edits change the locally saved channel list and send the whole list to the server through
 * saveChannelNumber. A receiver registered between onResume and onPause redraws the pages when
 * user data changes.
 */
package com.galvadex.telefm.program.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.api.TeleProgramSettingsCallback;
import com.galvadex.telefm.json.ChannelInfo;
import com.galvadex.telefm.json.ChannelProgram;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProgramScheduleFragment extends SupportBaseFragment {

    private ViewPager pager;
    private AQuery aq;
    private ChannelInfo channelInfo;
    private MenuItem userNumber;
    /**
     * Minimum gap in milliseconds between two accepted taps on the number action; taps inside it
     * are ignored.
     */
    private final int delayBeforeSecondAction = 1000;
    /**
     * Time of the last accepted number tap; starting at 0 lets the first tap through.
     */
    private long lastClickMillis = 0;
    /**
     * Static, so it is shared by every instance in the process; once set by showAuthDialog, the
     * shown code never clears it.
     */
    private static boolean isAuthDialogShown = false;

    /**
     * Packs the channel id, the isInTvProgram flag and the user's number title into arguments,
     * which onCreateView, the menu code and displayChannelProgram read back by these keys.
     */
    public static ProgramScheduleFragment getInstance(int idChanal, boolean isInTvProgram, String userTitle){
        ProgramScheduleFragment psf = new ProgramScheduleFragment();
        Bundle b = new Bundle();
        b.putInt("idChanal", idChanal);
        b.putBoolean("isInTvProgram", isInTvProgram);
        b.putString("userTitle",userTitle);
        psf.setArguments(b);
        return psf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_program_popup_layout_v2, container, false);
        view.findViewById(R.id.loadingStub).setVisibility(View.VISIBLE);
        // The pager stays hidden behind the loading stub until the schedule request returns.
        view.findViewById(R.id.viewPager).setVisibility(View.GONE);
        // aq must exist before the request below, which uses it both to send the call and to
        // update views.
        aq = new AQuery(view);
        setHasOptionsMenu(true);
        getChannelProgramData(getArguments().getInt("idChanal"));
        return view;
    }

    /**
     * Hides the loading stub and shows the no-data view; the pager stays hidden.
     */
    public void displayChannelProgramNoDataStub(){
        aq.id(R.id.loadingStub).visibility(View.GONE);
        aq.id(R.id.noDataStub).visibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When isInTvProgram is true, shedule_menu is used; otherwise shedule_main_menu is used
        // and its number item is kept for later retitling.
        if(getArguments().getBoolean("isInTvProgram"))
            inflater.inflate(R.menu.shedule_menu,menu);
        else {
            inflater.inflate(R.menu.shedule_main_menu, menu);
            // userNumber stays null while the other menu is shown; displayChannelProgram checks
            // for that before setting a title.
            userNumber = menu.findItem(R.id.addNumberAction);
            String userTitle = getArguments().getString("userTitle");
            if(!TextUtils.isEmpty(userTitle))
                userNumber.setTitle(userTitle);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        if(item.getItemId() == R.id.addAction){
            if(channelInfo != null) {
                // Reads the saved list, appends this channel with order 0 unless an equal
                // DragChanal is already there, and writes the list back.
                ArrayList<DragChanal> savedChannels = SettingsHelper.getSavedDragChanals(getActivity());
                DragChanal dragChanal = new DragChanal(channelInfo.getChannelId(),
                        0,channelInfo.mChannelIconUrl,channelInfo.mChannelTitle, channelInfo.mChannelIconUrlBlack);
                if(!savedChannels.contains(dragChanal))
                    savedChannels.add(dragChanal);
                SettingsHelper.saveChanals(getActivity(), savedChannels);
                Toast.makeText(getActivity(), getActivity().getString(R.string.tv_programm_add_toast), Toast.LENGTH_SHORT).show();
                // Flipping the argument to false and invalidating the menu makes
                // onCreateOptionsMenu inflate shedule_main_menu, which holds the number item, on
                // the next pass.
                item.setVisible(false);
                getArguments().putBoolean("isInTvProgram",false);
                getActivity().supportInvalidateOptionsMenu();
            }
            return true;
        } else if(item.getItemId() == R.id.addNumberAction){
            // Without channel data the dialog could not build its DragChanal, so the tap is
            // consumed.
            if(channelInfo == null) return true;
            // Debounce: if the last accepted tap was at 10000 ms, a tap at 10800 is dropped
            // because 11000 is not below it, while one at 11200 opens the dialog.
            if(lastClickMillis+delayBeforeSecondAction < System.currentTimeMillis()){
                lastClickMillis = System.currentTimeMillis();
                showAddNumberDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the pages on return, since saved data may have changed while the fragment was
        // paused.
        if(pager != null && pager.getAdapter() != null)
            pager.getAdapter().notifyDataSetChanged();

        // Paired with the unregister call in onPause; unregistering a receiver that was never
        // registered throws, so the two must stay matched.
        getActivity().registerReceiver(alarmReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(alarmReceiver);
    }

    public void displayChannelProgram(ChannelProgram cp){
        // Only when no title came in the arguments, looks this channel up in the saved list and
        // shows its stored user title on the number item; this relies on channelInfo having been
        // set before the call.
        if(TextUtils.isEmpty(getArguments().getString("userTitle"))){
            ArrayList<DragChanal> savedChannels = SettingsHelper.getSavedDragChanals(getActivity());
            DragChanal dragChanal = new DragChanal(channelInfo.getChannelId(),
                    0, channelInfo.mChannelIconUrl, channelInfo.mChannelTitle, channelInfo.mChannelIconUrlBlack);
            int pos = savedChannels.indexOf(dragChanal);
            if(pos >= 0){
                String userTitle = savedChannels.get(pos).userTitle;
                if(!TextUtils.isEmpty(userTitle) && userNumber != null){
                    userNumber.setTitle(userTitle);
                }
            }
        }
        // Assumes the host activity is an ActionBarActivity; the title comes from the parsed
        // program.
        if(((ActionBarActivity) getActivity()).getSupportActionBar() != null)
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(cp.getChannelInfo().getChannelTitle());
        //ViewPager
        pager = (ViewPager)aq.id(R.id.viewPager).visibility(View.VISIBLE).getView();
        ProgramSchedulePagerAdapter pagerAdapter = new ProgramSchedulePagerAdapter(getActivity(), cp);
        pager.setAdapter(pagerAdapter);
        aq.id(R.id.noDataStub).visibility(View.GONE);
        aq.id(R.id.loadingStub).visibility(View.GONE);

        // The tab strip is looked up in the activity's layout, not this fragment's, and may be
        // absent.
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) ((ActionBarActivity)getActivity()).findViewById(R.id.tabs);

        // On tablets the strip is hidden but still configured below.
        if(UtilsMethods.isTablet() && pagerSlidingTabStrip != null)
            pagerSlidingTabStrip.setVisibility(View.GONE);

        if(pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
            pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
            pagerSlidingTabStrip.setViewPager(pager);
            pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ((ProgramSheduleActivity)getActivity()).showToolbar();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same timer event for the Notifications screen is logged at start and at stop,
        // bracketing the visible period.
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    @Override
    public void onStop() {
        super.onStop();
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    public void getChannelProgramData(int idChanal){
        FlurryAnalytics.from(getActivity()).sendOpenChannelProgram(idChanal);
        // The t parameter is the start of the current server day, and days=7 asks for a week from
        // that point.
        Calendar c = Calendar.getInstance();
        DateUtils.setCalendarToBeginningOfCurrentServerDay(c);
        String url = "http://content.schedule-service.example/get_schedule.php?days=7&s=YOUR_SCHEDULE_KEY&v=2&m=1&d="
                + SoundLib.getInstance().getDeviceId() + "&i="+ idChanal + "&t=" + UtilsMethods.getCurDateFromMils(c.getTimeInMillis()) + "&v=2";
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The response can arrive after the fragment has left its activity; then the
                // result is dropped instead of touching views.
                if(getActivity() == null) return;
                // Any response the parser cannot turn into a program shows the no-data stub.
                ChannelProgram cp = JSONParser.parseProgramJSON(json);
                if(cp == null)
                    displayChannelProgramNoDataStub();
                else {
                    // Must be set before displayChannelProgram, which builds a DragChanal from it.
                    channelInfo = cp.getChannelInfo();
                    displayChannelProgram(cp);
                }
            }
        });
    }

    /**
     * Redraws the current pages whenever the user-data-changed broadcast arrives while resumed.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(pager != null && pager.getAdapter() != null)
                pager.getAdapter().notifyDataSetChanged();
        }
    };

    private void showAddNumberDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edittext, null, false);

        ((TextView) view.findViewById(R.id.titleTextView)).setText(R.string.add_to_channel_user_title_description);

        final EditText editText = (EditText) view.findViewById(R.id.editText);

        try{
            // Pre-fills the field only when the item's current title parses as an integer, so
            // "007" becomes "7"; a non-numeric title such as the default label throws here, and
            // the field is left empty.
            String number = "" + Integer.valueOf(userNumber.getTitle().toString());
            editText.setText(number);
            editText.setSelection(number.length());
        } catch (Exception e){
            e.printStackTrace();
        }


        builder.title(R.string.add_to_channel_user_title_title)
                .positiveText(R.string.save_button_title)
                .negativeText(R.string.close_title)
                .customView(view, false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String userTitle = editText.getText().toString();
                        // Finds this channel in the saved list by DragChanal equality; a channel
                        // that is not saved closes the dialog with nothing changed.
                        ArrayList<DragChanal> savedChannels = SettingsHelper.getSavedDragChanals(getActivity());
                        DragChanal dragChanal = new DragChanal(channelInfo.getChannelId(),
                                0, channelInfo.mChannelIconUrl, channelInfo.mChannelTitle, channelInfo.mChannelIconUrlBlack);
                        dragChanal.userTitle = userTitle;
                        int pos = savedChannels.indexOf(dragChanal);
                        if(pos < 0){
                            dialog.dismiss();
                            return;
                        }

                        // An empty entry clears the number: the stored title becomes empty, the
                        // item gets the default label and the list is saved.
                        if(TextUtils.isEmpty(userTitle)){
                            savedChannels.get(pos).userTitle = userTitle;
                            userNumber.setTitle(R.string.menu_add_channel_number_title);
                            saveChannelNumber(savedChannels);
                            dialog.dismiss();
                            return;
                        }

                        // Looks for another saved channel that already holds this title; the first
                        // match, at index i, leads to the error dialog that offers to move the
                        // number.
                        for (int i = 0; i < savedChannels.size(); i++) {
                            DragChanal chanal = savedChannels.get(i);
                            if(chanal.userTitle != null &&
                                    chanal.userTitle.equals(userTitle) &&
                                            !chanal.equals(dragChanal)){
                                showErrorDialog(savedChannels, i, pos, userTitle);
                                dialog.dismiss();
                                return;
                            }
                        }

                        // A unique title is stored on this channel's entry, shown on the item and
                        // saved, then the approval dialog follows.
                        savedChannels.get(pos).userTitle = userTitle;
                        userNumber.setTitle(userTitle);
                        saveChannelNumber(savedChannels);
                        dialog.dismiss();
                        showApproveDialog();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showApproveDialog(){
        new MaterialDialog.Builder(getActivity())
        .title(R.string.add_to_channel_approve_title)
        .content(R.string.add_to_channel_approve_description)
        .positiveText(R.string.time_info_ok_button_text)
        .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                // After the user confirms, someone not signed in is offered a login.
                if(TeleFMApplication.socialController.getSignedUser() == null)
                    showAuthDialog();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * saved is the index of the channel that already holds the title, current is this channel's
     * index; both point into the list loaded in the number dialog.
     */
    private void showErrorDialog(final ArrayList<DragChanal> savedChannels,
                                 final int saved, final int current, final String userTitle){
        new MaterialDialog.Builder(getActivity())
                .title(R.string.add_to_channel_error_title)
                .content(R.string.add_to_channel_error_description)
                .positiveText(R.string.main_yes)
                .negativeText(R.string.main_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Yes moves the number: the other channel's title is emptied and this
                        // one's set before the whole list is saved; No changes nothing.
                        savedChannels.get(saved).userTitle = "";
                        savedChannels.get(current).userTitle = userTitle;
                        userNumber.setTitle(userTitle);
                        saveChannelNumber(savedChannels);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showAuthDialog(){
        // Ensures the login prompt appears at most once per process, because the flag is static.
        if(isAuthDialogShown) return;
        isAuthDialogShown = true;
        new MaterialDialog.Builder(getActivity())
            .title(R.string.add_to_channel_error_title)
            .content(R.string.add_to_channel_auth_description)
            .positiveText(R.string.tviz_auth_button_ok)
            .negativeText(R.string.add_to_channel_auth_cancel_title)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Both login result callbacks do nothing, so this screen is not updated after
                    // a sign-in.
                    TeleFMApplication.socialController.login(getActivity(), new ControllerCallback() {
                        @Override
                        public void onSuccess(String message) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }).show();
    }

    /**
     * Saves the list locally, then rebuilds it as id and user-title pairs in list order and sends
     * it to the server with the selected city index; success logs an analytics action and failure
     * hides the progress view.
     */
    private void saveChannelNumber(ArrayList<DragChanal> save){
        // A null list returns before either the local or the server save.
        if(save == null) return;
        SettingsHelper.saveChanals(getActivity(), save);
        SavedChannels idsChanals = new SavedChannels();
        for (DragChanal chanal : save)
            idsChanals.channels.add(new SavedChannels.SavedCannel(chanal.id,chanal.userTitle));
        TeleProgramController.instance(getActivity().getApplicationContext())
            .saveProgramSettings(idsChanals,
                    false,
                    TeleFMPreferences.getSelectedCityIndex(),
                    new TeleProgramSettingsCallback() {
                        @Override
                        public void onSuccess(String jsonProgram) {
                            GA.sendAction("Профиль пользователя ",
                                    UtilsMethods.getIdDevice(getActivity()),"Настройка телепрограммы", 0);
                        }

                        @Override
                        public void onError(RequestError responce) {
                            aq.id(R.id.progress).gone();
                        }
                    });
    }

}
