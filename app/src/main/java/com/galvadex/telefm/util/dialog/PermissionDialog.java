/*
 * Shows a two-button confirmation dialog and reports the user's choice, tagged with an integer id,
 * to a receiver that must implement Callback. The factory methods put the id and the Data texts
 * into the arguments Bundle. When the host activity is the receiver, they also add a flag;
 * otherwise they set a target fragment. onCreateDialog reads these back, picks the receiver, and
 * then builds the AlertDialog. Cancelling the dialog is reported the same way as pressing the
 * negative button.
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
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;

public class PermissionDialog extends FragmentDialogBase {

    private static final String ID_KEY = "id_key";
    private static final String ID_DATA = "data_key";
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key";
    /**
     * Joined with the id to form the fragment tag, so dialogs with different ids get distinct
     * tags.
     */
    private static final String TAG = "PermissionDialog_tag";

    /**
     * These fields are refilled from the arguments and the host each time onCreateDialog runs, so
     * they survive recreation without being saved.
     */
    private int id;
    private Data data;
    private Callback callback;

    /**
     * Request code 0 is unused; only the target fragment itself matters, because the activity flag
     * is left out here.
     */
    public static PermissionDialog newInstance(Fragment fragment, Data data, int id) {
        PermissionDialog f = new PermissionDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putParcelable(ID_DATA, data);
        f.setArguments(args);
        f.setTargetFragment(fragment, 0);
        return f;
    }

    /**
     * Only the presence of the flag key is checked later, not its value.
     */
    public static PermissionDialog newInstance(Data data, int id) {
        PermissionDialog f = new PermissionDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putParcelable(ID_DATA, data);
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        f.setArguments(args);
        return f;
    }

    public static void showPermissionDialog(Fragment fragment, Data data, int id) {
        // For example, id 3 gives the tag "PermissionDialog_tag3".
        newInstance(fragment, data, id).show(fragment.getFragmentManager(), TAG + id);
    }

    public static void showPermissionDialog(FragmentActivity activity, Data data, int id) {
        newInstance(data, id).show(activity.getSupportFragmentManager(), TAG + id);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must have been set by newInstance, otherwise getArguments() returns null
        // here.
        id = getArguments().getInt(ID_KEY);
        data = getArguments().getParcelable(ID_DATA);
        // containsKey, not getBoolean, so the flag's value is irrelevant.
        if(getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY)) {
            try {
                // A receiver of the wrong type is rethrown with a message naming it.
                callback = (Callback) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement PermissionDialog.Callback");
            }
        } else {
            try {
                callback = (Callback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString() + " must implement PermissionDialog.Callback");
            }
        }

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), data.title))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton(data.positive, (dialog, which) -> callback.onPermissionAllow(id))
                .setNegativeButton(data.negative, (dialog, which) -> callback.onPermissionCancel(id))
                .setOnDismissListener(dialog -> {});

        final Dialog dialog = builder.create();
        // The size is corrected before onDialogCreated sees the dialog.
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog) dialog, null);
        onDialogCreated(dialog);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onPermissionCancel(id);
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        // The view has no parent; attachToRoot false lets the builder own it.
        View layout = inflater.inflate(R.layout.dialog_permission, container, false);
        TextView textView = (TextView) layout.findViewById(R.id.content_text);
        textView.setText(data.text);

        return layout;
    }

    /**
     * Holds the four dialog texts; the setters return this so they can be chained, and it is
     * parcelable so it fits in the arguments Bundle.
     */
    public static class Data implements Parcelable {

        public String title;
        public String text;
        public String positive;
        public String negative;

        public Data() {
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setText(String text) {
            this.text = text;
            return this;
        }

        public Data setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Data setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order without
         * the other swaps the texts.
         */
        Data(Parcel in) {
            title = in.readString();
            text = in.readString();
            positive = in.readString();
            negative = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(text);
            dest.writeString(positive);
            dest.writeString(negative);
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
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

    public interface Callback {

        void onPermissionCancel(int id);
        void onPermissionAllow(int id);
    }
}
