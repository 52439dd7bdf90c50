/*
 * Shows a modal list of video track choices as radio buttons and reports the chosen index to the
 * hosting activity when OK is pressed. A caller passes a VideoQualityData through newInstance or
 * showVideoQualityDialog. The data travels in the fragment arguments and is read back in
 * onCreateDialog, which also requires the activity to implement SelectVideoQualityDialogCallback.
 * Each radio click in VideoQualityListAdapter updates data.position through onClickVideoQuality,
 * so OK delivers the last click or, with no click, the starting position. Cancel closes the dialog
 * without calling back.
 */
package com.galvadex.telefm.ui.video.quality;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoQualityDialog extends FragmentDialogBase implements VideoQualityListAdapter.OnClickVideoQuality {

    private static final String TAG = SelectVideoQualityDialog.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the VideoQualityData and onCreateDialog reads it
     * back.
     */
    private static final String DATA_KEY = "data_key_id";

    SelectVideoQualityDialogCallback callback;
    /**
     * Holds the items and the current selection; position is overwritten by each radio click and
     * read when OK is tapped.
     */
    VideoQualityData data;

    public static SelectVideoQualityDialog newInstance(VideoQualityData data) {
        final SelectVideoQualityDialog fragment = new SelectVideoQualityDialog();
        final Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showVideoQualityDialog(FragmentActivity activity, VideoQualityData data) {
        SelectVideoQualityDialog dialog = SelectVideoQualityDialog.newInstance(data);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Must be set before prepareDialog, because inflate reads data.items and data.position to
        // fill the list.
        data =  arg.getParcelable(DATA_KEY);
        try {
            this.callback = (SelectVideoQualityDialogCallback) getActivity();
        } catch (ClassCastException e) {
            // Rethrows with the activity's name, so a host that lacks the callback fails with a
            // clear message as soon as the dialog is created.
            throw new ClassCastException(getActivity().toString() + " must implement SelectVideoQualityDialogCallback");
        }
        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        dialogBuilder
                .setCustomTitle(DialogTitleProvider.get(getActivity(), getTitle()))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton("OK", (dialogInterface, i) -> {
                    // Sends the position stored by the last radio click; for example, a list
                    // opened at 0 and then clicked at item 2 reports 2.
                    callback.onSelectVideoQualityDialogResult(data.position);
                }).setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {});

        final AlertDialog dialog = dialogBuilder.create();
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), dialog, null);
        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.select_video_quality_dialog, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);

        VideoQualityListAdapter adapter = new VideoQualityListAdapter();
        // The adapter keeps its own selected index, starting from data.position, and reports each
        // change back through this dialog.
        adapter.setData(data.items, data.position);
        adapter.setCallback(this);

        list.setAdapter(adapter);

        // The library layout manager is held as the support LinearLayoutManager type, and it is
        // vertical both by constructor argument and by the setOrientation call after it.
        final LinearLayoutManager mLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(getActivity(), android.support.v7.widget.LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);

        return root;
    }

    @Override
    public void onClickVideoQuality(int selectedPosition) {
        // Only records the choice; the host is told only when OK is pressed.
        data.position  = selectedPosition;
    }

    private String getTitle() {
        return getString(R.string.video_quality_dialog_title);
    }

    public interface SelectVideoQualityDialogCallback {
        void onSelectVideoQualityDialogResult(int selectedPosition);
    }

    public static class VideoQualityData implements Parcelable {
        public int position;
        public List<VideoTrackItem> items;

        /**
         * Copies the given items into a new list, so later changes to the caller's list don't show
         * here; a null list gives an empty one.
         */
        public VideoQualityData(List<VideoTrackItem> items, int position) {
            this.items = new ArrayList<>();
            if (items != null) this.items.addAll(items);
            this.position = position;
        }

        /**
         * Reads in the same order writeToParcel writes: position first, then the typed item list.
         */
        VideoQualityData(Parcel in) {
            this.position = in.readInt();
            this.items = new ArrayList<>();
            in.readTypedList(this.items, VideoTrackItem.CREATOR);
        }

        public static final Creator<VideoQualityData> CREATOR = new Creator<VideoQualityData>() {
            @Override
            public VideoQualityData createFromParcel(Parcel in) {
                return new VideoQualityData(in);
            }

            @Override
            public VideoQualityData[] newArray(int size) {
                return new VideoQualityData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.position);
            dest.writeTypedList(this.items);
        }
    }

}
