/*
 * Shows one centred line of text from the blocker_no_internet string as the fragment's whole view,
 * sized to fill its container; the fragment keeps no state.
 */
package com.galvadex.telefm.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;

/**
 * Put in place of a screen's content while the device has no connection.
 */
public class NoInternetFragment extends Fragment {

    /**
     * The empty public no-argument constructor lets the framework create the fragment again by
     * reflection, for example after a configuration change.
     */
    public NoInternetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.blocker_no_internet);
        message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return message;
    }
}
