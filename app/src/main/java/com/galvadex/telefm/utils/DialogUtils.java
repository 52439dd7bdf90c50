package com.galvadex.telefm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Error dialogs and window sizes of the older screens' dialogs.
 */
public class DialogUtils {

    /**
     * Width of the full-screen dialogs (register, share, chat...) on tablets, in dp; phones keep
     * the size the dialog sets itself.
     */
    private static final int TABLET_DIALOG_WIDTH = 600;

    /**
     * Shows "Ошибка" with the message and an OK button; the volume keys control the music stream
     * while it is shown.
     */
    public static void createErrorDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Ошибка").setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.show();
    }

    /**
     * Sets the dialog's window to width x height, both in dp; a negative value is a
     * ViewGroup.LayoutParams constant (WRAP_CONTENT, MATCH_PARENT) and is set as it is.
     */
    public static void correctDialogSize(MaterialDialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = width < 0 ? width : (int) (width * density);
        params.height = height < 0 ? height : (int) (height * density);
        window.setAttributes(params);
    }

    /**
     * On tablets the dialog's window gets TABLET_DIALOG_WIDTH and 80% of the screen's height;
     * elsewhere it is left as it is.
     */
    public static void checkDialogForTablet(Context context, Window window) {
        if (UtilsMethods.isTablet()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = (int) (TABLET_DIALOG_WIDTH * context.getResources().getDisplayMetrics().density);
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}
