/*
 * Shows a dialog that lets the user step one channel's shift value between -8 and +8, one unit at
 * a time. A newInstance factory packs the channel id, name, themed logo, current shift, run source
 * and callback target into the arguments. onCreateDialog unpacks them, restores any shift saved
 * across recreation, resolves the callback from the activity or the parent fragment, and builds
 * the alert. The minus and plus buttons change channelShift in place and redraw it; OK hands
 * channelId and channelShift to the callback, while Cancel only sends an analytics event.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;

/**
 * A fragment dialog
 */

public class ShiftTimeDialog extends FragmentDialogBase {
    private static final String TAG="ShiftTimeDialog_tag";

    /**
     * runSource picks which analytics actions are sent; any value other than RUN_SOURCE_PROGRAMM
     * is reported with the channel-program actions.
     */
    private static final String RUN_SOURCE_KEY = "run_source_key_id";
    public static final int RUN_SOURCE_PROGRAMM = 0;
    public static final int RUN_SOURCE_CHANNEL = 1;

    private static final String CHANNEL_ID_KEY = "channel_id_key";
    private static final String CHANNEL_NAME_KEY = "channel_name_key";
    private static final String CHANNEL_IMG_KEY = "channel_img_key";
    private static final String CHANNEL_SHIFT_KEY = "channel_shift_key";
    /**
     * Only the presence of this key matters: it is written as true when the callback should come
     * from the hosting activity, and left out when it should come from the parent fragment.
     */
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key_id";

    /**
     * Resolved again in every onCreateDialog, so a recreated dialog picks up the current host.
     */
    ShiftTimeDialogCallback callback;

    private int channelId;
    private String channelName;
    private String channelLogo;
    /**
     * The shift shown in the dialog; the buttons accept a new value only within -8..8, and it is
     * saved under "channelShift" when the dialog is recreated.
     */
    private int channelShift;

    private int runSource=RUN_SOURCE_PROGRAMM;

    private ImageView channelLogoView;
    private TextView channelNameView;
    private View buttonMinus;
    private View buttonPlus;
    private TextView shiftValue;

    public static ShiftTimeDialog newInstance(Channel channel, int channelShift, int runSource) {
        return newInstance(false, channel, channelShift, runSource);
    }

    /**
     * Passing false for isParentFragmentCallback sets the activity flag, which is how the activity
     * overload gets its callback from getActivity. channel must be non-null because its id, name
     * and themed logo are read here.
     */
    public static ShiftTimeDialog newInstance(boolean isParentFragmentCallback, Channel channel, int channelShift, int runSource) {
        ShiftTimeDialog f = new ShiftTimeDialog();
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID_KEY, channel.id);
        args.putString(CHANNEL_NAME_KEY, channel.name);
        args.putString(CHANNEL_IMG_KEY, channel.getThemedLogo());
        args.putInt(CHANNEL_SHIFT_KEY, channelShift);
        if (!isParentFragmentCallback) args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        args.putInt(RUN_SOURCE_KEY, runSource);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds the dialog in parent-fragment callback mode and shows it through the fragment's
     * FragmentManager under TAG.
     */
    public static void showShiftTimeDialog(Fragment fragment, Channel channel, int channelShift, int runSource) {
        ShiftTimeDialog shiftTimeDialog = newInstance(true, channel, channelShift, runSource);
        shiftTimeDialog.show(fragment.getFragmentManager(), TAG);
    }

