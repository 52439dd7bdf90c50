/*
 * Shows a section heading by putting the label entry's text into the view with id name.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.premiere.entry.PremiereLabelEntry;

public class PremiereViewHolderLabel extends PremiereViewHolderBase<PremiereLabelEntry> {

    private TextView label;

    public PremiereViewHolderLabel(View v) {
        super(v);
        label = v.findViewById(R.id.name);
    }

    public void setup(PremiereLabelEntry item) {
        label.setText(item.label);
    }
}
