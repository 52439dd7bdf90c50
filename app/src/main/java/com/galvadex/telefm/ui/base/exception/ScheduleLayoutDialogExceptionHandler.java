/*
 * Shows schedule error and offline dialogs through the activity's support fragment manager, sends
 * analytics events for the offline alerts, and shows at most one such dialog between resets. Two
 * guards work together. handledCodes makes repeated codes return at once. exceptionDialogHasShown
 * blocks any new dialog once one has been shown, and it survives activity recreation through
 * onSaveInstanceState and the four-argument constructor. The shared offlineAlertHasShown flag also
 * stops the offline prompt after its first showing, and reset does not clear it. reset dismisses
 * the tagged error dialog and clears both guards.
 */
package com.galvadex.telefm.ui.base.exception;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.BlockDialogWithSetting;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.view.bundle.BoolValue;

import java.util.HashSet;
import java.util.Set;

/**
 * Хэндлер, показывающий диалоги об ошибках расписания и об офлайн-режиме
 */
public class ScheduleLayoutDialogExceptionHandler implements ExceptionHandler
{
    /**
     * Fragment tag for the network error dialog, used by showDialog and reset. The blocking
     * dialogs are added under a different tag.
     */
    public static final String DIALOG_TAG = "err_dialog";
    /**
     * Bundle key under which exceptionDialogHasShown is saved and restored.
     */
    private static final String EXCEPTION_DIALOG_HAS_SHOWN = "exceptionDialogHasShown";
    private AppCompatActivity activity;
    private BoolValue offlineAlertHasShown;
    /**
     * Preference that is true until the first offline prompt is shown. It is null with the
     * two-argument constructor, and the analytics step checks for that.
     */
    private BooleanPreference firstGoIntoOfflineProgram;
    private DialogFragment dialog = null;
    /**
     * Set once handle has shown any dialog, and cleared only by reset. While it is true, no new
     * dialog is shown, even for codes not yet recorded.
     */
    private boolean exceptionDialogHasShown = false;
    private Set<Integer> handledCodes = new HashSet<>();

    /**
     * Leaves firstGoIntoOfflineProgram null and starts with exceptionDialogHasShown false.
     */
    public ScheduleLayoutDialogExceptionHandler(final AppCompatActivity activity, BoolValue offlineAlertHasShown)
    {
        this.activity = activity;
        this.offlineAlertHasShown = offlineAlertHasShown;
    }