    public static void showShiftTimeDialog(FragmentActivity activity, Channel channel, int channelShift, int runSource) {
        ShiftTimeDialog shiftTimeDialog = newInstance(channel, channelShift, runSource);
        shiftTimeDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        channelId = getArguments().getInt(CHANNEL_ID_KEY, 0);
        channelName = getArguments().getString(CHANNEL_NAME_KEY);
        channelLogo = getArguments().getString(CHANNEL_IMG_KEY);
        channelShift = getArguments().getInt(CHANNEL_SHIFT_KEY, 0);
        runSource = getArguments().getInt(RUN_SOURCE_KEY);

		/* Restoring the parameters when recreating the dialog */
        if(savedInstanceState!=null){
            // A saved shift overrides the one from the arguments, so after a rotation the user
            // keeps the value they had reached instead of going back to the original channelShift.
            if(savedInstanceState.containsKey("channelShift")){
                channelShift=savedInstanceState.getInt("channelShift");
            }
        }

        // The presence of the key selects the callback source; if the host does not implement
        // ShiftTimeDialogCallback, the cast fails with a ClassCastException that names the host.
        if (getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY)) {
            try {
                this.callback =  (ShiftTimeDialogCallback) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()+ " must implement ShiftTimeDialogCallback");
            }
        } else {
            try {
                this.callback =  (ShiftTimeDialogCallback) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().toString()+ " must implement ShiftTimeDialogCallback");
            }
        }
        return prepareDialog();
    }

    @NonNull private Dialog prepareDialog() {
        //Create an alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AppTheme.getInstance().getCurrentDialogTheme());
        // The OK label is a literal while Cancel comes from resources; each button handler logs
        // its analytics action before doing any other work.
        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getTitle()))
                .setView(inflate(LayoutInflater.from(getActivity()), null))
                .setPositiveButton("OK", (dialogInterface, i) -> {
                    if(runSource==RUN_SOURCE_PROGRAMM) {
                        GA.sendAction(Category.PROGRAM, Action.TAP_OK_CHANGE_TIME_TV_PROGRAM);
                    } else {
                        GA.sendAction(Category.PROGRAM, Action.TAP_OK_CHANGE_TIME_TV_CHAN_PROGRAM);
                    }

                    callback.onShiftTimeDialogResult(channelId, channelShift);
                })
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
                    if(runSource==RUN_SOURCE_PROGRAMM) {
                        GA.sendAction(Category.PROGRAM, Action.TAP_CANCEL_CHANGE_TIME_TV_PROGRAM);
                    } else {
                        GA.sendAction(Category.PROGRAM, Action.TAP_CANCEL_CHANGE_TIME_TV_CHAN_PROGRAM);
                    }
                });
        Dialog dialog = builder.create();

        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog) dialog, null);

        onDialogCreated(dialog);
        return dialog;
    }

    private View inflate(LayoutInflater inflater, ViewGroup container) {

        View dialogView  = inflater.inflate(R.layout.time_shift_dialog_layout, container, false);

        channelLogoView = ((ImageView) dialogView.findViewById(R.id.channel_logo));
        channelNameView = (TextView) dialogView.findViewById(R.id.channel_name);
        buttonMinus = dialogView.findViewById(R.id.button_minus);
        buttonMinus.setOnClickListener(view -> {
            if(runSource==RUN_SOURCE_PROGRAMM) {
                // The event is logged before the change, and also when the limit rejects the
                // change, so the reported value is the shift before this tap.
                GA.sendAction(Category.PROGRAM, Action.CHANGE_TIME_TV_PROGRAM, channelName + " " + String.valueOf(channelShift));
            } else {
                GA.sendAction(Category.PROGRAM, Action.CHANGE_TIME_TV_CHAN_PROGRAM, channelName + " " + String.valueOf(channelShift));
            }

            int newShift = channelShift - 1;
            // With channelShift at -8, newShift is -9 and the tap is ignored; the upper bound
            // matters here only if the starting shift was above 9.
            if(newShift > 8 || newShift <-8) return;
            channelShift = newShift;
            updateShiftValue();
        });
        buttonPlus = dialogView.findViewById(R.id.button_plus);
        buttonPlus.setOnClickListener(view -> {
            String shiftValueStr;
            // Positive shifts get an explicit plus sign, so a shift of 3 is reported as "+3", -2
            // as "-2" and zero as "0".
            if(channelShift>0){
                shiftValueStr = "+" + channelShift;
            } else {
                shiftValueStr = String.valueOf(channelShift);
            }

            if(runSource==RUN_SOURCE_PROGRAMM) {
                GA.sendAction(Category.PROGRAM, Action.CHANGE_TIME_TV_PROGRAM, channelName + " " + shiftValueStr);
            } else {
                GA.sendAction(Category.PROGRAM, Action.CHANGE_TIME_TV_CHAN_PROGRAM, channelName + " " + shiftValueStr);
            }

            int newShift = channelShift + 1;
            // From 8, newShift is 9 and the tap is ignored, so the display stays at +8.
            if(newShift > 8 || newShift <-8) return;
            channelShift = newShift;
            updateShiftValue();
        });
        shiftValue = (TextView) dialogView.findViewById(R.id.shift_value);

        Glide.with(getActivity()).load(channelLogo).into(channelLogoView);
        channelNameView.setText(channelName);
        // This call must come after the lookup of shiftValue above, because updateShiftValue
        // writes into that view.
        updateShiftValue();

        return dialogView;
    }

    private void updateShiftValue() {
        // Uses the same formatting as the plus handler: 5 shows as "+5", -5 as "-5" and 0 as "0".
        shiftValue.setText("" + ((channelShift > 0)?"+"+channelShift:String.valueOf(channelShift)));
    }

    private String getTitle() {
        return getString(R.string.shift_time_dialog_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateDialog under the same key, where it overrides the value from the
        // arguments.
        outState.putInt("channelShift", channelShift);
    }


    /**
     * Implemented by the activity or parent fragment that hosts the dialog; only the OK button
     * calls it, passing the channel id and the chosen shift.
     */
    public interface ShiftTimeDialogCallback{
        void onShiftTimeDialogResult(int channelId, int channelShift);
    }

}
