/*
 * Supplies the layout manager for the alarm list: a vertical list on phones, and on tablets a
 * vertical grid with two columns in landscape and one in portrait. It keeps the fragment's items
 * list so the grid can let title rows span a full row.
 */
package com.galvadex.telefm.ui.alarm;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.pojo.alarm.AlarmListItem;
import com.galvadex.telefm.util.environment.EnvUtils;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

@dagger.Module
public class AlarmFragmentModule {

    /**
     * Same instance as AlarmFragment.items, read at layout time, so it reflects the current
     * contents.
     */
    private List<AlarmListItem> items;

    public AlarmFragmentModule(List<AlarmListItem> items) {
        this.items = items;
    }

    // Provide desired layout manager for RecyclerView
    @Provides @Named("alarm_manager")
    RecyclerView.LayoutManager provideLayoutManager(Activity activity,
                                                    @Named("is_landscape") boolean isLandscape) {

        if (EnvUtils.isTablet()) {
            return getLayoutManagerForTablet(activity, isLandscape);
        } else {
            return getLayoutManagerForPhone(activity, isLandscape);
        }
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForPhone(Activity activity,
                                                                boolean isLandscape) {
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    private RecyclerView.LayoutManager getLayoutManagerForTablet(Activity activity,
                                                                 boolean isLandscape) {
        final int spanCount = isLandscape ? 2 : 1;
        GridLayoutManager gridManager
                = new GridLayoutManager(activity, spanCount, LinearLayoutManager.VERTICAL, false);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take every column and other rows take one; in landscape with
                // spanCount 2 a title fills its row while two alarms sit side by side. position
                // must be a valid index into items.
                return items.get(position).isTitle() ? spanCount : 1;
            }
        });

        return gridManager;
    }

}
