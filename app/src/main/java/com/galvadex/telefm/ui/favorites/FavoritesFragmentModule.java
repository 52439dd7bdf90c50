/*
 * Supplies the favorites list's RecyclerView layout manager and item spacing to a Dagger graph,
 * choosing each by device kind and orientation. Phones get a one-column vertical list. Tablets get
 * a vertical grid in which TYPE_HEADER and TYPE_FAVORITE_BANNER entries fill a whole row; the grid
 * decides this at layout time by reading the entry list given to the constructor. Decorators pad
 * every item equally on all sides, with wider side padding on 10-inch tablets, and a portrait
 * phone gets no decorators.
 */
package com.galvadex.telefm.ui.favorites;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryBase;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryType;
import com.galvadex.telefm.util.environment.EnvUtils;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@Module
public class FavoritesFragmentModule {

    private static final int GRID_CELL_SPACE = R.dimen.layout_padding_half;
    private static final int GRID_CELL_HALF_SPACE = R.dimen.layout_padding;
    /**
     * Stored by reference, not copied, so it must be the same list, in the same order, that the
     * adapter binds, because the span lookup indexes it by adapter position.
     */
    private List<FavoriteEntryBase> items;

    public FavoritesFragmentModule(List<FavoriteEntryBase> items) {
        this.items = items;
    }

    @Provides
    @Named("favorites_manager")
    RecyclerView.LayoutManager provideLayoutManager(
            Activity activity,
            @Named("is_landscape") boolean isLandscape) {

        // layout manager
        return EnvUtils.isTablet()
                ? getLayoutManagerForTablet(activity, isLandscape)
                : getLayoutManagerForPhone(activity);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForPhone(Activity activity) {
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForTablet(Activity activity, boolean isLandscape) {
        // Landscape tablets show two columns and portrait tablets one; with one column every span
        // size below resolves to 1, so the grid lays out like a plain list.
        final int spanCount = isLandscape ? 2 : 1;
        GridLayoutManager gridManager = new GridLayoutManager(activity, spanCount, LinearLayoutManager.VERTICAL, false);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // A position past the end of items throws, so this relies on the list size matching
            // the adapter's item count. Example with two columns: a header at position 0 spans 2,
            // and the next two ordinary entries share the following row.
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 2 take the whole row
                return (items.get(position).getViewType() == FavoriteEntryType.TYPE_HEADER
                        || items.get(position).getViewType() == FavoriteEntryType.TYPE_FAVORITE_BANNER)
                        ? spanCount
                        : 1;
            }
        });
        return gridManager;
    }

    @Provides
    @Named("favorites_item_decorators")
    List<RecyclerView.ItemDecoration> provideDecorators(
            @Named("is_tablet") boolean isTablet,
            @Named("is_10_inch_tablet") boolean is10InchTablet,
            @Named("is_landscape") boolean isLandscape,
            Resources resources) {

        // item decorator
        final int GRID_CELL_SPACE = resources.getDimensionPixelOffset(R.dimen.layout_padding_half);
        final int GRID_CELL_HALF_SPACE = resources.getDimensionPixelOffset(R.dimen.layout_padding);
        // Integer division truncates, so a 13 px padding gives 6 px.
        final int GRID_CELL_QUOTER_SPACE = GRID_CELL_HALF_SPACE / 2;
        List<RecyclerView.ItemDecoration> decorators = new ArrayList<>();
        // Only a portrait non-tablet skips both branches and gets an empty list, never null, which
        // the generated factory requires.
        if (isTablet || isLandscape) {
            if (is10InchTablet) {
                decorators.add(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every item gets the same inset on all four sides, so neighbours end up
                        // twice that value apart: a 16 px layout_padding puts 32 px between
                        // columns.
                        outRect.left =
                                outRect.right =
                                        GRID_CELL_HALF_SPACE;
                        outRect.bottom =
                                outRect.top =
                                        GRID_CELL_SPACE;
                    }
                });
            } else {
                decorators.add(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Same pattern with a quarter of layout_padding at the sides: a 12 px
                        // padding gives 6 px per side and 12 px between columns.
                        outRect.left =
                                outRect.right =
                                        GRID_CELL_QUOTER_SPACE;
                        outRect.bottom =
                                outRect.top =
                                        GRID_CELL_SPACE;
                    }
                });
            }
        }
        return decorators;
    }
}
