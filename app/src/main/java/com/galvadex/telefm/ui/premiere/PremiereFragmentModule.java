/*
 * Supplies the premiere screen's Dagger bindings: a layout manager, the adapter and two lists of
 * item decorations, chosen from the tablet, 10-inch tablet and landscape flags. The entries list
 * and subscribe listener come in through the constructor. Both the adapter and the grid span
 * lookup share that list, so they see the same positions. Span sizes read the cols field, which
 * the grid path sets when it builds the GridLayoutManager. Outer decorations space the main list's
 * rows, while the sub-decorations travel through the adapter to each horizontal list holder.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.premiere.entry.PremiereEntryTypes;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@dagger.Module
public class PremiereFragmentModule {

    /**
     * These are dimension resource ids, not pixel values; they are resolved with
     * getDimensionPixelOffset when the decorations are built.
     */
    private static final int GRID_CELL_SPACE = R.dimen.layout_padding_half;
    private static final int GRID_CELL_HALF_SPACE = R.dimen.layout_padding;

    private List<Entry> entries;
    private OnChildClickListener onPremiereSubscribeClickListener;
    /**
     * Column count read by the span lookup; it stays 1 until a grid is built.
     */
    private int cols = 1;

    public PremiereFragmentModule(List<Entry> entries, OnChildClickListener onPremiereSubscribeClickListener) {
        this.entries = entries;
        this.onPremiereSubscribeClickListener = onPremiereSubscribeClickListener;
    }

    @Provides @Named("premiere_manager")
    RecyclerView.LayoutManager provideLayoutManager(Activity activity, @Named("is_landscape") boolean isLandscape) {
        // Tablets always get the grid, while phones get it only in landscape, so both reach
        // getLayoutManagerForTablet.
        return ((EnvUtils.isTablet()) ? getLayoutManagerForTablet(activity, isLandscape) : getLayoutManagerForPhone(activity, isLandscape));
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForPhone(Activity activity, boolean isLandscape) {
        // Phone landscape reuses the grid path and so gets two columns; portrait gets a plain
        // vertical list.
        return (isLandscape) ? getLayoutManagerForTablet(activity, isLandscape) : new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForTablet(Activity activity, boolean isLandscape) {
        // Landscape gives 2 columns and portrait 3; the value is stored in the field because the
        // span lookup below reads it later.
        cols = (isLandscape) ? 2 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, cols, LinearLayoutManager.VERTICAL, false);
        // Each premiere item fills one cell and every other named type spans cols; with 3 columns,
        // a label takes all 3 spans and the next three items share one row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // labels (0), banners (2) and horizontal lists (3) take the whole row
                return ((entries.get(position).getEntryType() != PremiereEntryTypes.LABEL_TYPE)
                        && (entries.get(position).getEntryType() != PremiereEntryTypes.PREMIERE_BANNER_TYPE)
                        && (entries.get(position).getEntryType() != PremiereEntryTypes.PREMIERE_LIST_TYPE)) ? 1 : cols;
            }
        });
        return gridLayoutManager;
    }

    @Provides @Named("premiere_adapter")
    PremiereAdapter providePremiereAdapter(Activity activity, NavigationController navigationController,
                                           @Named("is_tablet") boolean isTablet,
                                           @Named("is_landscape") boolean isLandscape,
                                           @Named("premiere_sub_item_decorators") List<RecyclerView.ItemDecoration> subDecorators) {
        // Passes the module's own entries list, the same one the span lookup reads by position.
        return new PremiereAdapter(activity, entries, navigationController, onPremiereSubscribeClickListener, subDecorators);
    }

    @Provides
    @Named("premiere_item_decorators")
    List<RecyclerView.ItemDecoration> provideDecorators(@Named("is_tablet") boolean isTablet,
                                                        @Named("is_10_inch_tablet") boolean is10InchTablet,
                                                        @Named("is_landscape") boolean isLandscape,
                                                        Resources resources) {
        int padding = resources.getDimensionPixelOffset(GRID_CELL_SPACE);
        int halfPadding = resources.getDimensionPixelOffset(GRID_CELL_HALF_SPACE);
        // Integer half of halfPadding; 15 px gives 7.
        int hhPadding = halfPadding / 2;

        List<RecyclerView.ItemDecoration> decorators = new ArrayList<>();
        // Only tablets or landscape screens get outer spacing; phone portrait returns an empty
        // list.
        if (isTablet || isLandscape) {
            // 10-inch tablets use halfPadding on the left and right and other screens use
            // hhPadding; top and bottom get padding in both cases.
            if (is10InchTablet) {
                decorators.add(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = halfPadding;
                        outRect.right = halfPadding;
                        outRect.bottom = padding;
                        outRect.top = padding;
                    }
                });
            } else {
                decorators.add(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = hhPadding;
                        outRect.right = hhPadding;
                        outRect.bottom = padding;
                        outRect.top = padding;
                    }
                });
            }
        }
        return decorators;
    }

    @Provides
    @Named("premiere_sub_item_decorators")
    List<RecyclerView.ItemDecoration> provideSubDecorators(@Named("is_tablet") boolean isTablet,
                                                           @Named("is_10_inch_tablet") boolean is10InchTablet,
                                                           @Named("is_landscape") boolean isLandscape,
                                                           Resources resources) {
        // The GRID_CELL_HALF_SPACE resource sets the gap between cards inside each horizontal
        // list.
        int padding = resources.getDimensionPixelOffset(GRID_CELL_HALF_SPACE);
        List<RecyclerView.ItemDecoration> decorators = new ArrayList<>();
        // Every branch adds a decoration that gives each child left padding and the last child
        // right padding too; in a list of 4, positions 0 to 3 get a left gap and position 3 also a
        // right one.
        if (!isTablet && !isLandscape) {
            decorators.add(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The position comes from the adapter, so the right gap follows the last
                    // adapter item, not the last visible child.
                    int position = parent.getChildAdapterPosition(view);
                    outRect.left = padding;
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = padding;
                    }
                }
            });
        } else if (is10InchTablet) {
            decorators.add(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    outRect.left = padding;
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = padding;
                    }
                }
            });
        } else {
            decorators.add(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    outRect.left = padding;
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = padding;
                    }
                }
            });
        }
        return decorators;
    }
}
