/*
 * Settings screen with a switch that turns automatic export to a device calendar on or off. The
 * chosen calendar id is stored in an injected long preference, where -1 means off, and the switch
 * shows whether that value is non-negative. Turning the switch on checks the WRITE_CALENDAR
 * permission. If the permission is missing, it either asks for it or, once the user has blocked
 * further prompts, offers to open OS settings. With permission, calendars are loaded off the main
 * thread and chosen automatically or through a dialog. The permission and dialog callbacks close
 * each path by storing an id or unchecking the switch.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.calendar.UserCalendar;
import com.galvadex.telefm.util.calendar.UserCalendarHelper;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.UserCalendarsDialog;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.Manifest.permission.WRITE_CALENDAR;

public class SubSettingsAddToCalendarFragment extends FragmentBase implements UserCalendarsDialog.UserCalendarsDialogCallback, OnRequestPermission, PermissionDialog.Callback {
    public static final String TAG = "SubSettingsAddToCalendarFragment";

    /**
     * Request code handed to the navigation controller when opening OS settings.
     */
    private static final int REQUEST_SETTINGS_ACTIVITY = 200;

    /**
     * Permission request code matched in onRequestPermissionsResultActivity; it is a separate
     * number space from the dialog id below, which PermissionDialog callbacks match.
     */
    private static final int REQUEST_WRITE_CALENDAR_PERMISSION = 1;
    private static final int PERMISSION_DIALOG_CALENDAR_SETTINGS = 2;

    private SwitchCompat autoAddToCalendarSwitch;
    // Set on touch so that only user toggles, not programmatic setChecked calls, are handled
    private boolean autoAddToCalendarSwitchIsTouched = false;


    @Inject
    NavigationController navigationController;
    @Inject
    @Named("auto_export_to_calendar")
    LongPreference autoExportToCalendar;
    @Inject
    @Named("calendar_permission_state")
    PermissionStatePreference calendarPermissionState;


    public
    static SubSettingsAddToCalendarFragment newInstance() {
        return new SubSettingsAddToCalendarFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must happen here, before onCreateView reads the preferences.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.notification_setup);
        // Permission results reach this fragment only through the activity; if the activity is not
        // an OnRequestPermissionSetter, onRequestPermissionsResultActivity is never called and the
        // grant path stalls.
        if (getActivity() instanceof OnRequestPermissionSetter) {
            ((OnRequestPermissionSetter) getActivity()).setOnRequestPermission(this);
        }
    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_subsettings_calendars, container, false);

        autoAddToCalendarSwitch = (SwitchCompat) v.findViewById(R.id.add_to_calendar_id);

        autoAddToCalendarSwitch.setOnTouchListener((view, event) -> {
            autoAddToCalendarSwitchIsTouched = true;
            // Returning false lets the switch still process the touch and toggle.
            return false;
        });

        autoAddToCalendarSwitch.setOnCheckedChangeListener((button, value) -> {
            // The flag is cleared before acting, so the setChecked calls made later in the flow do
            // not re-enter this branch.
            if (autoAddToCalendarSwitchIsTouched) {
                autoAddToCalendarSwitchIsTouched = false;
                if (value) {
                    tryAddToCalendar();
                } else {
                    GA.sendAction(Category.SETTINGS, Action.AUTO_CALENDAR_OFF_SETTINGS);
                    autoExportToCalendar.set(-1L);
                }
            }
        });

        // Re-stores the saved value and syncs the switch; no touch has happened yet, so the
        // listener ignores this change.
        setCalendarIdAndSwitch(autoExportToCalendar.get());

        GA.sendAction(Category.SETTINGS, Action.SHOW_AUTO_CALENDAR_ON_SETTINGS);

        return v;
    }

    /**
     * Chooses one of three routes: with permission, load calendars; without it, request
     * permission, or, if a permanent denial was recorded earlier, show a dialog that leads to OS
     * settings.
     */
    private void tryAddToCalendar() {
        int access = ActivityCompat.checkSelfPermission(getActivity(), WRITE_CALENDAR);
        if (access != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = calendarPermissionState.get().neverShowClicked;
            if (showRationale) {
                PermissionDialog.showPermissionDialog(this,
                        new PermissionDialog.Data().setTitle(getString(R.string.permission_calendar_dialog_title))
                                .setText(getString(R.string.permission_calendar_dialog_settings_text))
                                .setPositive(getString(R.string.permission_dialog_go_settings))
                                .setNegative(getString(R.string.permission_dialog_forbid)),
                        PERMISSION_DIALOG_CALENDAR_SETTINGS);
            } else {
                requestWriteCalendarPermission(REQUEST_WRITE_CALENDAR_PERMISSION);
            }
        } else {
            doHandleCalendarList();
        }
    }

    private void doHandleCalendarList() {
        GA.sendAction(Category.SETTINGS, Action.AUTO_CALENDAR_ON_SETTINGS);
        // map runs on the io scheduler, and the subscriber also runs there, so chooseCalendar must
        // hop back to the UI thread itself. A failed calendar query unchecks the switch via post,
        // which also lands on the UI thread.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(i -> UserCalendarHelper.getUserCalendars(getActivity()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    chooseCalendar(list);
                }, throwable -> autoAddToCalendarSwitch.post(() -> autoAddToCalendarSwitch.setChecked(false)))
        ;
    }

    /**
     * One calendar is stored directly, more than one opens a picker with initial argument 0, and
     * none shows an alert that unchecks the switch when dismissed. Every branch runs on the UI
     * thread because this is called from the io thread.
     */
    private void chooseCalendar(List<UserCalendar> calendars) {
        if (calendars.size() == 1) {
            getActivity().runOnUiThread(() -> setCalendarIdAndSwitch(calendars.get(0).id));
        } else if (calendars.size() > 1) {
            getActivity().runOnUiThread(() -> UserCalendarsDialog.showUserCalendarsDialog(this, new UserCalendarsDialog.Data(calendars, 0)));
        } else {
            getActivity().runOnUiThread(() -> {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.calendar_no_user_calendars_title)
                        .setMessage(R.string.calendar_no_user_calendars_message)
            .setPositiveButton("OK", null)
                    .setOnDismissListener((dialog) -> autoAddToCalendarSwitch.setChecked(false))
            .show();
            });
        }
    }

    private void requestWriteCalendarPermission(int request) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_CALENDAR}, request);
    }

    /**
     * Reads the value back after writing it, so the switch reflects what was stored: -1 leaves it
     * unchecked, while an id such as 3 checks it.
     */
    private void setCalendarIdAndSwitch(long id) {
        autoExportToCalendar.set(id);
        autoAddToCalendarSwitch.setChecked(autoExportToCalendar.get() >= 0);
    }

    @Override
    public void onPermissionAllow(int id) {
        // OS settings are opened for every dialog id; the switch is unchecked because permission
        // is still missing at this point and the user must toggle again after returning.
        navigationController.launchOSSettings(REQUEST_SETTINGS_ACTIVITY);
        switch (id) {
            case PERMISSION_DIALOG_CALENDAR_SETTINGS: GA.sendAction(Category.ALERTS, Action.CALENDAR_SETTING_ALERT, "Перейти"); autoAddToCalendarSwitch.setChecked(false); break;
        }
    }

    @Override
    public void onPermissionCancel(int id) {
        switch (id) {
            case PERMISSION_DIALOG_CALENDAR_SETTINGS: GA.sendAction(Category.ALERTS, Action.CALENDAR_SETTING_ALERT, "Закрыть"); autoAddToCalendarSwitch.setChecked(false); break;
        }
    }

    @Override
    public void onRequestPermissionsResultActivity(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_CALENDAR_PERMISSION: {
                // Only a single granted result counts as success; an empty array, which happens
                // when the request is interrupted, falls to the denial branch.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GA.sendAction(Category.ALERTS, Action.CALENDAR_ACCESS_ALERT, "Разрешить");
                    doHandleCalendarList();
                } else {
                    autoAddToCalendarSwitch.setChecked(false);
                    // After a denial, a false rationale means the system will no longer prompt.
                    // This is recorded so that the next tryAddToCalendar shows the settings dialog
                    // instead of calling requestPermissions again.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_CALENDAR);
                    if (!showRationale) {
                        GA.sendAction(Category.ALERTS, Action.CALENDAR_ACCESS_ALERT, "Нетотклонить");
                        calendarPermissionState.set(calendarPermissionState.get().setNeverShowClicked(true));
                    } else {
                        GA.sendAction(Category.ALERTS, Action.CALENDAR_ACCESS_ALERT, "Отклонить");
                    }
                }
            } break;
            // Other request codes are passed to the fragment's standard permission handler.
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUserCalendarsDialogResult(long selectedCalendarId) {
        // Permission is checked again before saving, so a calendar id is stored only while access
        // is still granted; otherwise the feature is turned off with -1.
        int access = ActivityCompat.checkSelfPermission(getActivity(), WRITE_CALENDAR);
        if (access == PackageManager.PERMISSION_GRANTED) {
            setCalendarIdAndSwitch(selectedCalendarId);
        } else {
            setCalendarIdAndSwitch(-1);
        }
    }

    @Override
    public void onUserCalendarsDialogDismiss() {
        // Closing the picker without a choice turns the feature off and unchecks the switch.
        setCalendarIdAndSwitch(-1);
    }
}
