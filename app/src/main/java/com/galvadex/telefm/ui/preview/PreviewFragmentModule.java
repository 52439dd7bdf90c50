/*
 * Supplies the preview screen's list setup to Dagger: a layout manager chosen by device size and
 * orientation, an adapter, and spacing decorations. The entries list and subscribe listener are
 * fixed at construction and shared by every provider. The span lookup, the decorations and the
 * adapter therefore all index the same list by adapter position. The is_landscape and is_tablet
 * flags come from the graph at injection time, while the 7-inch and 10-inch screen checks come
 * from EnvUtils.
 */
package com.galvadex.telefm.ui.preview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@Module
public class PreviewFragmentModule {
    /**
     * Dimension resource IDs, not pixels; provideDecorators converts them with the current
     * Resources before use.
     */
    private static final int GRID_CELL_SPACE = R.dimen.layout_padding;
    private static final int GRID_CELL_HALF_SPACE = R.dimen.layout_padding_half;
    /**
     * The same reference is passed to the adapter and read by the span lookup and the decoration,
     * which rely on its positions matching the adapter's rows.
     */
    private List<Entry> entries;
    private OnChildClickListener onSubscribeClickListener;

    /**
     * Column count of every tablet grid; a span of this size fills a whole row.
     */
    private static final int TABLET_LAND_COL_COUNT = 2;

    public PreviewFragmentModule(List<Entry> entries, OnChildClickListener onSubscribeClickListener) {
        this.entries = entries;
        this.onSubscribeClickListener = onSubscribeClickListener;
    }

    @Provides
    @Named("preview_manager")
    RecyclerView.LayoutManager provideLayoutManager(Activity activity, @Named("is_landscape") final boolean isLandscape) {
        // The 7-inch check runs first, so a device both checks accept gets the 7-inch layout; a
        // device neither check accepts is treated as a phone.
        return EnvUtils.is7InchTablet() ? getLayoutManagerForTablet(activity, isLandscape, true) :
               EnvUtils.is10InchTablet() ? getLayoutManagerForTablet(activity, isLandscape, false) :
               getLayoutManagerForPhone(activity);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForPhone(Activity activity) {
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForTablet(Activity activity, final boolean isLandscape, final boolean tablet_7inch) {
        final GridLayoutManager gridManager = new GridLayoutManager(activity, TABLET_LAND_COL_COUNT, GridLayoutManager.VERTICAL, false);
        // Decides per position how many of the two columns an entry takes. Example: on a 10-inch
        // tablet in landscape, a non-caption entry spans 1, so two sit side by side, while a
        // caption spans 2. On a 7-inch tablet or in portrait every entry spans 2, giving one entry
        // per row.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // position must be a valid index into entries, since the list is read directly.
                return isLandscape && !tablet_7inch && !(entries.get(position) instanceof CaptionEntry) ?
                        1 : TABLET_LAND_COL_COUNT;
            }
        });
        return gridManager;
    }

    @Provides
    @Named("preview_adapter")
    Adapter provideAdapter(Activity activity, NavigationController navigationController) {
        return new Adapter(activity, entries, navigationController, onSubscribeClickListener);
    }

    @Provides
    @Named("preview_item_decorators")
    List<RecyclerView.ItemDecoration> provideDecorators(@Named("is_tablet") boolean isTablet,
                                                        @Named("is_landscape") boolean isLandscape,
                                                        final Resources resources) {
        final int padding = resources.getDimensionPixelOffset(GRID_CELL_SPACE);
        final int halfPadding = resources.getDimensionPixelOffset(GRID_CELL_HALF_SPACE);

        List<RecyclerView.ItemDecoration> decorators = new ArrayList<>();
        // Phones get an empty list, so their rows have no extra offsets.
        if (isTablet){
            decorators.add(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The base call zeroes outRect, so the offsets below start from zero.
                    super.getItemOffsets(outRect, view, parent, state);

                    // A view being removed can report no position (-1); such views, and positions
                    // past the end of the list, keep zero offsets.
                    int position = parent.getChildAdapterPosition(view);
                    if (position < 0 || position >= entries.size()){
                        return;
                    }
                    // Captions only gain top space of one full padding. Other cells get half
                    // padding on every side, so two neighbouring cells are separated by
                    // halfPadding + halfPadding, one full padding, matching the caption gap.
                    if (entries.get(position) instanceof CaptionEntry){
                        outRect.top += padding;
                    } else {
                        outRect.left = halfPadding;
                        outRect.right = halfPadding;
                        outRect.bottom = halfPadding;
                        outRect.top = halfPadding;
                    }
                }
            });
        }

        return decorators;
    }
}
