// Stands in for com.hb.views.PinnedSectionListView (served by no registry under this package): a ListView that
// keeps the row of the current section pinned at its top while the rows under it scroll. The adapter tells
// which view types are section rows.
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinned;
    private int pinnedPosition = -1;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(dataObserver);
        }
        pinnedPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int section = currentSection();
        if (section < 0 || getChildCount() == 0 || (section == getFirstVisiblePosition()
                && getChildAt(0).getTop() >= getListPaddingTop())) {
            return;
        }
        if (section != pinnedPosition) {
            pinned = getAdapter().getView(section, null, this);
            pinnedPosition = section;
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinned.layout(0, 0, width, pinned.getMeasuredHeight());
        }
        // The next section's row pushes the pinned one up as it arrives.
        int top = getListPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isPinnedType(getFirstVisiblePosition() + i)) {
                top = Math.min(top, child.getTop() - pinned.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getListPaddingLeft(), top);
        pinned.draw(canvas);
        canvas.restore();
    }

    /** The section row at or above the first visible row, or -1. */
    private int currentSection() {
        if (!(getAdapter() instanceof PinnedSectionListAdapter)) {
            return -1;
        }
        for (int position = getFirstVisiblePosition(); position >= 0; position--) {
            if (isPinnedType(position)) {
                return position;
            }
        }
        return -1;
    }

    private boolean isPinnedType(int position) {
        ListAdapter adapter = getAdapter();
        return position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }
}
