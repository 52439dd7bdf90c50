/*
 * Shows a three-button alert whose title, body and button labels are string resource ids passed in
 * through newInstance's arguments. The user's pick goes to the host activity as OPTION_FIRST,
 * OPTION_SECOND or OPTION_THIRD. onCreateDialog keeps the activity as the callback only when it
 * implements RateTheAppDialogCallback, then prepareDialog builds the themed dialog. The back key
 * is reported the same way as the second button.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTextProvider;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.themes.AppTheme;

public class RateTheAppDialog extends FragmentDialogBase {

    public static final String TAG = "RateTheAppDialog_TAG";

    /**
     * Option codes passed to onRateTheAppCallBack, one per button: first is the positive button,
     * second the negative and third the neutral.
     */
    public static final int OPTION_FIRST         = 0;
    public static final int OPTION_SECOND        = 1;
    public static final int OPTION_THIRD         = 2;

    public static final String TITLE_KEY = "title_key";
    public static final String TEXT_KEY  = "text_key";

    public static final String FIRST_OPTION_KEY = "first_option_key";
    public static final String SECOND_OPTION_KEY = "second_option_key";
    public static final String THIRD_OPTION_KEY = "third_option_key";

    private RateTheAppDialogCallback rateTheAppDialogCallback;

    /**
     * All five parameters are string resource ids. They are stored in the arguments Bundle so that
     * prepareDialog can resolve them with getString, including after the fragment is recreated
     * from its saved arguments.
     */
    public static RateTheAppDialog newInstance(int title, int text, int firstOption, int secondOption, int thirdOption) {
        RateTheAppDialog f = new RateTheAppDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, title);
        args.putInt(TEXT_KEY, text);
        args.putInt(FIRST_OPTION_KEY, firstOption);
        args.putInt(SECOND_OPTION_KEY, secondOption);
        args.putInt(THIRD_OPTION_KEY, thirdOption);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the host activity doesn't implement the callback, the field stays null and button
        // presses report nothing.
        if (getActivity() instanceof RateTheAppDialogCallback)
            rateTheAppDialogCallback = (RateTheAppDialogCallback) getActivity();

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());

        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getString(getArguments().getInt(TITLE_KEY))))
               .setView(DialogTextProvider.get(getActivity(), getString(getArguments().getInt(TEXT_KEY))))

               .setPositiveButton(getString(getArguments().getInt(FIRST_OPTION_KEY)),
                       (DialogInterface di, int ii) -> {
                           doOnFirstEvent ();
                       })

               .setNegativeButton(getString(getArguments().getInt(SECOND_OPTION_KEY)),
                       (DialogInterface di, int ii) -> {
                           doOnSecondEvent ();
                       })

               .setNeutralButton (getString(getArguments().getInt(THIRD_OPTION_KEY)),
                       (DialogInterface di, int ii) -> {
                           doOnThirdEvent ();
                       });

        AlertDialog dialog = builder.create ();
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), dialog);

        onDialogCreated(dialog);

        // Touching outside can't close the dialog, so it ends only through a button or the back
        // key, and each of these reports an option.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBackPressed = false;
                // Back is handled here, not as a cancel: it reports OPTION_SECOND, dismisses the
                // fragment and returns true so the key is consumed. Other keys return false and
                // keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isBackPressed = true;

                    doOnSecondEvent ();
                    dismiss ();
                }

                return isBackPressed;
            }
        });

        return dialog;
    }

    private void doOnFirstEvent(){
        if (rateTheAppDialogCallback != null )
            rateTheAppDialogCallback.onRateTheAppCallBack (OPTION_FIRST);
    }

    private void doOnSecondEvent(){
        if (rateTheAppDialogCallback != null )
            rateTheAppDialogCallback.onRateTheAppCallBack (OPTION_SECOND);
    }

    private void doOnThirdEvent(){
        if (rateTheAppDialogCallback != null )
            rateTheAppDialogCallback.onRateTheAppCallBack (OPTION_THIRD);
    }

    /**
     * Implemented by the host activity to receive one of the OPTION_ codes.
     */
    public interface RateTheAppDialogCallback {
		public void onRateTheAppCallBack(int option);
	}
}
