/*
 * Supplies the popular screen's list pieces by device shape: a layout manager, an adapter and a
 * list of item decorations. It holds the fragment's entries list and click callback and passes
 * both to either adapter. The grid's span lookup reads the same list, so cells are sized by what
 * the list holds at layout time. Tablets and landscape phones get a two-column grid and
 * PromoAdapter, portrait phones get a vertical list and MultiTypeAdapter, and only tablets get a
 * decoration.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.environment.EnvUtils;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@Module
public class PopularFragmentModule {
    final static private int TABLET_COL_COUNT = 2;
    /**
     * These are dimension resource ids, not pixels; provideDecorators turns them into pixel
     * offsets with getDimensionPixelOffset.
     */
    final static private int GRID_CELL_SPACE = R.dimen.layout_padding_half;
    final static private int GRID_CELL_HALF_SPACE = R.dimen.layout_padding;

    private List<Entry> entries;
    private ProgramGAClick programGAClick;

    public PopularFragmentModule(List<Entry> entries, ProgramGAClick programGAClick) {
        this.entries = entries;
        this.programGAClick = programGAClick;
    }

    @Provides
    @Named("popular_manager")
    RecyclerView.LayoutManager provideLayoutManager(Activity activity, @Named("is_landscape") boolean isLandscape) {
        // Tablet status comes from EnvUtils here, while provideAdapter and provideDecorators take
        // the injected is_tablet flag.
        return EnvUtils.isTablet()
                    ? getLayoutManagerForTablet(activity)
                    : getLayoutManagerForPhone(activity, isLandscape);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForPhone(Activity activity, boolean isLandscape) {
        // A landscape phone uses the same two-column grid as a tablet.
        return isLandscape ? getLayoutManagerForTablet(activity)
                           : new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForTablet(Activity activity) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, TABLET_COL_COUNT, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Captions span both columns and programs take one each. Example: Caption, P1, P2,
                // P3 lays out as the caption alone, then P1 and P2 side by side, then P3.
                return (entries.get(position) instanceof CaptionEntry) ? 2 : 1;
            }
        });
        return layoutManager;
    }

    @Provides
    @Named("popular_adapter")
    Adapter provideAdapter(
            Activity activity,
            NavigationController navigationController,
            @Named("is_tablet") boolean isTablet,
            @Named("is_landscape") boolean isLandscape) {

        // Uses the same tablet-or-landscape split as the grid layout manager; both adapters get
        // the shared entries list and click callback.
        return (isTablet || isLandscape)
                ? new PromoAdapter(activity, entries, navigationController, programGAClick)
                : new MultiTypeAdapter(activity, entries, navigationController, programGAClick);
    }

    @Provides
    @Named("popular_item_decorators")
    List<RecyclerView.ItemDecoration> provideDecorators(
            @Named("is_tablet") boolean isTablet,
            @Named("is_landscape") boolean isLandscape,
            Resources resources) {

        int cellSpace = resources.getDimensionPixelOffset(GRID_CELL_SPACE);
        // On non-tablets nothing is added, so the returned list is empty.
        List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

        if (isTablet) {

            final int gridCellHalfSpace = resources.getDimensionPixelOffset(GRID_CELL_HALF_SPACE);

            decorations.add(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The base call zeroes outRect, so any side not set below stays 0.
                    super.getItemOffsets(outRect, view, parent, state);

                    // Traced through the rule below: id 0 gets left plus top, ids 1 to 4 get left,
                    // top and bottom, and id 5 gets left only. The cycle then repeats every five
                    // ids.
                    long pos = parent.getChildItemId(view);

                    // Every fifth item gets only the left offset, the others also get vertical spacing
                    if ((pos % (TABLET_COL_COUNT * 2 + 1) ) != 0) {
                        outRect.left   = gridCellHalfSpace;
                        outRect.bottom = cellSpace;
                        outRect.top = cellSpace;
                    }
                    else outRect.left   = gridCellHalfSpace;

                    // Only id 0 gets extra top space, added on top of what the branch above set.
                    if (pos == 0)
                        outRect.top += cellSpace;
                }
            });
        }

        return decorations;
    }
}
