/*
 * Provides a dialog fragment base that swaps child fragments into the R.id.content container with
 * a fade and a back-stack entry, and that closes either by dismissing itself or by finishing its
 * host activity.
 */
package com.galvadex.telefm;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BaseDialogFragment extends DialogFragment {
    public void showFragmentInCategory(Fragment fragmentProgramCard) {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.content, fragmentProgramCard, fragmentProgramCard.getClass().getName());
        // The back-stack entry lets a back press restore the previous child, and the class name
        // serves as both tag and entry name.
        fragmentTransaction.addToBackStack(fragmentProgramCard.getClass().getName());
        fragmentTransaction.commit();
    }

    protected void close() {
        // When UtilsMethods.isTablet() is true only this dialog is dismissed; otherwise the whole
        // host activity is finished.
        if (UtilsMethods.isTablet()) {
            dismiss();
        } else {
            getActivity().finish();
        }
    }
}
