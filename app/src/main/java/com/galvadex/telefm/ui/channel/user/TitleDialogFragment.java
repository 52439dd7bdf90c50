/*
 * Shows a dialog for editing the title a user gives a channel and reports the outcome through
 * TitleDialogFragmentCallback. newInstance puts the channel id, the current title and a target
 * flag into the arguments. onCreateDialog wraps the field built by inflate in an AlertDialog whose
 * OK button runs informIfChanged and whose Cancel button runs closeDialog. An unchanged title just
 * closes, and an empty one is submitted as null. Any other title is first checked through
 * ChannelModel, and a match opens SameChannelDialog instead of submitting.
 */
package com.galvadex.telefm.ui.channel.user;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;

import javax.inject.Inject;

/**
 * Start with {@link TitleDialogFragment#newInstance}
 */
public class TitleDialogFragment extends FragmentDialogBase {

    /**
     * Argument keys: the channel id is passed back unchanged on submit, and the title fills the
     * field on open and is the baseline for spotting a change.
     */
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String USER_TITLE_KEY = "user_title";
    /**
     * Boolean argument: true routes callbacks to the host activity, false to the parent fragment.
     */
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key_id";

    /**
     * Filled in onCreate; only informIfChanged uses it, for the duplicate-title lookup.
     */
    @Inject
    ChannelModel channelModel;

    /**
     * Set by inflate when the dialog is built, then read on OK by informIfChanged and inform.
     */
    EditText userTitleEditText;

    public static TitleDialogFragment newInstance(int channelId, String title) {
        // This overload sends callbacks to the parent fragment.
        return newInstance(channelId, title, false);
    }

    public static TitleDialogFragment newInstance(int channelId, String title, boolean isCallbackTypeIsActivity) {
        TitleDialogFragment f = new TitleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID_KEY, channelId);
        args.putString(USER_TITLE_KEY, title);
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, isCallbackTypeIsActivity);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
    }

    @Override
    public void onStart() {
        // The buttons below are looked up only after super.onStart has run.
        super.onStart();

        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.clear_blue));
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.clear_blue));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getString(R.string.channel_number)))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton(getString(R.string.ok), null)
                .setNegativeButton(getString(R.string.cancel), null);
        AlertDialog dialog = builder.create();

        // These listeners replace the builder's null ones after show, so OK no longer dismisses
        // the dialog by itself. The dialog stays open during the duplicate check and under
        // SameChannelDialog.
        dialog.setOnShowListener( dialogInterface ->
        {
            Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener( view ->
            {
                informIfChanged();
            });

            Button negativeButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener( view ->
            {
                closeDialog();
            });

        });

        // Opens the soft keyboard as the dialog appears.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), dialog);

        onDialogCreated(dialog);
        return dialog;
    }

    private void informIfChanged()
    {
        // A missing title counts as "", so no title plus an empty field compare equal and just
        // close.
        String oldText = getArguments().getString(USER_TITLE_KEY) == null ? "" : getArguments().getString(USER_TITLE_KEY);

        // Example with old title "News": a field of "News" closes with no submit, "" submits null,
        // and "Sport" goes on to the duplicate check.
        if( TextUtils.equals(oldText, userTitleEditText.getText()))
            closeDialog();
        else
        if( TextUtils.isEmpty(userTitleEditText.getText()))
        {
            inform();
        }
        else
        {
            // A null userChannel submits the typed title. A match shows SameChannelDialog with the
            // matched title and channel name, leaves this dialog open and submits nothing.
            channelModel.checkSameUserTitles(userTitleEditText.getText().toString())
                    .subscribe( userChannel ->
                    {
                        if (userChannel == null) {
                            inform();
                        } else {
                            // If the match has no channel, or this fragment is detached, nothing
                            // is shown and the dialog stays open.
                            if( userChannel.channel == null || !isAdded())
                                return;
                            SameChannelDialog dialog = SameChannelDialog
                                    .newInstance(userChannel.userTitle, userChannel.channel.name);
                            dialog.show(getChildFragmentManager(), "same");
                        }
                    });
        }
    }

    private void closeDialog()
    {
        // Dismisses first, then notifies the target chosen by IS_CALLBACK_ACTIVITY_KEY. Nothing is
        // reported if there is no activity or the target lacks the interface.
        dismiss();
        if (getActivity() == null) {
            return;
        }
        TitleDialogFragmentCallback callback = null;
        if (getArguments().getBoolean(IS_CALLBACK_ACTIVITY_KEY)) {
            if (getActivity() instanceof TitleDialogFragmentCallback)
            {
                callback = (TitleDialogFragmentCallback) getActivity();
            }
        } else {
            Fragment f = getParentFragment();
            if (f instanceof TitleDialogFragmentCallback)
            {
                callback = (TitleDialogFragmentCallback) f;
            }
        }
        if (callback != null)
        {
            callback.onUserTitleDialogDismiss();
        }

    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.fragment_user_title, container, false);
        userTitleEditText = (EditText) layout.findViewById(R.id.user_title);
        // Tints the field's underline with the same colour set on the buttons in onStart.
        userTitleEditText.getBackground().setColorFilter(getResources().getColor(R.color.clear_blue), PorterDuff.Mode.SRC_ATOP);
        String userTitle = getArguments().getString(USER_TITLE_KEY);
        if (!TextUtils.isEmpty(userTitle)) {
            // append followed by setSelection leaves the cursor after the existing title; a null
            // or empty title leaves the field blank.
            userTitleEditText.append(userTitle);
            userTitleEditText.setSelection(userTitleEditText.getText().length());
        }

        return layout;
    }

    /**
     * Picks the same target as closeDialog but reports a submit: the channel id from the arguments
     * and the field text, or null when the field is empty.
     */
    public void inform() {
        dismiss();
        if (getActivity() != null) {
            TitleDialogFragmentCallback callback = null;
            if (getArguments().getBoolean(IS_CALLBACK_ACTIVITY_KEY)) {
                if (getActivity() instanceof TitleDialogFragmentCallback)
                    callback = (TitleDialogFragmentCallback) getActivity();
            } else {
                Fragment f = getParentFragment();
                if (f instanceof TitleDialogFragmentCallback)
                    callback = (TitleDialogFragmentCallback) f;
            }
            if (callback != null) {

                callback.onUserTitleDialogSubmit(
                        getArguments().getInt(CHANNEL_ID_KEY),
                        TextUtils.isEmpty(userTitleEditText.getText()) ? null : userTitleEditText.getText().toString());
            }
        }
    }
}
