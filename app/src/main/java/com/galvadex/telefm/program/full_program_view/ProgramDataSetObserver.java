/*
 * Adds per-channel change notices and a scroll state query to the standard data set observer.
 */
package com.galvadex.telefm.program.full_program_view;

import android.database.DataSetObserver;

public abstract class ProgramDataSetObserver extends DataSetObserver {
    public abstract void onChannelChanged(int id);
    public abstract int getScrollState();
}
