/*
 * Settings screen with one switch that turns automatic audio recognition on or off, keeping the
 * choice in an injected boolean preference. Switching on first goes through the microphone
 * permission. If it is already granted, recognition starts at once. Otherwise the code either asks
 * the system, with the answer coming back through the host activity, or, after a recorded
 * permanent refusal, shows a dialog that leads to the OS settings. Every denial path puts the
 * switch back off through a flag, so that the change listener stores false without the side
 * effects of a user tap.
 */
package com.galvadex.telefm.ui.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.webserver.WebServerJobUtil;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class SubSettingsAutoRecognitionFragment extends FragmentBase implements OnRequestPermission, PermissionDialog.Callback {
    /**
     * Request code for the system permission prompt, matched in
     * onRequestPermissionsResultActivity; any other code is passed to the superclass there.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 0;
    /**
     * Dialog id given to PermissionDialog; both dialog callbacks reset the switch only for this
     * id.
     */
    private static final int PERMISSION_DIALOG_RECOGNITION_SETTINGS = 1;
    /**
     * Request code used when the OS settings screen is opened from the dialog.
     */
    private static final int REQUEST_SETTINGS_ACTIVITY = 200;

    @Inject
    NavigationController navigationController;

    @Inject
    @Named("auto_determine")
    BooleanPreference autoDetermine;
    @Inject
    @Named("first_tap_on_acr_has_been_done")
    BooleanPreference firstTapOnACRHasBeenDone;
    @Inject
    @Named("recognition_permission_state") PermissionStatePreference recognitionPermissionState;

    public static final String TAG = "SubSettingsAutoRecognitionFragment";


    private SwitchCompat autoDetermineSwitch;
    /**
     * Set to true just before a programmatic setChecked(false) that turns the switch off. The
     * listener then clears it and only stores false, skipping the sync and analytics calls meant
     * for a user tap.
     */
    private boolean autoDetermineSwitchForce = false;

    public SubSettingsAutoRecognitionFragment() {
    }

    public static SubSettingsAutoRecognitionFragment newInstance() {
        return new SubSettingsAutoRecognitionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here because onAttach runs before onCreateView, which reads
        // autoDetermine; the injected fields are null until this call.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The fragment registers itself with the activity here because requestPermissions is
        // called on the activity and its result arrives there. Without this registration the
        // answer never reaches onRequestPermissionsResultActivity, and the switch stays on after
        // the user's tap.
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.determining_program);

        // подготовка колбека при запросе ACRA {@link #requestAudioRecordPermission(int)}
        if (getActivity() instanceof OnRequestPermissionSetter) {
            ((OnRequestPermissionSetter) getActivity()).setOnRequestPermission(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_subsettings_autorecognition, container, false);

        autoDetermineSwitch = (SwitchCompat) layout.findViewById(R.id.determine_auto_id);
        // The switch takes the stored value before the listener is attached, so this first
        // setChecked has no side effects.
        autoDetermineSwitch.setChecked(autoDetermine.get());
        autoDetermineSwitch.setOnCheckedChangeListener(((buttonView, value) -> {
            // A user tap to on starts the permission check. A user tap to off stores false, pauses
            // and resets the sync and reports the event. The forced branch only clears the flag
            // and stores false, so a reset made in code sends no off-event and leaves the sync
            // alone.
            if (!autoDetermineSwitchForce) {
                if (value) tryAutoAudioRecognition();
                else {
                    autoDetermine.set(false);
                    TvizApp.audioSyncHelper.pauseAudioSync(true);
                    TvizApp.audioSyncHelper.resetSync();
                    GA.sendAction(Category.SETTINGS, Action.SYNC_OFF_SETTINGS);
                }
            }
            else {
                autoDetermineSwitchForce = false;
                if (!value) autoDetermine.set(value);
            }
        }));

        // Sent each time the view is created.
        GA.sendAction(Category.SETTINGS, Action.SHOW_SYNC_ON_SETTINGS);

        return layout;
    }

    /**
     * Called only when the user switches on. With the permission granted, recognition is enabled
     * directly. If a permanent refusal was recorded, the system prompt is skipped in favour of a
     * dialog that leads to the OS settings. Otherwise the system prompt is requested.
     */
    private void tryAutoAudioRecognition() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            if (recognitionPermissionState.get().neverShowClicked) {
                PermissionDialog.showPermissionDialog(this,
                        new PermissionDialog.Data().setTitle(getString(R.string.permission_recognize_dialog_title))
                                .setText(getString(R.string.permission_recognize_dialog_settings_text))
                                .setPositive(getString(R.string.permission_dialog_go_settings))
                                .setNegative(getString(R.string.permission_dialog_forbid))
                        , PERMISSION_DIALOG_RECOGNITION_SETTINGS);
            } else {
                requestAudioRecordPermission(REQUEST_RECORD_AUDIO_PERMISSION);
            }

        } else {
            doAutoAudioRecognition();
        }
    }

    private void requestAudioRecordPermission(int request) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, request);
    }

    /**
     * Flips the stored flag rather than setting it to true, so the result depends on the stored
     * value and not on the switch. Example: a stored false becomes true, the receiver service is
     * bound, the web server job is scheduled, and pauseAudioSync(false) resumes sync. A stored
     * true would become false, unbind the service and pause. The on-event is sent in both cases.
     */
    private void doAutoAudioRecognition() {
        // Marks the first tap once; later calls leave the value alone.
        if(!firstTapOnACRHasBeenDone.get()) firstTapOnACRHasBeenDone.set(true);
        autoDetermine.set(!autoDetermine.get());
        if(autoDetermine.get()) {
            TvizApp.audioSyncHelper.bindReceiverService();
            Timber.d("DBGWEBSRV SubSettingsAutoRecognitionFragment doAutoAudioRecognition autoDetermine.get() true");
            WebServerJobUtil.scheduleStartingWebserverJob(getActivity());
        }
        else TvizApp.audioSyncHelper.unbindReceiverService();
        TvizApp.audioSyncHelper.pauseAudioSync(autoDetermine.get() ? false : true);
        TvizApp.audioSyncHelper.resetSync();
        GA.sendAction(Category.SETTINGS, Action.SYNC_ON_SETTINGS);
    }

    @Override
    public void onPermissionAllow(int id) {
        // The OS settings screen opens for any dialog id. The permission is still missing at this
        // point, so the switch is then turned off and the user must switch it on again after
        // granting access.
        navigationController.launchOSSettings(REQUEST_SETTINGS_ACTIVITY);
        switch (id) {
            case PERMISSION_DIALOG_RECOGNITION_SETTINGS:
                GA.sendAction(Category.ALERTS, Action.AUTO_MIC_SETTING_ALERT, "Перейти");
                // The flag copies the current checked state because setChecked(false) on a switch
                // that is already unchecked fires no listener. Forcing true in that case would
                // leave the flag set, and the next user tap to on would be swallowed by the forced
                // branch.
                autoDetermineSwitchForce = autoDetermineSwitch.isChecked();
                autoDetermineSwitch.setChecked(false);
                break;
        }
    }

    @Override
    public void onPermissionCancel(int id) {
        switch (id) {
            case PERMISSION_DIALOG_RECOGNITION_SETTINGS:
                GA.sendAction(Category.ALERTS, Action.AUTO_MIC_SETTING_ALERT, "Закрыть");
                // Same reset as the allow path, without opening the settings.
                autoDetermineSwitchForce = autoDetermineSwitch.isChecked();
                autoDetermineSwitch.setChecked(false);
                break;
        }
    }

    /**
     * результат запроса прав ACRA на работу с микрофоном для распознавания аудио
     */
    @Override
    public void onRequestPermissionsResultActivity(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // An empty result, or one with more than one entry, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GA.sendAction(Category.ALERTS, Action.AUTO_MIC_ACCESS_ALERT, "Разрешить");
                doAutoAudioRecognition();
            } else {
                autoDetermineSwitchForce = autoDetermineSwitch.isChecked();
                autoDetermineSwitch.setChecked(false);
                // After a denial, a false rationale flag is treated as a permanent refusal.
                // neverShowClicked is then stored, so the next tap on the switch shows the
                // settings dialog instead of asking the system again.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.RECORD_AUDIO);
                if(!showRationale) {
                    GA.sendAction(Category.ALERTS, Action.AUTO_MIC_ACCESS_ALERT, "Нетотклонить");
                    recognitionPermissionState.set(recognitionPermissionState.get().setNeverShowClicked(true));
                }
                else GA.sendAction(Category.ALERTS, Action.AUTO_MIC_ACCESS_ALERT, "Отклонить");
            }
        } else {
            // Codes other than the audio request go to the Fragment superclass handler.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
