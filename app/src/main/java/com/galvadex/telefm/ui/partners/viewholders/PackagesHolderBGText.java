/*
 * Binds an EntryBGText row in the partners list by copying its text into the bg_text view; the
 * view is looked up once in the constructor, so each rebind only sets text.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.partners.entries.EntryBGText;

public class PackagesHolderBGText extends PackagesHolderBase<EntryBGText> {

    private TextView text;

    public PackagesHolderBGText(View itemView, Activity activity) {
        super(itemView, activity);
        text = (TextView) itemView.findViewById(R.id.bg_text);
    }

    @Override
    public void setup(EntryBGText value) {
        text.setText(value.text);
    }

}
