/*
 * Lets the user pick one calendar from a list and returns its id to a target fragment. The caller
 * passes a Data holding the calendars and the initially selected index. Row taps reach
 * onClickCalendar through the adapter and only move that index. Pressing OK sends an analytics
 * action and reports the id of the calendar at the index. Any other way of closing leads onDismiss
 * to report a dismissal instead. The positivePressed flag shared by the OK handler and onDismiss
 * keeps the two outcomes exclusive.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.CalendarListAdapter;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.calendar.UserCalendar;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class UserCalendarsDialog extends FragmentDialogBase implements CalendarListAdapter.OnClickCalendar {

    /**
     * The constructor copies the given list, so later changes to the caller's list do not reach
     * the dialog. position indexes into calendars and is rewritten in place as the user taps rows.
     */
    public static class Data implements Parcelable {
        List<UserCalendar> calendars;
        int position;

        public Data(List<UserCalendar> calendars, int position) {
            this.calendars = new ArrayList<>();
            this.calendars.addAll(calendars);
            this.position = position;
        }

        /**
         * position is read before the list, matching the order in writeToParcel.
         */
        Data(Parcel in) {
            position = in.readInt();
            calendars = new ArrayList<>();
            in.readTypedList(calendars, UserCalendar.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
            dest.writeTypedList(calendars);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public interface UserCalendarsDialogCallback {
        void onUserCalendarsDialogResult(long selectedId);
        void onUserCalendarsDialogDismiss();
    }

    private static final String TAG = "UserCalendarsDialog_tag";

    private static final String DATA_KEY = "data_key_id";
    TextView customTitle;
    UserCalendarsDialogCallback callback;
    private Data data;
    /**
     * Set by the OK handler before onDismiss runs, so an OK close is not also reported as a
     * dismissal.
     */
    private boolean positivePressed = false;

    public UserCalendarsDialog() {
    }

    public static UserCalendarsDialog newInstance(Fragment targetFragment, Data data) {
        UserCalendarsDialog f = new UserCalendarsDialog();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        f.setArguments(args);
        f.setTargetFragment(targetFragment, 0);

        return f;
    }

    /**
     * The analytics action is sent before the dialog is shown. The tag is fixed, so every instance
     * uses the same tag.
     */
    public static void showUserCalendarsDialog(Fragment fragment, Data data) {
        GA.sendAction(Category.SETTINGS, Action.SHOW_POPUP_SELECT_SETTINGS);
        newInstance(fragment, data).show(fragment.getFragmentManager(), TAG);
    }

    @Override
    @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        data = getArguments().getParcelable(DATA_KEY);
        try {
            // Only the target fragment is used as the callback, so newInstance must have been
            // given a fragment implementing UserCalendarsDialogCallback.
            callback = (UserCalendarsDialogCallback) getTargetFragment();
        } catch (ClassCastException e){
            throw new ClassCastException(
                    getTargetFragment().toString() + " must implement UserCalendarsDialogCallback");
        }
        return prepareDialog();
    }

    @NonNull private Dialog prepareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getTitle()))
                .setView             (inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton   ("OK", (dialog, which) -> {
                    // data.position must be a valid index here; with an empty list get() throws.
                    // For example, with three calendars and position 2, the third calendar's name
                    // goes to analytics and its id to the callback.
                    positivePressed = true;
                    GA.sendAction(Category.SETTINGS, Action.SELECT_CALENDAR_SETTINGS, data.calendars.get(data.position).name);
                    callback.onUserCalendarsDialogResult(data.calendars.get(data.position).id);
                })
                .setNegativeButton   (getString(R.string.cancel), null);

        Dialog dialog = builder.create();
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog)dialog, null);

        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup root) {
        View             layout = inflater.inflate(R.layout.calendar_pick_calendar, root, false);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        CalendarListAdapter adapter = new CalendarListAdapter();
        // The adapter gets the list and the preselected index to mark. Registering this dialog as
        // its callback routes taps to onClickCalendar.
        adapter.setData(data.calendars, data.position);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // OK also dismisses the dialog, so this check is the only thing preventing a second,
        // conflicting report after a result.
        if (!positivePressed)
            callback.onUserCalendarsDialogDismiss();
    }

    @Override
    public void onClickCalendar(int selectedPosition) {
        // Only the choice is stored; nothing reaches the callback until OK is pressed.
        data.position = selectedPosition;
    }

    private String getTitle() {
        return getString(R.string.calendar_dialog_title);
    }

}
