/*
 * Shows a single-choice genre list in an alert dialog and reports the chosen index to whichever
 * caller opened it. The static show helpers call newInstance, which packs a GenreFilterData, an
 * analytics type and a channel name into the arguments. onCreateDialog unpacks them and picks the
 * callback, then prepareDialog builds the AlertDialog and inflate fills its RecyclerView. Row
 * clicks arrive through onClickColorFilter and only update data.position. Nothing is reported
 * until OK, which hands that position to the callback, while Cancel only sends an analytics event.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.ui.base.ColorFilterAdapter;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class GenreFilterDialog extends FragmentDialogBase implements ColorFilterAdapter.OnClickColorFilter {

    /**
     * Values for analytic_type; on Cancel any value other than ANALYTIC_TYPE_PROGRAM is treated as
     * the channel case.
     */
    public static final int ANALYTIC_TYPE_PROGRAM = 0;
    public static final int ANALYTIC_TYPE_CHANNEL = 1;
    private static final String TAG = "GenreFilterDialog_tag";
    /**
     * Argument keys shared by the newInstance methods and onCreateDialog, so both sides must use
     * the same strings.
     */
    private static final String DATA_KEY = "data_key_id";
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key_id";
    private static final String ANALYTIC_TYPE_KEY = "analytic_type_key";
    private static final String CHANNEL_NAME_KEY = "channel_name_key";
    /**
     * Holds the genre list and the currently selected index; it is set in onCreateDialog and
     * changed by row clicks, so it must be assigned before prepareDialog inflates the list.
     */
    GenreFilterData data;
    GenreFilterDialogCallback callback;
    private int analytic_type = ANALYTIC_TYPE_PROGRAM;
    private String channel_name = null;

    /**
     * Fragment variant: the target fragment becomes the callback, and IS_CALLBACK_ACTIVITY_KEY is
     * left out so onCreateDialog takes the target-fragment branch; the request code 0 is not read
     * anywhere here.
     */
    public static GenreFilterDialog newInstance(Fragment targetFragment, GenreFilterData data, int analytic_type, String channel_name) {
        GenreFilterDialog f = new GenreFilterDialog();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        args.putInt(ANALYTIC_TYPE_KEY, analytic_type);
        args.putString(CHANNEL_NAME_KEY, channel_name);
        f.setArguments(args);
        f.setTargetFragment(targetFragment, 0);
        return f;
    }

    /**
     * Activity variant: only the presence of IS_CALLBACK_ACTIVITY_KEY matters, not its value, and
     * it makes onCreateDialog cast the hosting activity to the callback.
     */
    public static GenreFilterDialog newInstance(GenreFilterData data, int analytic_type, String channel_name) {
        GenreFilterDialog f = new GenreFilterDialog();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        args.putInt(ANALYTIC_TYPE_KEY, analytic_type);
        args.putString(CHANNEL_NAME_KEY, channel_name);
        f.setArguments(args);
        return f;
    }


    public static void showGenreFilterDialog(Fragment fragment, GenreFilterData data, int analytic_type, String channel_name) {
        GenreFilterDialog
                .newInstance(fragment, data, analytic_type, channel_name)
                .show(fragment.getFragmentManager(), TAG);
    }

    public static void showGenreFilterDialog(FragmentActivity activity, GenreFilterData data, int analytic_type, String channel_name) {
        GenreFilterDialog.newInstance(data, analytic_type, channel_name)
                .show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing ANALYTIC_TYPE_KEY falls back to the program type, and a missing channel name
        // falls back to null.
        data = getArguments().getParcelable(DATA_KEY);
        analytic_type = getArguments().getInt(ANALYTIC_TYPE_KEY, ANALYTIC_TYPE_PROGRAM);
        channel_name = getArguments().getString(CHANNEL_NAME_KEY, null);
        // On a failed cast the exception is rethrown with the offending object's toString, so the
        // message names the class that lacks GenreFilterDialogCallback.
        if (getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY)) {
            try {
                callback = (GenreFilterDialog.GenreFilterDialogCallback) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement GenreFilterDialogCallback");
            }
        } else {
            try {
                callback = (GenreFilterDialog.GenreFilterDialogCallback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString()
                        + " must implement GenreFilterDialogCallback");
            }
        }

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        // The dialog theme is taken from the app-wide theme instance, so the dialog follows the
        // theme currently in use.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());

        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getTitle()))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    // Reports whatever index the last row click left in data.position, or the
                    // starting index if no row was tapped; for example, opened with 2 and then row
                    // 4 tapped, OK reports 4.
                    callback.onGenreFilterDialogResult(data.position);
                })
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> {
                    // Cancel never calls the callback, so the caller keeps its previous filter;
                    // only the channel case adds channel_name to the event.
                    if (this.analytic_type == ANALYTIC_TYPE_PROGRAM) {
                        GA.sendAction(Category.PROGRAM, Action.CANCEL_SET_GENRE_FILTER_PROGRAM);
                    } else {
                        GA.sendAction(Category.PROGRAM, Action.CANCEL_SET_GENRE_FILTER_CHANNEL, channel_name);
                    }
                });

        Dialog dialog = builder.create();

        // Sizing uses the callback's anchor view, so the callback must already be resolved, which
        // onCreateDialog does before calling prepareDialog.
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog) dialog, callback.getGenreDialogAnchor());

        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.genre_filter_dialog_layout, container, false);
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.list);
        ColorFilterAdapter adapter = new ColorFilterAdapter();
        // The adapter receives the starting position to mark the current selection and reports
        // clicks back through onClickColorFilter on this dialog.
        adapter.setData(data.genreTypes, data.position);
        adapter.setCallback(this);
        list.setAdapter(adapter);
        // A layout manager from an external views library is created in place of the support one,
        // while the variable keeps the support type.
        LinearLayoutManager layoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        return layout;
    }

    @Override
    public void onClickColorFilter(int selectedPosition) {
        // Only stores the index; the result goes out when OK is pressed.
        data.position = selectedPosition;
    }

    private String getTitle() {
        return getString(R.string.genre_filter_dialog_title);
    }

    public static class GenreFilterData implements Parcelable {
        public static final Creator<GenreFilterData> CREATOR
                = new Creator<GenreFilterData>() {
            @Override
            public GenreFilterData createFromParcel(Parcel in) {
                return new GenreFilterData(in);
            }

            @Override
            public GenreFilterData[] newArray(int size) {
                return new GenreFilterData[size];
            }
        };

        List<RawDictionaries.GenreType> genreTypes;
        int position;


        /**
         * Copies the given items into a fresh list, so later changes to the caller's list do not
         * show here; a null list gives an empty one.
         */
        public GenreFilterData(List<RawDictionaries.GenreType> copyGenreTypes, int position) {
            genreTypes = new ArrayList<>();
            if (copyGenreTypes != null) {
                genreTypes.addAll(copyGenreTypes);
            }

            this.position = position;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, position first and then
         * the list; changing one order without the other would mix up the fields.
         */
        GenreFilterData(Parcel in) {
            position = in.readInt();
            genreTypes = new ArrayList<>();
            in.readTypedList(genreTypes, RawDictionaries.GenreType.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
            dest.writeTypedList(genreTypes);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Implemented by the hosting activity or the target fragment; getGenreDialogAnchor supplies
     * the view the dialog is sized against.
     */
    public interface GenreFilterDialogCallback {
        void onGenreFilterDialogResult(int selectedPosition);

        View getGenreDialogAnchor();
    }
}
