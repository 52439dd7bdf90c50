/*
 * Adjusts item spacing in a phone schedule grid. The base decoration fills the offsets first.
 * Then, for every item except sponsor banners and Yandex native ads, the horizontal insets are
 * rewritten according to the item's column, and the premiere button gets wide side insets and a
 * top inset. How the column is found depends on the layout manager attached to the RecyclerView.
 */
package com.galvadex.telefm.ui.schedule.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.galvadex.telefm.ui.schedule.AddChannelsButtonProvider;
import com.galvadex.telefm.ui.schedule.EntryTypes;

import java.util.Set;

public class PhoneSpaceDecoration extends SpaceDecorationBase {

    public PhoneSpaceDecoration(int spanCount, Set<Integer> blockStartIndices, int spacing) {
        super(spanCount, blockStartIndices, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Base offsets are set first, so any side not overwritten below keeps the base value.
        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);
        // An unknown layout manager gives -1, which matches neither edge check below and so takes
        // the inner-column branch.
        final int column = getItemSpanIndex(parent, position);

        // спонсорские баннеры (19) и нативная реклама Яндекса (20) сохраняют базовые отступы
        if (parent.getAdapter().getItemViewType(position) != EntryTypes.SPONSOR_BANNER_ENTRY && parent.getAdapter().getItemViewType(position) != EntryTypes.YA_NATIVE_AD_BANNER_ENTRY) {
            // The premiere button ignores its column and gets double spacing on both sides.
            final boolean isPremiereButton = (parent.getAdapter().getItemViewType(position) == EntryTypes.PREMIERE_BUTTON_ENTRY);

            // With a single column the horizontal offsets stay as the base set them.
            if (spanCount > 1) {
                if (isPremiereButton) {
                    outRect.left = doubleSpacing;
                    outRect.right = doubleSpacing;
                } else {
                    // Example with three columns: column 0 gets double on the left and half on the
                    // right, column 2 the mirror of that, and column 1 full spacing on both sides.
                    if (column == 0) {
                        outRect.left = doubleSpacing;
                        outRect.right = halfSpacing;
                    } else if (column == spanCount - 1) {
                        outRect.right = doubleSpacing;
                        outRect.left = halfSpacing;
                    } else {
                        outRect.right = spacing;
                        outRect.left = spacing;
                    }
                }
            }

            if (isPremiereButton) {
                outRect.top = doubleSpacing;
            }
            if (parent.getAdapter() instanceof AddChannelsButtonProvider) {
                ((AddChannelsButtonProvider) parent.getAdapter()).getHasAddChannels();
            }
        }
    }

    /**
     * Возвращает индекс колонки элемента; -1, если менеджер раскладки неизвестен
     */
    protected int getItemSpanIndex(RecyclerView parent, int position) {
        int spanIndex = -1;
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // case or every grid would report column 0.
        if (mgr instanceof GridLayoutManager) {
            // The span size lookup is used so that items wider than one span report their real
            // starting column.
            spanIndex = ((GridLayoutManager) mgr).getSpanSizeLookup().getSpanIndex(position, spanCount);
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            // Staggered layouts are taken to fill columns in order; for example, position 7 with 3
            // spans gives column 1.
            spanIndex = position % spanCount;
        } else if (mgr instanceof LinearLayoutManager) {
            // A plain linear list has only one column.
            spanIndex = 0;
        }
        return spanIndex;
    }
}
