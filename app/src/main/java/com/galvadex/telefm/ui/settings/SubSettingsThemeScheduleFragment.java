/*
 * Lets the user choose the start and finish times of the theme schedule and saves them in an
 * injected preference. The preference is injected in onAttach, so it is ready before onCreateView
 * fills the two value labels from it. Each button opens a 24-hour time picker set to the stored
 * time. When a time is picked, the matching listener reads the current schedule, changes only its
 * own hour and minute, refreshes its label and writes the whole schedule back.
 */
package com.galvadex.telefm.ui.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.themeschedule.ThemeSchedule;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;

import javax.inject.Inject;
import javax.inject.Named;

public class SubSettingsThemeScheduleFragment extends FragmentBase {
    public static final String TAG = "SubSettingsThemeScheduleFragment";

    private View startTimeButton;
    private View finishTimeButton;

    private TextView startTimeValue;
    private TextView finishTimeValue;

    @Inject
    @Named("theme_schedule_data")
    ThemeSchedulePreference themeSchedulePreference;

    public static SubSettingsThemeScheduleFragment newInstance() {
        return new SubSettingsThemeScheduleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection has to happen here, before onCreateView, because updateButtonsText and both
        // click handlers call themeSchedulePreference.get().
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host is not an AppCompatActivity, and setting
        // the title needs the host to have a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.theme_schedule_title);
    }

    /**
     * Each get() call reads the preference again, so the labels show whatever is stored when this
     * runs.
     */
    private void updateButtonsText() {
        startTimeValue.setText(ThemeSchedulePreference.
                getFormatedTime(themeSchedulePreference.get().startHours, themeSchedulePreference.get().startMinutes));

        finishTimeValue.setText(ThemeSchedulePreference.
            getFormatedTime(themeSchedulePreference.get().finishHours, themeSchedulePreference.get().finishMinutes));
    }

    TimePickerDialog.OnTimeSetListener onStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            // The whole stored schedule is read so that the finish fields are kept unchanged when
            // the object is written back below.
            ThemeSchedule themeSchedule = themeSchedulePreference.get();
            themeSchedule.startHours = selectedHour;
            themeSchedule.startMinutes = selectedMinute;
            startTimeValue.setText(ThemeSchedulePreference.
                    getFormatedTime(themeSchedule.startHours, themeSchedule.startMinutes));

            // Until this call the new time exists only in the local object and in the label.
            themeSchedulePreference.set(themeSchedule);
        }
    };

    /**
     * Mirrors the start listener but changes only the finish fields, so the start time is
     * preserved on save.
     */
    TimePickerDialog.OnTimeSetListener onFinishTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            ThemeSchedule themeSchedule = themeSchedulePreference.get();
            themeSchedule.finishHours = selectedHour;
            themeSchedule.finishMinutes = selectedMinute;
            finishTimeValue.setText(ThemeSchedulePreference.
                    getFormatedTime(themeSchedule.finishHours, themeSchedule.finishMinutes));

            themeSchedulePreference.set(themeSchedule);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_subsettings_theme_schedule, container, false);

        startTimeButton = result.findViewById(R.id.start_time_button);
        finishTimeButton = result.findViewById(R.id.finish_time_button);

        startTimeValue = (TextView) result.findViewById(R.id.start_time_button_value_id);
        finishTimeValue = (TextView) result.findViewById(R.id.finish_time_button_value_id);

        // This must come after the findViewById calls, because it writes to both labels.
        updateButtonsText();

        startTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true puts the picker in 24-hour mode, and it opens on the stored start
                // time, for example 22:30 if that was saved.
                TimePickerDialog d = new TimePickerDialog(inflater.getContext(), onStartTimeSetListener, themeSchedulePreference.get().startHours,
                        themeSchedulePreference.get().startMinutes, true);

                // Touches outside the dialog do not dismiss it, so it closes only through its own
                // buttons or back.
                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        });

        finishTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog d = new TimePickerDialog(inflater.getContext(), onFinishTimeSetListener, themeSchedulePreference.get().finishHours,
                        themeSchedulePreference.get().finishMinutes, true);

                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        });

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
