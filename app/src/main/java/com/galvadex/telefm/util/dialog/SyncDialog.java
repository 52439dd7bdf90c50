/*
 * Shows a popup for a program passed in as a ParcelableProgram. It sends analytics hits for the
 * channel and the program, and fills the layout with the program's picture, channel title and
 * name. It also wires a close button and a button that opens the program's card. Dependencies are
 * injected in onCreate, which runs before onCreateDialog, so channelModel, navigationController
 * and autoDetermine are set by the time the dialog is built. The auto_determine preference decides
 * whether the auto-sync or the manual-sync analytics actions are used.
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
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A fragment dialog
 */
public class SyncDialog extends FragmentDialogBase {

    public static final String EVENT_OBJECT_KEY = "event_id";
    public static final String FIRST_USER_KEY = "first_user";

    private boolean firstUser;

    // Data
    Program program;

    // Injection
    @Inject ChannelModel channelModel;
    @Inject NavigationController navigationController;

    /**
     * Read both when the dialog opens and when the card button is tapped, to choose between the
     * auto-sync and manual-sync analytics actions.
     */
    @Inject @Named("auto_determine") BooleanPreference autoDetermine;

    /* Запуск фрагмента */
    public static SyncDialog newInstance(ParcelableProgram parcelableProgram, boolean firstUser){

        /* Готовим данные */
        Bundle b = new Bundle();
        b.putParcelable(EVENT_OBJECT_KEY, parcelableProgram);
        b.putBoolean(FIRST_USER_KEY, firstUser);

        SyncDialog f = new SyncDialog();
        f.setArguments(b);

        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must hold a ParcelableProgram; if it is missing, this line fails with a
        // NullPointerException.
        program = ((ParcelableProgram)getArguments().getParcelable(EVENT_OBJECT_KEY)).program;

        if (autoDetermine.get()) {
            GA.sendAction(Category.SYNC, Action.HIT_CHANNEL_AUTO_SYNC, program.channelTitle);
            GA.sendAction(Category.SYNC, Action.HIT_TELECAST_AUTO_SYNC, program.name);
        } else {
            GA.sendAction(Category.SYNC, Action.HIT_CHANNEL_SYNC, program.channelTitle);
            GA.sendAction(Category.SYNC, Action.HIT_TELECAST_SYNC, program.name);
        }

        AlertDialog.Builder builder;
        if(EnvUtils.isTablet()){
            builder= new AlertDialog.Builder(getContext(), R.style.DialogAnimationStyleTablet);
        }else{
            builder= new AlertDialog.Builder(getContext(), R.style.DialogAnimationStyle);
        }

        View prView=View.inflate(getContext(), R.layout.sync_toast_layout, null);

        View move_sync = prView.findViewById(R.id.move_sync);
        // A channelId of -1 hides the card button; its click listener is still attached below, but
        // the button cannot be tapped while it is gone.
        if (program.channelId == -1){
            move_sync.setVisibility(View.GONE);
        }

        String imageUrl = program.imageUrl;
        // An empty or null imageUrl leaves the picture view as the layout defines it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .into((ImageView) prView.findViewById(R.id.pictureImageView));
        }

        // The channel title is filled in whenever the observable emits, so it may appear after the
        // dialog is shown; ChannelTitleFormat combines the program's channel title with the user's
        // title.
        channelModel.getUserChannelTitle(program.channelTitle)
                .subscribe(title -> ((TextView) prView.findViewById(R.id.chanelTextView)).setText(ChannelTitleFormat.format(program.channelTitle, title)));
        ((TextView) prView.findViewById(R.id.titleTextView)).setText(program.name);
        builder.setView(prView);
        AlertDialog alert=builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        CorrectDialogSizeUtils.correctSyncDialogSize(getContext(), alert);
        prView.findViewById(R.id.close_sync).setOnClickListener(view -> alert.dismiss());
        move_sync.setOnClickListener(view -> {

            if (autoDetermine.get()) {
                GA.sendAction(Category.SYNC, Action.TRANSIT_AUTO_SYNC, program.name);
            } else {
                GA.sendAction(Category.SYNC, Action.TRANSIT_SYNC, program.name);
            }

            // Opens the card first and then dismisses this fragment, so one tap both navigates and
            // closes the popup.
            navigationController.launchCard(program);
            SyncDialog.this.dismiss();
        });

        CorrectDialogSizeUtils.correctSyncDialogSize(getContext(), alert);
        onDialogCreated(alert);
        return alert;
    }

}
