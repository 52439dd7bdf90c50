/*
 * Shows an alert dialog with an optional custom title, optional body text and optional positive
 * and negative buttons, all taken from a parcelable Data object. A static show method builds the
 * fragment and stores the caller's int id and the Data in its arguments. In the activity variant
 * it also stores a flag. onCreateDialog reads these back and casts either the host activity or the
 * target fragment to Callback. It then builds the dialog through prepareDialog and inflate. Button
 * clicks and cancellation are reported to that Callback with the same id.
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

public class TitleAndTextDialog extends FragmentDialogBase {

    /**
     * Each method receives the id given at creation, so one host can run several of these dialogs
     * and tell their results apart. Negative is reported both for the negative button and for a
     * cancel.
     */
    public interface Callback {
        void onTitleAndTextDialogPositive(int id);

        void onTitleAndTextDialogNegative(int id);
    }

    /**
     * The setters return this so a Data can be built in one chained expression. Any field left
     * null removes the matching part of the dialog.
     */
    public static class Data implements Parcelable {
        public String title;
        public String text;
        public String positive;
        public String negative;

        public Data() {}

        public Data setTitle(String title) {
            this.title = title;
            return this; }

        public Data setText(String text) {
            this.text = text;
            return this; }

        public Data setPositive(String positive) {
            this.positive = positive;
            return this; }

        public Data setNegative(String negative) {
            this.negative = negative;
            return this; }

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

        /**
         * Fields must be read in the same order writeToParcel writes them: title, text, positive,
         * negative. Changing only one side would swap values after the dialog is restored.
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
            return 0;
        }
    }

    private static final String TAG = "TitleAndTextDialog_tag";

    /**
     * These keys link the factory methods to onCreateDialog. Reading everything from the arguments
     * rather than constructor fields lets a recreated fragment rebuild the same dialog.
     */
    private static final String ID_KEY = "id_key";
    private static final String ID_DATA = "data_key";
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key";

    private Callback callback;
    private int id;
    private Data data;

    /**
     * No activity flag is stored here, so onCreateDialog takes the callback from
     * getTargetFragment().
     */
    public static TitleAndTextDialog newInstance(Fragment targetFragment, Data data, int id) {
        TitleAndTextDialog f = new TitleAndTextDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putParcelable(ID_DATA, data);
        f.setArguments(args);
        f.setTargetFragment(targetFragment, 0);
        return f;
    }

    public static TitleAndTextDialog newInstance(Data data, int id) {
        TitleAndTextDialog f = new TitleAndTextDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putParcelable(ID_DATA, data);
        // Only the key's presence is checked later; the stored value is never read.
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        f.setArguments(args);
        return f;
    }

    public static void showTitleAndTextDialog(Fragment fragment, Data data, int id) {
        // The fragment tag includes the id, e.g. id 3 gives "TitleAndTextDialog_tag3", so dialogs
        // with different ids get different tags.
        newInstance(fragment, data, id).show(fragment.getFragmentManager(), TAG + id);
    }

    public static void showTitleAndTextDialog(FragmentActivity activity, Data data, int id) {
        newInstance(data, id).show(activity.getSupportFragmentManager(), TAG + id);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        id = getArguments().getInt(ID_KEY);
        data = getArguments().getParcelable(ID_DATA);
        if (getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY)) {
            try {
                callback = (Callback) getActivity();
            } catch (ClassCastException e) {
                // The cast failure is rethrown with a message naming the host that lacks the
                // interface.
                throw new ClassCastException(getActivity().toString() + " must implement TitleAndTextDialog.Callback");
            }
        } else {
            try {
                callback = (Callback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString() + " must implement TitleAndTextDialog.Callback");
            }
        }

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());

        // A null title means no title view is set at all, not an empty one.
        if (data.title != null) {
            builder.setCustomTitle(DialogTitleProvider.get(getActivity(), data.title));
        }

        builder.setView(inflate(LayoutInflater.from(getActivity()), null));

        // Each button is added only when its label is non-null, so a Data with neither label has
        // no buttons.
        if (data.positive != null) {
            builder.setPositiveButton(data.positive, ((dialog, which) -> callback.onTitleAndTextDialogPositive(id)));
        }

        if (data.negative != null) {
            builder.setNegativeButton(data.negative, ((dialog, which) -> callback.onTitleAndTextDialogNegative(id)));
        }

        builder.setOnDismissListener((dialog) -> {
        });

        Dialog dialog = builder.create();
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog) dialog, null);

        onDialogCreated(dialog);

        return dialog;
    }

    /**
     * Back press or an outside touch is treated as a negative answer. The host still hears about
     * it even when no negative button was shown.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onTitleAndTextDialogNegative(id);
    }

    private View inflate(LayoutInflater inflater, ViewGroup root) {

        View textLayout = inflater.inflate(R.layout.dialog_text, root, false);

        TextView text = (TextView) textLayout.findViewById(R.id.content_text);

        // Both the text view and its container are hidden, so a null text leaves no empty area
        // between title and buttons.
        if (data.text == null) {
            text.setVisibility(View.GONE);
            textLayout.findViewById(R.id.content_layout).setVisibility(View.GONE);
        } else {
            text.setText(data.text);
        }

        return textLayout;
    }
}
