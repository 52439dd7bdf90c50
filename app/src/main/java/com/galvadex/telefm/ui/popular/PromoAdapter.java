/*
 * Extends Adapter only to tell its items apart by type: any entry that is a CaptionEntry gets view
 * type 0 and every other entry gets 1. All constructor arguments pass unchanged to Adapter.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;

import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;

import java.util.List;

class PromoAdapter extends Adapter {
    // Constants
    private static final int TYPE_CAPTION = 0;
    private static final int TYPE_STANDARD = 1;

    // Constructors

    public PromoAdapter(Activity activity, List<Entry> entries, NavigationController navigationController, ProgramGAClick programGAClick) {
        super(activity, entries, navigationController, programGAClick);
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the entries list makes List.get throw IndexOutOfBoundsException.
        return (entries.get(position) instanceof CaptionEntry) ? TYPE_CAPTION : TYPE_STANDARD;
    }
}
