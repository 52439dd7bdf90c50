/*
 * Shows a reminder popup for one program with its picture, start time, name, a subtitle and the
 * channel title, plus a close button and a button that opens the program's card. Dependencies are
 * injected in onCreate. onCreateDialog then reads the ParcelableProgram from the arguments, keeps
 * its program and builds the view in createProgramDialog.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.environment.EnvUtils;

import javax.inject.Inject;

public class NotificationDialog extends FragmentDialogBase {

    public static final String EVENT_OBJECT_KEY = "event_id";
    /**
     * Injected through the activity component in onCreate and used to look up the user's title for
     * the program's channel.
     */
    @Inject
    ChannelModel channelModel;
    @Inject
    NavigationController navigationController;
    Program program;

    public static NotificationDialog newInstance(ParcelableProgram event) {
        Bundle args = new Bundle();
        args.putParcelable(EVENT_OBJECT_KEY, event);
        NotificationDialog fragment = new NotificationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateDialog, because createProgramDialog uses both
        // injected fields.
        getActivityComponent().inject(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        // The dialog stays null when the arguments lack the program key.
        if (getArguments().containsKey(EVENT_OBJECT_KEY)) {
            ParcelableProgram item = getArguments().getParcelable(EVENT_OBJECT_KEY);
            program = item.program;
            dialog = createProgramDialog();
        }
        onDialogCreated(dialog);
        return dialog;
    }

    private Dialog createProgramDialog() {
        AlertDialog.Builder builder;
        // Tablets and phones get different dialog animation styles.
        if (EnvUtils.isTablet()) {
            builder = new AlertDialog.Builder(getContext(), R.style.DialogAnimationStyleTablet);
        } else {
            builder = new AlertDialog.Builder(getContext(), R.style.DialogAnimationStyle);
        }

        final View view = View.inflate(getContext(), R.layout.sync_toast_layout, null);

        // The picture is loaded only when there is a URL; otherwise the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(program.imageUrl)) {
            Glide.with(getContext())
                    .load(program.imageUrl)
                    .into(((ImageView) view.findViewById(R.id.pictureImageView)));
        }
        ((TextView) view.findViewById(R.id.titleTextView)).setText("В " + Format.formatDate("HH:mm", program.getStartsAt()) + " «" + program.name + "»");
        ((TextView) view.findViewById(R.id.subtitle)).setText(R.string.alarm_subtitle);
        // The raw channel title is shown at once and replaced below once the user title lookup
        // emits; with no channel title the view is left as inflated.
        if (!TextUtils.isEmpty(program.channelTitle)) {
            ((TextView) view.findViewById(R.id.chanelTextView)).setText(program.channelTitle);
        }

        view.findViewById(R.id.close_sync).setOnClickListener(v -> {
            dismiss();
        });
        // Each emitted value is formatted together with the program's channel title through
        // ChannelTitleFormat, again only when that title is non-empty.
        channelModel.getUserChannelTitle(program.channelTitle)
                .subscribe(s -> {
                    if (!TextUtils.isEmpty(program.channelTitle)) {
                        ((TextView) view.findViewById(R.id.chanelTextView)).setText(ChannelTitleFormat.format(program.channelTitle, s));
                    }
                });

        // Opens the program card first, then dismisses the popup.
        view.findViewById(R.id.move_sync).setOnClickListener(v -> {
            navigationController.launchCard(program);
            dismiss();
        });

        builder.setView(view);

        AlertDialog dialog = builder.create();

        // The size is adjusted on the built dialog, so this must come after create.
        CorrectDialogSizeUtils.correctSyncDialogSize(getContext(), dialog);
        return dialog;
    }

}
