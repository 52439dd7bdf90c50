/*
 * Shows four radio buttons that choose the schedule layout, each tied to one ScheduleType constant
 * kept in an injected integer preference. Injection in onAttach comes before onCreateView, which
 * reads that preference. onCreateView wires a listener to each button that writes its constant and
 * may send an analytics action, then checks the button matching the stored value and reports that
 * the screen was shown. All four listeners share the radioScheduleTypeForce flag, which
 * setScheduleViewType sets, to decide whether the next check skips its analytics event.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.schedule.ScheduleType;
import com.galvadex.telefm.util.prefs.IntPreference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Picks the schedule layout. The stored "schedule_view_type" codes are: 0 normal, 2 normal 5, 3
 * normal 7, 1 light.
 */
public class SubSettingsProgramViewFragment extends FragmentBase {

    public static final String TAG = "SubSettingsProgramViewFragment";

    public static SubSettingsProgramViewFragment newInstance() {
        return new SubSettingsProgramViewFragment();
    }

    /**
     * Read once in onCreateView to choose the starting button, and written by whichever listener
     * sees a check.
     */
    @Inject
    @Named("schedule_view_type")
    IntPreference scheduleViewType;

    /**
     * When true, the next listener that sees a check skips its analytics event and clears the
     * flag. The preference is written either way.
     */
    private boolean radioScheduleTypeForce = false;

    /**
     * Assigned in onCreateView before setScheduleViewType runs, which calls setChecked on them.
     */
    private AppCompatRadioButton radioScheduleTypeNormal;
    private AppCompatRadioButton radioScheduleTypeNormal5;
    private AppCompatRadioButton radioScheduleTypeNormal7;
    private AppCompatRadioButton radioScheduleTypeLight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Has to run before onCreateView, because that method reads scheduleViewType.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.program_view_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_program_view, container, false);

        radioScheduleTypeNormal = (AppCompatRadioButton) v.findViewById(R.id.radio_schedule_type_normal);
        radioScheduleTypeNormal5 = (AppCompatRadioButton) v.findViewById(R.id.radio_schedule_type_normal_5);
        radioScheduleTypeNormal7 = (AppCompatRadioButton) v.findViewById(R.id.radio_schedule_type_normal_7);
        radioScheduleTypeLight = (AppCompatRadioButton) v.findViewById(R.id.radio_schedule_type_light);

        // Each button writes its own code only when it becomes checked; unchecking writes nothing.
        radioScheduleTypeNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // setScheduleViewType leaves this flag true, so the first check after the view is
                // built, such as a tap on another button, comes here. It clears the flag and sends
                // no event. Later checks send their event.
                if (radioScheduleTypeForce) {
                    radioScheduleTypeForce = false;
                } else {
                    GA.sendAction(Category.SETTINGS, Action.LIST_TV_ON_SETTINGS);
                }
                scheduleViewType.set(ScheduleType.SCHEDULE_TYPE_NORMAL);
            }
        });

        radioScheduleTypeNormal5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (radioScheduleTypeForce) {
                    radioScheduleTypeForce = false;
                } else {
                    GA.sendAction(Category.SETTINGS, Action.LIST_TV_ON_5_SETTINGS);
                }
                // Written even when the analytics event was skipped, so the stored layout always
                // follows the button that was last checked.
                scheduleViewType.set(ScheduleType.SCHEDULE_TYPE_NORMAL5);
            }
        });

        radioScheduleTypeNormal7.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (radioScheduleTypeForce) {
                    radioScheduleTypeForce = false;
                } else {
                    GA.sendAction(Category.SETTINGS, Action.LIST_TV_ON_7_SETTINGS);
                }
                scheduleViewType.set(ScheduleType.SCHEDULE_TYPE_NORMAL7);
            }
        });

        radioScheduleTypeLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (radioScheduleTypeForce) {
                    radioScheduleTypeForce = false;
                } else {
                    GA.sendAction(Category.SETTINGS, Action.GRID_TV_ON_SETTINGS);
                }
                scheduleViewType.set(ScheduleType.SCHEDULE_TYPE_LIGHT);
            }
        });

        // Runs after the listeners are attached. Checking the stored button therefore fires its
        // listener while the flag is still false, which writes the same value back and sends that
        // button's event.
        setScheduleViewType(scheduleViewType.get());

        // Sent every time the view is created, including recreation.
        GA.sendAction(Category.SETTINGS, Action.SHOW_TV_VIEW_SETTINGS);

        return v;
    }

    /**
     * An unknown code checks no button but still sets the flag.
     */
    private void setScheduleViewType(int type) {
        // setChecked(true) calls the listener right away, but only if the button was not already
        // checked. A repeated call with the same code therefore writes nothing and sends nothing.
        if (type == ScheduleType.SCHEDULE_TYPE_NORMAL) {
            radioScheduleTypeNormal.setChecked(true);
        } else if (type == ScheduleType.SCHEDULE_TYPE_NORMAL5) {
            radioScheduleTypeNormal5.setChecked(true);
        } else if (type == ScheduleType.SCHEDULE_TYPE_NORMAL7) {
            radioScheduleTypeNormal7.setChecked(true);
        } else if (type == ScheduleType.SCHEDULE_TYPE_LIGHT) {
            radioScheduleTypeLight.setChecked(true);
        }

        // Set after the checks above rather than before, so it affects the next check and not the
        // one just made.
        radioScheduleTypeForce = true;
    }
}
