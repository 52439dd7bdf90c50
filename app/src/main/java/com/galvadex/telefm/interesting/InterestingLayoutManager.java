/*
 * Lays out the flattened interesting rows in a vertical grid and sizes each row's width by looking
 * it up by position in the same item list the adapter binds.
 */
package com.galvadex.telefm.interesting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.galvadex.telefm.program.schedule.ProgramListItem;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InterestingLayoutManager extends GridLayoutManager {

    int spanCount;
    private ArrayList<ProgramListItem> mItems;

    public InterestingLayoutManager(Context context, int spanCount, ArrayList<ProgramListItem> items) {
        super(context, spanCount, VERTICAL, false);
        // mSpanSizeLookup is a field initializer, so it is already built when the constructor body
        // reaches this call.
        setSpanSizeLookup(mSpanSizeLookup);
        this.spanCount = spanCount;
        this.mItems = items;
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            ProgramListItem item = mItems.get(position);
            if (item.isTitle()) {
                return UtilsMethods.isTablet() ? spanCount : 1;
            } else {
                if (item.getProgramInfo().getProgramType() == -1) {
                    return item.getProgramInfo().getItemSize();
                } else {
                    return 1;
                }
            }
        }
    };
}
