/*
 * Base for a two-level adapter of channel group rows and their program child rows. It holds a
 * single observer, the delay and program-click listeners, the selected channel id and four id
 * arrays used to mark reminders. Each setter that changes what is shown ends with
 * notifyDataSetChanged, which reaches the observer only while one is registered. Subclasses supply
 * holders, binding and counts, and read the protected fields while binding.
 */
package com.galvadex.telefm.program.full_program_view;

import android.view.ViewGroup;

import com.galvadex.telefm.program.view.OnDelayChangedListener;
import com.galvadex.telefm.program.view.OnProgramClickListener;

import java.util.Arrays;

public abstract class Adapter<VH extends ViewHolder> {
    public void notifyDataSetChanged() {
        if (mDataSetObserver != null)
            mDataSetObserver.onChanged();
    }

    public void notifyChannelChanged(int id) {
        if (mDataSetObserver != null)
            mDataSetObserver.onChannelChanged(id);
    }

    /**
     * Only one observer is kept, so registering a new one replaces the previous one.
     */
    public void registerDataSetObserver(ProgramDataSetObserver observer) {
        mDataSetObserver = observer;
    }

    public void unregisterDataSetObserver() {
        mDataSetObserver = null;
    }

    protected int idSelectedChannel;
    private ProgramDataSetObserver mDataSetObserver;
    protected OnDelayChangedListener mOnDelayChangedListener;
    protected OnProgramClickListener mOnProgramClickListener;

    public void setOnDelayChangedListener(OnDelayChangedListener onDelayChangedListener) {
        mOnDelayChangedListener = onDelayChangedListener;
    }

    public void setOnProgramClickListener(OnProgramClickListener onProgramClickListener) {
        mOnProgramClickListener = onProgramClickListener;
    }

    /**
     * setAlarms sorts these arrays so subclasses can look ids up with Arrays.binarySearch, whose
     * result is undefined on unsorted input.
     */
    protected int[] alarms, ppids, excluded, eids;

    /**
     * Keeps references to the caller's arrays and sorts them in place, so the caller's arrays are
     * reordered too; null arrays are stored as null and skipped.
     */
    public void setAlarms(int[] ids, int[] ppids, int[] excluded, int[] eids) {
        this.alarms  = ids;
        this.ppids = ppids;
        this.excluded = excluded;
        this.eids = eids;

        if (this.alarms != null)
            Arrays.sort(this.alarms);

        if (this.ppids != null)
            Arrays.sort(this.ppids);

        if (this.excluded != null)
            Arrays.sort(this.excluded);

        if (this.eids != null)
            Arrays.sort(this.eids);

        notifyDataSetChanged();
    }

    public void setSelectedChanal(int id) {
        this.idSelectedChannel = id;
        notifyDataSetChanged();
    }

    public static final int VIEW_TYPE_GROUP = 0, VIEW_TYPE_CHILD = 1;

    public abstract VH onCreateViewHolder(ViewGroup viewGroup, int type);
    public abstract void onBindViewHolder(VH viewHolder, int groupPos, int childPos, boolean animated);
    public abstract int getGroupCount();
    public abstract int getChildCount(int pos);

    /**
     * Counts as scrolling only when the observer reports a scroll state above zero; with no
     * observer it is never scrolling.
     */
    public boolean isScrolling() {
        if (mDataSetObserver != null && mDataSetObserver.getScrollState() > 0)
            return true;

        return false;
    }
}
