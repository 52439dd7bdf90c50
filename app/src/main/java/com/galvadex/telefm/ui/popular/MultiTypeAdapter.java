/*
 * Gives each list position a view type: a caption is a category label, the program right after a
 * caption is a promo card, and all other programs are default cards.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;

import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;

import java.util.List;

class MultiTypeAdapter extends Adapter {
    public MultiTypeAdapter(Activity activity, List<Entry> entries,
                            NavigationController navigationController,
                            ProgramGAClick programGAClick) {
        super(activity, entries, navigationController, programGAClick);
    }

    @Override
    public int getItemViewType(int position) {
        Entry entry = entries.get(position);
        if (entry instanceof CaptionEntry) {
            return CATEGORY_TYPE;
        } else if ((position != 0) && (entries.get(position -1) instanceof CaptionEntry)){
            return PROMO_PROGRAM_TYPE;
        } else {
            return DEFAULT_PROGRAM_TYPE;
        }
    }
}