    public ScheduleLayoutDialogExceptionHandler(final AppCompatActivity activity, BoolValue offlineAlertHasShown,
        Bundle savedInstanceState, BooleanPreference firstGoIntoOfflineProgram)
    {
        this.activity = activity;
        this.offlineAlertHasShown = offlineAlertHasShown;
        this.firstGoIntoOfflineProgram = firstGoIntoOfflineProgram;
        // With no bundle, or a bundle without the key, the false default is kept, so the first
        // dialog can be shown.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(EXCEPTION_DIALOG_HAS_SHOWN))
            {
                exceptionDialogHasShown = savedInstanceState.getBoolean(EXCEPTION_DIALOG_HAS_SHOWN);
            }
        }
    }

    @Override
    public void release() 
    {
        // offlineAlertHasShown, handledCodes and exceptionDialogHasShown are left as they are.
        activity = null;
        dialog = null;
        firstGoIntoOfflineProgram = null;
    }

    private void resetDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean handle(int exCode)
    {
        boolean handled = false;
        if (handledCodes.contains(exCode)) 
        {
            handled = true; //Не обрабатываем, если пришло по второму разу - все уже отображено
        } 
        else 
        {
            switch (exCode) 
            {
                case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE: 
                {
                    handledCodes.add(exCode);
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.NETWORK_EXCEPTION: 
                {
                    // The flag is set even when showDialog found an existing dialog or its show
                    // failed, so no other dialog follows until reset.
                    if (!exceptionDialogHasShown)
                    {
                        showDialog(R.string.exception_title_network_resource_corrupted,
                                R.string.exception_message_network_resource_corrupted);
                        exceptionDialogHasShown = true;
                    }
                    handledCodes.add(exCode);
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.OFFLINE_MODE: 
                {
                    // Read once into tmp. When it is already true the code is not recorded, so
                    // each repeat reads it again and returns true without a dialog.
                    boolean tmp = offlineAlertHasShown.get();
                    try
                    {
                        if (!tmp)
                        {
                            if (!exceptionDialogHasShown) 
                            {
                                try 
                                {
                                    GA.sendAction(Category.ALERTS, Action.GO_TO_OFFLINE_ALERT);
                                    // The general alert event is sent first. The first-time event
                                    // is sent once only, because the preference is set to false
                                    // right away.
                                    if (firstGoIntoOfflineProgram != null && firstGoIntoOfflineProgram.get())
                                    {
                                        firstGoIntoOfflineProgram.set(false);
                                        GA.sendAction(Category.ALERTS, Action.GO_TO_OFFLINE_FIRST_ALERT);
                                    }
                                    // After a reset, the dialog field can still hold a blocking
                                    // dialog, because reset dismisses only the tagged one.
                                    // resetDialog dismisses it before the new one is shown.
                                    resetDialog();
                                    dialog = BlockActionDialog.newInstanceOfflineSchedule();
                                    dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
                                    // Both flags are set only after show returns. If anything
                                    // above throws, the inner catch logs it and the code is still
                                    // recorded below.
                                    offlineAlertHasShown.set(true);
                                    exceptionDialogHasShown = true;
                                } 
                                catch (Exception e) 
                                {
                                    e.printStackTrace();
                                }
                            }
                            // Recorded whenever the shared flag was false, even if an earlier
                            // dialog blocked this one. A later OFFLINE_MODE is then ignored until
                            // reset.
                            handledCodes.add(exCode);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.OFFLINE_DB_OUTDATED: 
                {
                    // OFFLINE_DB_NOT_READY below repeats these steps exactly, including the
                    // analytics event and the settings dialog text.
                    try 
                    {
                        if (!exceptionDialogHasShown) 
                        {
                            try 
                            {
                                GA.sendAction(Category.ALERTS, Action.DONT_GO_TO_OFFLINE_ALERT);
                                // Dismisses any blocking dialog left in the field, for example one
                                // shown before a reset.
                                resetDialog();
                                dialog = BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings);
                                dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
                                exceptionDialogHasShown = true;
                            } 
                            catch (Exception e) 
                            {
                                e.printStackTrace();
                            }
                        }
                        handledCodes.add(exCode);
                    } 
                    catch (Exception e) 
                    {
                        e.printStackTrace();
                    }
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.OFFLINE_DB_NOT_READY: 
                {
                    try 
                    {
                        if (!exceptionDialogHasShown) 
                        {
                            try 
                            {
                                GA.sendAction(Category.ALERTS, Action.DONT_GO_TO_OFFLINE_ALERT);
                                resetDialog();
                                dialog = BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings);
                                dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
                                exceptionDialogHasShown = true;
                            } 
                            catch (Exception e) 
                            {
                                e.printStackTrace();
                            }
                        }
                        handledCodes.add(exCode);
                    } 
                    catch (Exception e) 
                    {
                        e.printStackTrace();
                    }
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    private void showDialog(int titleResId, int messageResId)
    {
        // Looks up the tag in the fragment manager, so an ExceptionDialog already present is not
        // added twice.
        ExceptionDialog dialog = (ExceptionDialog) activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (dialog == null) 
        {
            try 
            {
                ExceptionDialog.newInstance(titleResId, messageResId).show(activity
                    .getSupportFragmentManager(), DIALOG_TAG);
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleOffline() {}

    @Override
    public void reset()
    {
        // Wrapped because activity is null after release. The guards below are cleared in any
        // case.
        ExceptionDialog dialog = null;
        try 
        {
            dialog = (ExceptionDialog) activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        if (dialog != null) 
        {
            dialog.dismiss();
        }
        handledCodes.clear();
        // Clearing this lets the next error show a dialog again. offlineAlertHasShown is not
        // touched, so the offline prompt stays suppressed once shown.
        exceptionDialogHasShown = false;
    }

    /**
     * The four-argument constructor can restore the flag after recreation only if the owner calls
     * this while saving state.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(EXCEPTION_DIALOG_HAS_SHOWN, exceptionDialogHasShown);
    }
}
