/*
 * Shows a dialog where the user picks when an alarm fires for one or more programs: at the start,
 * five minutes before, at a chosen time before, or, for an existing alarm, removes it. The static
 * entry points first check the start time and the notification setting. newInstance then packs the
 * request into the arguments, and onCreateDialog unpacks it into fields before the view is built.
 * The radio group and the time picker both write selectedTimeSeconds. OK runs processAlarm, which
 * sends an add or delete request to AlarmModel and, on success, updates local alarm receivers,
 * AlarmStorage, analytics and the shared BehaviorSubjects; the system calendar is updated
 * separately.
 */
package com.galvadex.telefm.ui.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.util.calendar.UserCalendar;
import com.galvadex.telefm.util.calendar.UserCalendarHelper;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.UserCalendarsDialog;
import com.galvadex.telefm.util.lang.HourConjugation;
import com.galvadex.telefm.util.lang.MinuteConjugation;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.notification.NotificationUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.view.SnackbarUtils;
import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.subjects.BehaviorSubject;

public class AlarmDialog extends FragmentDialogBase implements UserCalendarsDialog.UserCalendarsDialogCallback {
    public static final String TAG = "alarm_dialog_tag";
    public static final String EVENT_OBJECT_KEY = "event_object";
    public static final String TITLE_KEY = "title";

    public static final String PROGRAM_OBJECT_KEY = "program_key";

    /**
     * The call source decides which analytics category and action the sendGA methods report; any
     * value outside these four keeps each method's initial defaults.
     */
    public static final String DIALOG_CALL_SOURCE_KEY = "dialog_call_source";
    public static final int DIALOG_CALL_SOURCE_CARD = 0;
    public static final int DIALOG_CALL_SOURCE_CHANNEL = 1;
    public static final int DIALOG_CALL_SOURCE_SCHEDULE = 2;
    public static final int DIALOG_CALL_SOURCE_CHANNEL_LIGHT = 3;

    @Inject
    AlarmModel alarmModel;

    /**
     * Stays null when the host activity does not implement the callback, so every use is
     * null-checked.
     */
    private TimeSelectedManyCallback changeAlarmListener;

    private RadioButton ownRadioButton;
    private RadioGroup alarmRadioGroup;
    private RadioButton disableRadioButton;

    /**
     * Rebuilt from JSON in onCreateDialog; its method field ("put" or "del") chooses the radio
     * setup and is overwritten by addAlarm and delAlarm.
     */
    ProgramsForAlarm programsForAlarm;
    Program program;

    long m_eventID;

    /**
     * Seconds before the start at which the alarm fires: 0 at start, 300 five minutes before, -1
     * means remove the alarm, and any other value is an own time from the picker.
     */
    private int selectedTimeSeconds;
    /**
     * Seconds from now until the latest start among the programs; for example, a latest start ten
     * minutes away gives 600. It caps the own time and hides the five-minute option.
     */
    private long timeDifference;

    @Inject
    NavigationController navigationController;

    @Inject @Named("update_schedule_ui")
    BehaviorSubject<Boolean> updateScheduleUI;

    @Inject @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> signalToReloadAlarms;

    @Inject @Named("alarm_storage")
    AlarmStorage alarmStorage;

    @Inject @Named("auto_export_to_calendar")
    LongPreference autoExportToCalendar;

    /**
     * Holds the shift of the last successful add, whichever option produced it, and seeds the time
     * picker; 0 makes the picker open at 00:00.
     */
    @Inject @Named("alarm_last_own_time")
        IntPreference alarmLastOwnTime;

