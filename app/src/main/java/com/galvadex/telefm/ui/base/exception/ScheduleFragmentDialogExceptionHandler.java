/*
 * Reports schedule loading errors through dialogs on the activity's support fragment manager
 * instead of changing views. handle remembers each code in handledCodes, so a code is acted on
 * once until reset. The offline prompt is also shown only while the shared offlineAlertHasShown
 * flag is false, and reset does not clear that flag. One blocking dialog is kept in the dialog
 * field, and showing a new one dismisses the previous one. reset dismisses the tagged error dialog
 * and forgets the handled codes, so the same codes can be shown again.
 */
package com.galvadex.telefm.ui.base.exception;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.BlockDialogWithSetting;
import com.galvadex.telefm.util.view.bundle.BoolValue;

import java.util.HashSet;
import java.util.Set;

/**
 * Хэндлер для диалога, информирующего о том, что нет данных, или перейти в офлайн
 */
public class ScheduleFragmentDialogExceptionHandler implements ExceptionHandler 
{
    /**
     * Fragment tag under which the network error dialog is added and later looked up by showDialog
     * and reset. The blocking dialogs use a different tag.
     */
    public static final String DIALOG_TAG = "err_dialog";
    private AppCompatActivity activity;
    /**
     * Flag supplied by the caller. Once the offline prompt sets it to true, this handler does not
     * show that prompt again.
     */
    private BoolValue offlineAlertHasShown;
    /**
     * The blocking dialog currently shown, if any. resetDialog dismisses it before a replacement
     * is shown.
     */
    private DialogFragment dialog = null;
    /**
     * Codes already acted on since the last reset. A repeated code returns true at once without
     * showing anything.
     */
    private Set<Integer> handledCodes = new HashSet<>();

    public ScheduleFragmentDialogExceptionHandler(final AppCompatActivity activity, BoolValue offlineAlertHasShown)
    {
        this.activity = activity;
        this.offlineAlertHasShown = offlineAlertHasShown;
    }

    @Override
    public void release() 
    {
        activity = null;
        offlineAlertHasShown = null;
        dialog = null;
    }

    /**
     * Dismisses only the dialog held in the dialog field. The ExceptionDialog opened by showDialog
     * is dismissed by reset instead.
     */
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
        // Stays false only for codes that match no case below, such as MAPPING_EXCEPTION.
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
                    // No dialog is shown for a missing connection. The code is only recorded, so
                    // that later repeats are swallowed.
                    handledCodes.add(exCode);
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.NETWORK_EXCEPTION: 
                {
                    showDialog(R.string.exception_title_network_resource_corrupted,
                            R.string.exception_message_network_resource_corrupted);
                    handledCodes.add(exCode);
                    handled = true;
                    break;
                }
                case ExceptionManager.ErrorCode.OFFLINE_MODE: 
                {
                    // When the flag is already true the code is not recorded. Each later
                    // OFFLINE_MODE call re-checks the flag and still returns true.
                    if (!offlineAlertHasShown.get()) 
                    {
                        try 
                        {
                            resetDialog();
                            dialog = BlockActionDialog.newInstanceOfflineSchedule();
                            dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
                            // The code is recorded and the flag set only after show returns. If
                            // show throws, neither happens and the next call tries again.
                            handledCodes.add(exCode);
                            offlineAlertHasShown.set(true);
                        } 
                        catch (Exception e) 
                        {
                            e.printStackTrace();
                        }
                    }
                    handled = true;
                    break;
                }
                // This case and OFFLINE_DB_NOT_READY run identical steps. Both show the same
                // settings dialog text and replace any blocking dialog shown earlier, for example
                // the offline prompt.
                case ExceptionManager.ErrorCode.OFFLINE_DB_OUTDATED: 
                {
                    try 
                    {
                        resetDialog();
                        dialog = BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings);
                        dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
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
                        resetDialog();
                        dialog = BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings);
                        dialog.show(activity.getSupportFragmentManager(), "BlockActionDialog");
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
        // Checks the fragment manager rather than a field, so an ExceptionDialog already present
        // under this tag is not added twice.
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
        // The lookup is wrapped because activity is null after release. The clear below still runs
        // in that case, and the blocking dialog in the dialog field is left as it is.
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
    }
}
