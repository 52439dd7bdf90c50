/*
 * Shows one switch bound to the show-images preference and, when the screen stops, signals a
 * schedule reload if the preference differs from its value when the screen was first opened.
 * Fields are injected in onAttach, before onCreateView reads them. The baseline value is taken
 * only on a fresh start and is otherwise restored from saved state, so recreating the screen keeps
 * the original baseline.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.view.bundle.BoolValue;

import javax.inject.Inject;
import javax.inject.Named;

import rx.subjects.BehaviorSubject;

public class SubSettingsShowImagesFragment extends FragmentBase {

    public static final String TAG = "SubSettingsShowImagesFragment";

    @Inject
    @Named("show_images_is_on")
    BooleanPreference showImagesIsOn;

    /*
     * Signal when need to reload schedule data if show images mode is changed
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    private SwitchCompat showImagesSwitch;
    /**
     * Set by the touch listener and cleared by the checked-change listener, so that the setChecked
     * call in onCreateView does not write the preference.
     */
    private boolean showImagesSwitchIsTouched = false;
    /**
     * Baseline preference value for the whole visit to this screen, carried across recreation
     * through the saved bundle.
     */
    private BoolValue initValue = new BoolValue("INIT_FLAG_VALUE");

    public SubSettingsShowImagesFragment() {

    }

    public static SubSettingsShowImagesFragment newInstance() {
        return new SubSettingsShowImagesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.show_images_view_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_show_images, container, false);

        // Show images switch
        showImagesSwitch = (SwitchCompat) v.findViewById(R.id.show_images_id);
        showImagesSwitch.setOnTouchListener((view, motionEvent) -> {
            showImagesSwitchIsTouched = true;
            // Returning false leaves the touch unconsumed, so the switch still toggles.
            return false;
        });
        showImagesSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (showImagesSwitchIsTouched) {
                showImagesSwitchIsTouched = false;
                showImagesIsOn.set(value);
            }
        });

        // Restores the baseline from the bundle if one was saved; the fresh-start branch below
        // sets it instead.
        initValue.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            initValue.set(showImagesIsOn.get());
        }
        showImagesSwitch.setChecked(showImagesIsOn.get());

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        initValue.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: the baseline is false and the user turns the switch on, so true != false and a
        // reload is signalled. If the user turns it on and then off again, the values match and
        // nothing is emitted.
        if (initValue.get() != showImagesIsOn.get())
            signalToReloadSchedule.onNext(true);
    }
    
}