    /**
     * timeStart is in seconds and the current time in milliseconds, hence the * 1000L. A start in
     * the past only shows a snackbar, and a "put" request with notifications turned off shows the
     * permission dialog instead of this one.
     */
    public static void showAlarmDialog(AppCompatActivity activity, AlarmWebObject alarm, Program program, int dialogCallSource) {
        if(alarm.timeStart * 1000L < DateUtils.getCurrentTime()) {
            SnackbarUtils.show(activity.findViewById(R.id.snackbar), R.string.start_dialog_attention);
        } else {
            if (alarm.method.equals("put") && !NotificationUtils.isNotificationSettingEnabled(activity)) {
                showPermissionDialogForAlarms(activity);
            } else {
                AlarmDialog.newInstance(alarm.toProgramsForAlarm(), program, dialogCallSource).show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Same as the overload above but without the past-start check, so the caller must make sure
     * the programs have not started.
     */
    public static void showAlarmDialog(AppCompatActivity activity, ProgramsForAlarm programs, Program program, int dialogCallSource) {
            if (programs.method.equals("put") && !NotificationUtils.isNotificationSettingEnabled(activity)) {
                showPermissionDialogForAlarms(activity);
            } else {
                AlarmDialog.newInstance(programs, program, dialogCallSource).show(activity.getSupportFragmentManager(), TAG);
            }
    }

    private static void showPermissionDialogForAlarms(AppCompatActivity activity) {
        // Passes CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS as the request code, so the
        // dialog's result is routed by that code.
        PermissionDialog.showPermissionDialog(activity, new PermissionDialog.Data()
                .setTitle(activity.getString(R.string.permission_alarms_dialog_title))
                .setText(activity.getString(R.string.permission_alarms_dialog_settings_text))
                .setPositive(activity.getString(R.string.permission_dialog_go_settings))
                .setNegative(activity.getString(R.string.permission_dialog_forbid)), CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS);
    }

    /**
     * ProgramsForAlarm travels as Gson JSON and the program as a ParcelableProgram; the title and
     * the call source are stored separately so the analytics methods can read them from the
     * arguments.
     */
    public static AlarmDialog newInstance(ProgramsForAlarm programsForAlarm, Program program, int dialogCallSource) {
        AlarmDialog f = new AlarmDialog();

        Bundle args = new Bundle();
        args.putString(EVENT_OBJECT_KEY, new Gson().toJson(programsForAlarm));
        args.putParcelable(PROGRAM_OBJECT_KEY, new ParcelableProgram(program));
        args.putString(TITLE_KEY, program.name);
        args.putInt(DIALOG_CALL_SOURCE_KEY, dialogCallSource);

        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        if (savedInstanceState != null) {
            // a dialog restored after recreation is closed
            dismiss();
        }
    }

    // Keep the activity as listener if it implements the callback
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof TimeSelectedManyCallback) {
            changeAlarmListener = (TimeSelectedManyCallback)activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields must be filled here before prepareDialog, because inflate and setCheckBoxes
        // read programsForAlarm and timeDifference.
        String jsonMyObject = getArguments().getString(EVENT_OBJECT_KEY);
        programsForAlarm =  new Gson().fromJson(jsonMyObject, ProgramsForAlarm.class);

        ParcelableProgram parcelableProgram = getArguments().getParcelable(PROGRAM_OBJECT_KEY);
        program = parcelableProgram.program;

        // getCurrentTime is in milliseconds, so it is divided to seconds; for example, a max start
        // of 1000600 and a current time of 1000000000 ms give 600.
        timeDifference = programsForAlarm.getMaxTimeStart() - DateUtils.getCurrentTime() / 1000;

        // Fills the user's own channel title into the same program object that is later passed to
        // the alarm receivers and storage.
        alarmModel.getUserChannelTitle(program.channelId).subscribe(s -> {
            program.channelOnlyUserTitle = s;
        });

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {

        // The positive button gets a null listener here and its real listener in the show listener
        // below; a click handler set that way does not auto-dismiss the AlertDialog, so OK with no
        // option checked leaves it open.
        AlertDialog.Builder builder = (new AlertDialog.Builder(getActivity(),
                AppTheme.getInstance().getCurrentDialogTheme()))
                .setCustomTitle(DialogTitleProvider.get(getActivity(), getString(R.string.alarm_dialog_title)))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton("OK", null)
                .setNegativeButton(getString(R.string.cancel), (dialogI, which) -> {
                    // Cancel closes the dialog and reports a cancel event for the call source.
                    dismiss();
                    sendGACancel();
                });

        Dialog dialog = builder.create();

        // getButton returns the button only after the dialog is shown, which is why the OK handler
        // is attached in the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            if (getDialog() != null) {
                Button positiveButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(view -> {
                    // -1 is RadioGroup's id for no checked button, so OK does nothing until an
                    // option is selected.
                    if (alarmRadioGroup != null && alarmRadioGroup.getCheckedRadioButtonId() != -1)
                        alarmPositiveClicked();
                });
            }
        });

        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), (AlertDialog) dialog);

        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {

        // No parent and attachToRoot false, since the view is handed to the AlertDialog builder
        // rather than added to a container.
        final View layout = inflater.inflate(R.layout.alarm_dialog_layout, container, false);

        ownRadioButton = layout.findViewById(R.id.own_time_radiobutton);
        alarmRadioGroup = layout.findViewById(R.id.alarm_radiogroup);
        disableRadioButton = layout.findViewById(R.id.disable_radiobutton);
        RadioButton fiveRadioButton = layout.findViewById(R.id.five_minutes_checkbox);

        // Set before the checked-change listener is attached, so the check() calls in
        // setCheckBoxes do not touch it; for an existing own-time alarm it keeps the stored shift.
        selectedTimeSeconds = programsForAlarm.getFirstTimeShift();

        setCheckBoxes();

        // With under 300 seconds left before the latest start, a five-minute alarm could not fire,
        // so that option is hidden.
        if (timeDifference < 5 * 60)
            fiveRadioButton.setVisibility(View.GONE);

        // Clicking the own-time button checks it and opens a 24-hour picker. The picker's default
        // comes from the last saved shift: 5400 gives 1 h 30 min and 1800 gives 0 h 30 min.
        ownRadioButton.setOnClickListener(v -> {
            int defHour = 0;
            int defMinute = 0;

            if (alarmLastOwnTime.get() != 0) {
                int defShift = alarmLastOwnTime.get();

                if (defShift < 3600)
                    defMinute = defShift / 60;
                else {
                    defHour = defShift / 3600;
                    defMinute = (defShift - defHour * 3600) / 60;
                }
            }

            TimePickerDialog timePickerDialog = new TimePickerDialog(inflater.getContext(), onTimeSetListener
                    , defHour, defMinute, true);
            timePickerDialog.setCustomTitle(DialogTitleProvider.get(inflater.getContext(), getString(R.string.time_picker_title)));
            // Cancelling the picker clears the own-time selection only when no shift was chosen or
            // the label still shows the plain own-time text; a previously chosen own time stays
            // selected.
            timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,"Отмена", (dialog, which) -> {
                if (selectedTimeSeconds == 0 || TextUtils.equals(ownRadioButton.getText(), getResources().getString(R.string.own_time))) {
                    ownRadioButton.setText(getResources().getString(R.string.own_time));
                    ownRadioButton.setSelected(false);
                    alarmRadioGroup.clearCheck();
                }
            });
            // Touching outside the picker does not cancel it, so that path cannot bypass the
            // negative button's reset.
            timePickerDialog.setCanceledOnTouchOutside(false);
            timePickerDialog.show();
        });

        // The own-time id has no case, so its shift comes only from the picker; clearCheck reports
        // -1, which matches no case and leaves the value unchanged.
        alarmRadioGroup.setOnCheckedChangeListener((radioGroup, radioButtonId) -> {
            switch (radioButtonId) {
                case R.id.start_checkbox:
                    selectedTimeSeconds = 0;
                    break;
                case R.id.five_minutes_checkbox:
                    selectedTimeSeconds = 5 * 60;
                    break;
                case R.id.disable_radiobutton:
                    selectedTimeSeconds = -1;
                    break;
            }
        });

        return layout;
    }

    /**
     * A picked time of 00:00 counts as no own time and clears the selection. Otherwise the time is
     * converted to seconds and capped by timeDifference: 2 h picked with 45 minutes left gives
     * 7200 > 2700, so a snackbar appears and 2700 is used.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            if (hour == 0 && minute == 0) {
                ownRadioButton.setText(getResources().getString(R.string.own_time));
                ownRadioButton.setSelected(false);
                alarmRadioGroup.clearCheck();
            } else {
                selectedTimeSeconds = hour * 60 * 60 + minute * 60;
                if (timeDifference < selectedTimeSeconds) {
                    SnackbarUtils.show(getActivity().findViewById(R.id.snackbar), R.string.time_attention);
                    selectedTimeSeconds = (int) timeDifference;
                }
                ownRadioButton.setText(getOwnTimeString(selectedTimeSeconds));
                // Checking the own-time id fires the group listener, but that id has no case
                // there, so selectedTimeSeconds keeps the value just set.
                alarmRadioGroup.check(R.id.own_time_radiobutton);
            }
        }
    };

    private void setCheckBoxes() {
        // "del" marks an existing alarm: the disable option appears and the button matching the
        // stored shift is preselected. For other methods the disable option is hidden and nothing
        // is preselected.
        if (programsForAlarm.method.equals("del")) {
            disableRadioButton.setVisibility(View.VISIBLE);

            int alarmTimeShift = programsForAlarm.getFirstTimeShift();

            // Only 0 and 300 map to fixed buttons; any other stored shift, including values such
            // as 600, is shown as an own time with its label.
            switch (alarmTimeShift) {
                case 0:
                    alarmRadioGroup.check(R.id.start_checkbox);
                    break;
                case 300:
                    alarmRadioGroup.check(R.id.five_minutes_checkbox);
                    break;
                default:
                    alarmRadioGroup.check(R.id.own_time_radiobutton);
                    ownRadioButton.setText(getOwnTimeString(alarmTimeShift));
                    break;
            }
        } else {
            disableRadioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the own-time label. The shift is capped to the seconds left until the start, using
     * the single program's start or else the latest one, and that remaining time is clamped at 0.
     * For example, 5400 with three hours left gives one hour plus 1800 seconds, shown as 30
     * minutes.
     */
    private String getOwnTimeString(int timeShift) {
        String label = getString(R.string.own_time) + ": за ";
        long timeOfProgramStart;

        if (programsForAlarm.hasOneElement())
            timeOfProgramStart = programsForAlarm.getFirstProgram().timeStart * 1000L;
        else
            timeOfProgramStart = programsForAlarm.getMaxTimeStart() * 1000L;

        long calendarStart =  (timeOfProgramStart - DateUtils.getCurrentTime())/ 1000;

        if (calendarStart < 0)
            calendarStart = 0;

        if (calendarStart < timeShift)
            timeShift = (int)calendarStart;

        // Below one hour only whole minutes are shown, so a shift of 90 seconds appears as 1
        // minute.
        if (timeShift < 3600) {
            label += getString(R.string.minute_summary
                    , timeShift / 60
                    , MinuteConjugation.conjugate(timeShift / 60, getContext()));
        } else {
            int hour = timeShift / 3600;
            // This holds the remaining seconds, not minutes; it is divided by 60 only when
            // formatted.
            int minutes = timeShift - hour * 3600;
            String hourStr = getString(R.string.hour_summary, hour, HourConjugation.conjugate(hour, getContext()));
            String minuteStr = "";

            if (minutes > 0) {
                minuteStr = getString(R.string.minute_summary, minutes / 60, MinuteConjugation.conjugate(minutes / 60, getContext()));
            }
            label += hourStr + " " + minuteStr;
        }
        return label;
    }

    private void alarmPositiveClicked() {
        // processAlarm is passed as the action to NetUtils' online-check wrapper, together with
        // the hosting activity.
        NetUtils.callThroughOnLineCheckWithActionDialogClose((AppCompatActivity) getActivity(), this::processAlarm, 0);
    }

    private void processAlarm() {
        // The chosen shift, including -1 for delete, is written into programsForAlarm before
        // branching; the request entry and storage read it back from there.
        programsForAlarm.setTimeShift(selectedTimeSeconds);

        if (selectedTimeSeconds == -1) {
            delAlarm();
        } else {
            addAlarm();
        }
    }

    /**
     * Switches the request to "put". On success it saves the shift, schedules local receivers,
     * stores the alarms, reports analytics, signals the schedule UI, the listener and the reload
     * subject, and then closes the dialog. On failure it shows an error and stays open, and
     * everything is skipped if the fragment has detached.
     */
    private void addAlarm() {
        programsForAlarm.method = "put";

        AlarmModel.AlarmSetupEntry entry = getAlarmEntry();
        entry.shift = programsForAlarm.getFirstTimeShift();

        alarmModel.changeAlarms(entry).subscribe(aBoolean -> {
            if (getActivity() != null) {
                if (!aBoolean) {
                    SnackbarUtils.show(getActivity().findViewById(R.id.snackbar), R.string.operation_is_not_done_error);
                } else {
                    SnackbarUtils.show(getActivity().findViewById(R.id.snackbar), R.string.alarm_add_attention);
                    alarmModel.getUserChannelTitle(program.channelId).subscribe(s -> {
                    });
                    // Saved only after a successful add, so the picker's next default reflects an
                    // alarm that was really set.
                    alarmLastOwnTime.set(entry.shift);
                    AlarmBroadcastReceiver.addManyAlarmReceivers(getActivity(), programsForAlarm, program);
                    alarmStorage.addAlarms(programsForAlarm, program);
                    sendGATime(entry.shift);
                    updateScheduleUI.onNext(true);
                    if (changeAlarmListener != null)
                        changeAlarmListener.timeSelectedMany(programsForAlarm);
                    signalToReloadAlarms.onNext(true);
                    dismissAllowingStateLoss();
                }
            }
        });
        // Runs unconditionally after subscribing, not inside the success branch of the request.
        addToSystemCalendar();
    }

    /**
     * Local receivers, analytics and storage are removed before the request's result arrives; only
     * the snackbar, listener, UI signals and dismiss wait for a successful result.
     */
    private void delAlarm() {
        programsForAlarm.method = "del";

        AlarmModel.AlarmSetupEntry entry = getAlarmEntry();
        entry.shift = programsForAlarm.getFirstTimeShift();
        AlarmBroadcastReceiver.deleteManyAlarmReceivers(getActivity(), programsForAlarm, program);
        sendGADelete();
        alarmStorage.delAlarms(programsForAlarm);

        alarmModel.changeAlarms(entry).subscribe(aBoolean -> {
            if (getActivity() != null) {
                if (!aBoolean) {
                    SnackbarUtils.show(getActivity().findViewById(R.id.snackbar), R.string.operation_is_not_done_error);
                } else {
                    SnackbarUtils.show(getActivity().findViewById(R.id.snackbar), R.string.alarm_delete_attention);

                    if (changeAlarmListener != null)
                        changeAlarmListener.timeSelectedMany(programsForAlarm);
                    updateScheduleUI.onNext(true);

                    dismissAllowingStateLoss();
                    signalToReloadAlarms.onNext(true);
                }
            }
        });
        delFromSystemCalendar();
    }

    /**
     * A negative preference value turns calendar export off, and export also needs WRITE_CALENDAR.
     * If the saved calendar no longer exists, a single user calendar is adopted and saved. With
     * several calendars the user is asked and onUserCalendarsDialogResult finishes the export;
     * with none, nothing is exported.
     */
    private void addToSystemCalendar() {
        if (autoExportToCalendar.get() >= 0
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            if (UserCalendarHelper.checkIfCalendarStillExist(getActivity(), autoExportToCalendar.get())) {
                for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
                    UserCalendarHelper.addEventToCalendar(autoExportToCalendar.get()
                            , new UserCalendarHelper.UserCalendarEventItem(alarmWebObject, program));
                }
            } else {
                List<UserCalendar> calendars = UserCalendarHelper.getUserCalendars(getActivity());

                if (calendars.size() == 1) {
                    autoExportToCalendar.set(calendars.get(0).id);
                    for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
                        UserCalendarHelper.addEventToCalendar(autoExportToCalendar.get()
                                , new UserCalendarHelper.UserCalendarEventItem(alarmWebObject, program));
                    }
                } else if (calendars.size() > 1) {
                    UserCalendarsDialog.showUserCalendarsDialog(this, new UserCalendarsDialog.Data(calendars, 0));
                }
            }
        }
    }

    /**
     * Events are removed only when export is on, the permission is granted and the saved calendar
     * still exists; the delete call identifies events from each alarm object and the program
     * alone.
     */
    private void delFromSystemCalendar() {
        if (autoExportToCalendar.get() >= 0
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && UserCalendarHelper.checkIfCalendarStillExist(getActivity(), autoExportToCalendar.get())) {
            for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
                UserCalendarHelper.deleteEventFromCalendar(new UserCalendarHelper.UserCalendarEventItem(alarmWebObject, program));
            }
        }
    }

    private void sendGATime(int selectedTime) {
        // Defaults to the card source when the argument is missing.
        int source = getArguments().getInt(DIALOG_CALL_SOURCE_KEY, DIALOG_CALL_SOURCE_CARD);
        Category category = Category.NOTIFICATION;
        Action action = Action.TIME_START_NOTIFICATION;

        // Each source pairs its category with start, five-minute or own-time actions; for example,
        // the channel source with 300 reports PROGRAM with NOTIFICATION_ON_5M_CHAN_PROGRAM.
        switch (source) {
            case DIALOG_CALL_SOURCE_CARD:
                category = Category.NOTIFICATION;

                if (selectedTime == 0) {
                    action = Action.TIME_START_NOTIFICATION;
                } else if (selectedTime == 5 * 60) {
                    action = Action.TIME_FIVE_NOTIFICATION;
                } else {
                    action = Action.TIME_OWN_NOTIFICATION;
                }
                break;
            case DIALOG_CALL_SOURCE_CHANNEL:
                category = Category.PROGRAM;

                if (selectedTime == 0) {
                    action = Action.NOTIFICATION_ON_START_CHAN_PROGRAM;
                } else if (selectedTime == 5 * 60) {
                    action = Action.NOTIFICATION_ON_5M_CHAN_PROGRAM;
                } else {
                    action = Action.NOTIFICATION_ON_SELF_TIME_CHAN_PROGRAM;
                }
                break;
            case DIALOG_CALL_SOURCE_SCHEDULE:
                category = Category.PROGRAM;

                if (selectedTime == 0) {
                    action = Action.NOTIFICATION_ON_START_PROGRAM;
                } else if (selectedTime == 5 * 60) {
                    action = Action.NOTIFICATION_ON_5M_PROGRAM;
                } else {
                    action = Action.NOTIFICATION_ON_SELF_TIME_PROGRAM;
                }
                break;
            case DIALOG_CALL_SOURCE_CHANNEL_LIGHT:
                category = Category.PROGRAM;

                if (selectedTime == 0) {
                    action = Action.NOTIFICATION_ON_START_CHAN_NEW_PROGRAM;
                } else if (selectedTime == 5 * 60) {
                    action = Action.NOTIFICATION_ON_5M_CHAN_NEW_PROGRAM;
                } else {
                    action = Action.NOTIFICATION_ON_SELF_TIME_CHAN_NEW_PROGRAM;
                }
                break;
        }

        GA.sendAction(category, program.name, action);
    }

    private void sendGACancel() {
        // Reports the cancel under the title stored in the arguments rather than under
        // program.name.
        int source = getArguments().getInt(DIALOG_CALL_SOURCE_KEY, DIALOG_CALL_SOURCE_CARD);
        Category category = Category.NOTIFICATION;
        Action action = Action.CANCEL_NOTIFICATION;

        switch (source) {
            case DIALOG_CALL_SOURCE_CARD:
                category = Category.NOTIFICATION;
                action = Action.CANCEL_NOTIFICATION;
                break;
            case DIALOG_CALL_SOURCE_CHANNEL:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_CANCEL_CHAN_PROGRAM;
                break;
            case DIALOG_CALL_SOURCE_SCHEDULE:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_CANCEL_PROGRAM;
                break;
            case DIALOG_CALL_SOURCE_CHANNEL_LIGHT:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_CANCEL_CHAN_NEW_PROGRAM;
                break;
        }

        GA.sendAction(category, getArguments().getString(TITLE_KEY), action);
    }

    private void sendGADelete() {
        // Follows the same source-to-category mapping as sendGATime, with delete actions.
        int source = getArguments().getInt(DIALOG_CALL_SOURCE_KEY, DIALOG_CALL_SOURCE_CARD);
        Category category = Category.NOTIFICATION;
        Action action = Action.DELETE_NOTIFICATION;

        switch (source) {
            case DIALOG_CALL_SOURCE_CARD:
                category = Category.NOTIFICATION;
                action = Action.DELETE_NOTIFICATION;
                break;
            case DIALOG_CALL_SOURCE_CHANNEL:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_DELETE_CHAN_PROGRAM;
                break;
            case DIALOG_CALL_SOURCE_SCHEDULE:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_DELETE_PROGRAM;
                break;
            case DIALOG_CALL_SOURCE_CHANNEL_LIGHT:
                category = Category.PROGRAM;
                action = Action.NOTIFICATION_DELETE_CHAN_NEW_PROGRAM;
                break;
        }

        GA.sendAction(category, program.name, action);
    }

    @Override
    public void onUserCalendarsDialogResult(long calendarId) {
        // The chosen id is saved, so the next export finds an existing calendar and skips the
        // choice dialog; events are then added for every alarm object.
        autoExportToCalendar.set(calendarId);
        for (AlarmWebObject alarmWebObject : programsForAlarm.objects) {
            UserCalendarHelper.addEventToCalendar(autoExportToCalendar.get()
                    , new UserCalendarHelper.UserCalendarEventItem(alarmWebObject, program));
        }
    }

    /**
     * Dismissing without a choice leaves the preference unchanged and exports nothing.
     */
    @Override
    public void onUserCalendarsDialogDismiss() {
    }

    /**
     * Copies the method and the first time shift, and maps each object's eventId to a long to form
     * the ids list sent to AlarmModel.
     */
    private AlarmModel.AlarmSetupEntry getAlarmEntry() {
        AlarmModel.AlarmSetupEntry entry = new AlarmModel.AlarmSetupEntry();

        entry.method = programsForAlarm.method;
        entry.shift = programsForAlarm.getFirstTimeShift();
        entry.ids = CollectionUtils.listToList(programsForAlarm.objects, alarmWebObject -> (long) alarmWebObject.eventId);

        return entry;
    }
}
