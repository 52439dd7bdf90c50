/*
 * Lets the user choose one of four time ranges (indices 0–3 of a TimeFilter) and edit the bounds
 * of ranges 1–3, then hands the TimeFilter and the chosen index back through
 * TimeFilterDialogCallback. One layout holds two scenes: a pick scene with radio buttons and three
 * range labels, and an edit scene with two number pickers. currentScene decides which one is
 * visible, and the shared positive and negative clickers branch on it. newInstance and
 * showTimeFilterDialog pack a TimeFilterDialogData, run source and channel name into arguments.
 * onCreateDialog unpacks them, resolves the callback and builds the AlertDialog, and onStart then
 * takes over the button clicks.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.filter.TimeFilter;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.view.ManualRadioGroup;
import com.galvadex.telefm.util.widget.MaterialNumberPicker;

public class TimeFilterDialog extends FragmentDialogBase {
    /**
     * Values for runSource; they only choose which analytics actions GA receives.
     */
    public static final int RUN_SOURCE_PROGRAMM = 0;
    public static final int RUN_SOURCE_CHANNEL = 1;
    private static final String TAG = "TimeFilterDialog_tag";
    private static final String DATA_KEY = "data_key_id";
    private static final String RUN_SOURCE_KEY = "run_source_key_id";
    /**
     * Only the activity overload of newInstance puts this key. Its presence, not its value, makes
     * onCreateDialog take the callback from the host activity instead of the target fragment.
     */
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key_id";
//  For analytics
    private static final String CHANNEL_NAME_KEY = "channel_name_key";
    private static final int SCENE_ID_PICK_DAYTIME = 0;
    private static final int SCENE_ID_SET_TIME_RAGNE = 1;
    int currentScene = SCENE_ID_PICK_DAYTIME;   // id of current scene (SCENE_ID_PICK_DAYTIME | SCENE_ID_SET_TIME_RAGNE)
    /**
     * Index (1–3) of the range open in the edit scene, taken from the tapped label's tag in
     * performTimeSetting; a saved edit also compares it with data.position to decide whether to
     * close.
     */
    int currentTimeRange = 1;
    /**
     * Radio clicks change data.position in place and setDataFromPickers changes data.timeFilter,
     * and these same values are what the callback receives.
     */
    TimeFilterDialogData data;           // data for correct displaing dialog
    TimeFilterDialogCallback callback;   // interface to send updated data to Activity or Fragment
    /**
     * Entry i shows time i, and picker value v displays entry v - 1, so picker values are always
     * one more than stored times.
     */
    private String[] numberPickerContent; // time in string presention for numberPickerFrom, numberPickerTo
    private int runSource = 0; // Run source -> by program or by channel (default: 0 - by program)
    private String channel_name = null; // channel_name for analytics

    TextView customTitle;
    ManualRadioGroup manualRadioGroup;
    TextView timeMorningTextview;        // general label to set current time range
    TextView timeAfternoonTextview;      // general label to set current time range
    TextView timeEveningTextview;        // general label to set current time range
    MaterialNumberPicker numberPickerFrom;
    MaterialNumberPicker numberPickerTo;

    private View scene_pick_daytime;
    private View scene_set_time_range;

    // Positive clicker interface with toggle between two logic according to current scene
    TimeFilterDialogInterfaceClicker positiveButtonClicker = new TimeFilterDialogInterfaceClicker() {
        @Override
        public String getLabel() {
            // Read when the builder creates the buttons and again by updateScene after each scene
            // switch, so the positive label follows the scene.
            return currentScene == SCENE_ID_PICK_DAYTIME
                    ? "OK"
                    : getString(R.string.time_filter_dialog_set);
        }

        @Override
        public void onClick(View v) {
            // In the pick scene the positive button confirms: the current filter and the selected
            // radio index go to the callback.
            if ( currentScene == SCENE_ID_PICK_DAYTIME )
            {
                callback.onTimeFilterDialogResult(data.timeFilter, data.position);
                dismiss();

            } else if ( checkDateRight() )
            {
                // The bounds are valid. The scene is set back to pick first, the picker values are
                // saved, and the analytics label is built from the saved range: the range label
                // followed by " (6 - 12)" for start 6 and stop 12.
                currentScene = SCENE_ID_PICK_DAYTIME;
                setDataFromPickers();
                GA.sendAction(Category.PROGRAM, getFilterTimeRangeActionForGA(),
                        data.timeFilter.getTimeRagne(currentTimeRange).label + " ("
                                + data.timeFilter.getTimeRagne(currentTimeRange).startTime +
                                " - " + data.timeFilter.getTimeRagne(currentTimeRange).stopTime + ")");

                // If the edited range is the one selected in the radio group, saving also confirms
                // and closes. Otherwise the dialog returns to the pick scene with refreshed labels
                // so the user can still choose.
                if ( currentTimeRange == data.position )
                {
                    callback.onTimeFilterDialogResult(data.timeFilter, data.position);
                    dismiss();
                }
                else
                {
                    updateScene();
                }

            } else
            {
                // Invalid bounds, where "from" is not before "to": the edit scene stays open and
                // only this alert appears; its OK button just closes the alert.
                AlertDialog ad = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.time_filter_dialog_alert_title)
                        .setMessage(R.string.time_filter_dialog_alert_text)
                        .setPositiveButton("OK", null)
                        .create();

                // The alert's button exists only once the alert is shown, so its colour is set in
                // the show listener.
                ad.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setTextColor(getResources().getColor(R.color.clear_blue));
                    }
                });

                ad.show();
            }
        }
    };

    // Negative clicker interface with toggle between two logic according to current scene
    TimeFilterDialogInterfaceClicker negativeButtonClicker = new TimeFilterDialogInterfaceClicker() {
        @Override
        public String getLabel() {
            return getString(R.string.cancel);
        };

        @Override
        public void onClick(View v) {
            // Cancel in the pick scene logs a cancel event and closes without calling the
            // callback. The program action is used when runSource is RUN_SOURCE_PROGRAMM,
            // otherwise the channel action with channel_name.
            if ( currentScene == SCENE_ID_PICK_DAYTIME )
            {
                if(runSource == RUN_SOURCE_PROGRAMM)
                    GA.sendAction(Category.PROGRAM, Action.CANCEL_SET_TIME_FILTER_PROGRAM);
                else
                    GA.sendAction(Category.PROGRAM, Action.CANCEL_SET_TIME_FILTER_CHANNEL, channel_name);
                dismiss();
            }
            else
            {
                // Cancel in the edit scene drops the picker values: setDataFromPickers is not
                // called, so the range keeps its old bounds.
                currentScene = SCENE_ID_PICK_DAYTIME;
                updateScene();
            }
        }
    };

    /**
     * prepareDialog asks getTimeDialogAnchor once, to size the dialog against that view.
     * onTimeFilterDialogResult receives the final filter and the selected index 0–3.
     */
    public interface TimeFilterDialogCallback {
        void onTimeFilterDialogResult(@NonNull TimeFilter timeFilter, int position);

        View getTimeDialogAnchor();
    }

    /**
     * Leaves out IS_CALLBACK_ACTIVITY_KEY, so the target fragment becomes the callback and must
     * implement TimeFilterDialogCallback.
     */
    public static TimeFilterDialog newInstance(Fragment targetFragment, @NonNull TimeFilterDialogData data, int runSource, String channel_name) {
        TimeFilterDialog f = new TimeFilterDialog();

        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        args.putInt(RUN_SOURCE_KEY, runSource);
        args.putString(CHANNEL_NAME_KEY, channel_name);
        f.setArguments(args);

        f.setTargetFragment(targetFragment, 0);

        return f;
    }

    /**
     * Sets IS_CALLBACK_ACTIVITY_KEY, so the hosting activity must implement
     * TimeFilterDialogCallback.
     */
    public static TimeFilterDialog newInstance(@NonNull TimeFilterDialogData data, int runSource, String channel_name) {
        TimeFilterDialog f = new TimeFilterDialog();

        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        args.putInt(RUN_SOURCE_KEY, runSource);
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        args.putString(CHANNEL_NAME_KEY, channel_name);
        f.setArguments(args);

        return f;
    }

    public static void showTimeFilterDialog(Fragment fragment, TimeFilterDialogData data, int runSource, String channel_name) {
        newInstance(fragment, data, runSource, channel_name).show(fragment.getFragmentManager(), TAG);
    }

    public static void showTimeFilterDialog(FragmentActivity activity, TimeFilterDialogData data, int runSource, String channel_name) {
        newInstance(data, runSource, channel_name).show(activity.getSupportFragmentManager(), TAG);
    }

    // Before overriding of onStart method we can't work with Buttons view
    @Override
    public void onStart() {
        super.onStart();

        // Setting the listener on the button itself bypasses AlertDialog's own button handling,
        // which would dismiss the dialog after every click. The dialog therefore stays open when a
        // click switches scenes or shows the validation alert.
        Button positiveButton = ((AlertDialog) getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(positiveButtonClicker);

        Button negativeButton = ((AlertDialog) getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(negativeButtonClicker);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        data = getArguments().getParcelable(DATA_KEY);
        // runSource falls back to 0, RUN_SOURCE_PROGRAMM, when the key is absent.
        runSource = getArguments().getInt(RUN_SOURCE_KEY);
        channel_name = getArguments().getString(CHANNEL_NAME_KEY, null);

        if(getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY))
        {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the host, not later at the first callback call.
            try {
                callback = (TimeFilterDialogCallback) getActivity();
            }
            catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() +
                        " must implement TimeFilterDialogCallback");
            }
        } else
        {
            try {
                callback = (TimeFilterDialogCallback) getTargetFragment();
            }
            catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString() +
                        " must implement TimeFilterDialogCallback");
            }
        }


        // The callback must be set before this call, because prepareDialog asks it for the anchor
        // view.
        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        // The title view is kept as customTitle only when it is a TextView; otherwise updateScene
        // cannot retitle it on a scene change.
        View titleView = DialogTitleProvider.get(getActivity(), getTitle());
        if (titleView instanceof TextView) {
            customTitle = (TextView) titleView;
        }
        // Labels come from the clickers while currentScene is still the pick scene; the null
        // listeners are replaced in onStart.
        builder
                .setCustomTitle(titleView)
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton(positiveButtonClicker.getLabel(), null) // this listener should be null because it will be overriden in onStart method
                .setNegativeButton(negativeButtonClicker.getLabel(), null);

        AlertDialog dialog = builder.create();
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), dialog, callback.getTimeDialogAnchor());
        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.time_filter_dialog_layout, container, false);

        manualRadioGroup = new ManualRadioGroup();
        // Each radio tag equals the TimeFilter range index it selects, so a click copies the tag
        // into data.position, and check() marks the initially selected index.
        manualRadioGroup.add(setupRadioButton(layout, R.id.default_checkbox, 0));
        manualRadioGroup.add(setupRadioButton(layout, R.id.time_morning_checkbox, 1));
        manualRadioGroup.add(setupRadioButton(layout, R.id.time_day_checkbox, 2));
        manualRadioGroup.add(setupRadioButton(layout, R.id.time_evening_checkbox, 3));
        manualRadioGroup.setOnClickListener((v) -> data.position = (Integer) v.getTag());
        manualRadioGroup.check(data.position);

        timeMorningTextview = (TextView) layout.findViewById(R.id.time_morning_textview);
        // Label tags 1–3 tie each label to the range it edits; range 0 (the default button) has no
        // label and cannot be edited here.
        timeMorningTextview.setTag(1);
        timeAfternoonTextview = (TextView) layout.findViewById(R.id.time_afternoon_textview);
        timeAfternoonTextview.setTag(2);
        timeEveningTextview = (TextView) layout.findViewById(R.id.time_evening_textview);
        timeEveningTextview.setTag(3);

        timeMorningTextview.setOnClickListener((v) -> performTimeSetting(v));
        timeAfternoonTextview.setOnClickListener((v) -> performTimeSetting(v));
        timeEveningTextview.setOnClickListener((v) -> performTimeSetting(v));

        scene_pick_daytime = layout.findViewById(R.id.scene_pick_daytime);
        scene_set_time_range = layout.findViewById(R.id.scene_set_time);

        // Setup NumberPickers
        setupNumberPickerContent();
        numberPickerFrom = setupNumberPicker(layout, R.id.number_picker_from);
        numberPickerTo = setupNumberPicker(layout, R.id.number_picker_to);

        // Sets the first scene's visibility and label texts. The title and buttons are touched
        // only once getDialog() returns a dialog, and until then the labels set in prepareDialog
        // apply.
        updateScene();

        return layout;
    }

    private RadioButton setupRadioButton(View v, int resId, int key) {
        RadioButton rb = (RadioButton) v.findViewById(resId);
        rb.setTag(key);
        // Radio text is read from the filter's range labels.
        rb.setText(data.timeFilter.getTimeRagne(key).label);
        return rb;
    }

    private void setupNumberPickerContent() {
        // Thirty entries, indices 0–29, matching picker values 1–30.
        numberPickerContent = new String[30];
        for (int i = 0; i < numberPickerContent.length; i++) {
            numberPickerContent[i] = TimeFilterRange.timeToString(i);
        }
    }

    private MaterialNumberPicker setupNumberPicker(View v, int resId) {
        MaterialNumberPicker numberPicker = (MaterialNumberPicker) v.findViewById(resId);

        // Displayed values are cleared before the range changes and set again after, so the
        // 30-entry array is paired with the 1–30 range.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(numberPickerContent.length);
        numberPicker.setDisplayedValues(numberPickerContent);
        // The wheel stops at 1 and 30 instead of rolling over.
        numberPicker.setWrapSelectorWheel(false);
        // Start value only; the edit scene overwrites it from the range bounds in updateScene.
        numberPicker.setValue(15);
        // Keeps the picker's text field from taking focus, so the wheel is the only way to change
        // the value.
        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return numberPicker;
    }

    final void updateScene() {
        if ( currentScene == SCENE_ID_PICK_DAYTIME) {
            scene_pick_daytime.setVisibility(View.VISIBLE);
            scene_set_time_range.setVisibility(View.INVISIBLE);
//          Update general label
            timeMorningTextview.setText(data.timeFilter.timeRangeToString(1));
            timeAfternoonTextview.setText(data.timeFilter.timeRangeToString(2));
            timeEveningTextview.setText(data.timeFilter.timeRangeToString(3));
        } else {
            scene_pick_daytime.setVisibility(View.INVISIBLE);
            scene_set_time_range.setVisibility(View.VISIBLE);
//          Update number_picker_from content
            numberPickerFrom.setValue(data.timeFilter.getTimeRagne(currentTimeRange).startTime + 1);
//          Update number_picker_to content
            numberPickerTo.setValue(data.timeFilter.getTimeRagne(currentTimeRange).stopTime + 1);
        }
        Dialog d = getDialog();
        if (d != null) {
            if (customTitle != null) {
                customTitle.setText(getTitle());
            }
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setText(positiveButtonClicker.getLabel());
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).setText(negativeButtonClicker.getLabel());
        }
    }

    final boolean checkDateRight() {
        // Strictly less: equal bounds are rejected, e.g. from 10 and to 10 returns false and the
        // alert is shown.
        return numberPickerFrom.getValue() < numberPickerTo.getValue();
    }

    final void setDataFromPickers() {
        // A copy is edited and put back, so only the bounds change and the label stays. The minus
        // one reverses the picker offset: value 7 is stored as 6.
        TimeFilterRange range = TimeFilterRange.copy(data.timeFilter.getTimeRagne(currentTimeRange));
        range.startTime = numberPickerFrom.getValue() - 1;
        range.stopTime = numberPickerTo.getValue() - 1;
        data.timeFilter.setTimeRagne(currentTimeRange, range);
    }

    private String getTitle() {
        return currentScene == SCENE_ID_PICK_DAYTIME
                ? getString(R.string.time_filter_dialog_title)
                : getString(R.string.time_filter_dialog_title_set_time_range);
    }

    private void performTimeSetting(View v) {
        // Opens the edit scene for the tapped label's range, logs which range was opened, then
        // redraws.
        currentScene = SCENE_ID_SET_TIME_RAGNE;
        currentTimeRange = (int) v.getTag();

        GA.sendAction(Category.PROGRAM, getFilterTimeShowPopupActionForGA(), data.timeFilter.getTimeRagne(currentTimeRange).label);
        updateScene();
    }

    // Button click listener that also provides the button label
    public abstract static class TimeFilterDialogInterfaceClicker implements View.OnClickListener {
        public abstract String getLabel();
    }

    final Action getFilterTimeRangeActionForGA() {
        Action action;
        // Any runSource other than RUN_SOURCE_CHANNEL maps to the program action.
        switch(runSource) {
            case RUN_SOURCE_CHANNEL:
                action = Action.FILTER_TIME_RANGE_CHANNEL;
                break;
            case RUN_SOURCE_PROGRAMM:
            default:
                action = Action.FILTER_TIME_RANGE_PROGRAM;
        }
        return action;
    }

    private Action getFilterTimeShowPopupActionForGA() {
        Action action;
        // Same mapping as getFilterTimeRangeActionForGA, but for the popup-shown event.
        switch(runSource) {
            case RUN_SOURCE_CHANNEL:
                action = Action.FILTER_TIME_SHOWPOPUP_CHANNEL;
                break;
            case RUN_SOURCE_PROGRAMM:
            default:
                action = Action.FILTER_TIME_SHOWPOPUP_PROGRAM;
        }
        return action;

    }

    /**
     * Carries the selected index and the filter through the fragment arguments Bundle.
     */
    public static class TimeFilterDialogData implements Parcelable {
        public static final Parcelable.Creator<TimeFilterDialogData> CREATOR
                = new Parcelable.Creator<TimeFilterDialogData>() {
            public TimeFilterDialogData createFromParcel(Parcel in) {
                return new TimeFilterDialogData(in);
            }

            public TimeFilterDialogData[] newArray(int size) {
                return new TimeFilterDialogData[size];
            }
        };
        int position;
        TimeFilter timeFilter;

        public TimeFilterDialogData(int position, @NonNull TimeFilter timeFilter) {
            this.position = position;
            this.timeFilter = timeFilter;
        }

        TimeFilterDialogData(Parcel in) {
            this.position = in.readInt();
            this.timeFilter = in.readParcelable(TimeFilter.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, position then timeFilter, must match the read order in the Parcel
            // constructor.
            dest.writeInt(this.position);
            dest.writeParcelable(this.timeFilter, flags);
        }
    }
}
