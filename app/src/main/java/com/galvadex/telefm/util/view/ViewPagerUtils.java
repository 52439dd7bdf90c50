/*
 * ViewPager helpers. The updateAdapter overloads attach a factory-built adapter on first use and
 * otherwise update and refresh the attached one. setupCurrentItem sets the current page by
 * restoring a built saved state instead of calling setCurrentItem.
 */
package com.galvadex.telefm.util.view;

import android.os.Build;
import android.os.Parcel;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import rx.functions.Action1;
import rx.functions.Func0;

public class ViewPagerUtils {
    /**
     * The factory runs only when no adapter is attached.
     */
    public static void updateAdapter(ViewPager pager, Func0<? extends PagerAdapter> adapterFactory) {
        if (pager.getAdapter() == null) {
            pager.setAdapter(adapterFactory.call());
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Unlike the RecyclerView helper, updateAction does not run on a newly built adapter. It runs
     * only on an existing one, cast unchecked to T.
     */
    public static <T extends PagerAdapter> void updateAdapter(ViewPager pager,
                                                              Func0<T> adapterFactory, Action1<T> updateAction) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            adapter = adapterFactory.call();
            pager.setAdapter(adapter);
        } else {
            updateAction.call((T) adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When force is true, a new adapter is built and replaces any existing one, and updateAction
     * is skipped.
     */
    public static <T extends PagerAdapter> void updateAdapter(ViewPager pager,
                                                              Func0<T> adapterFactory, Action1<T> updateAction, boolean force) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null || force) {
            adapter = adapterFactory.call();
            pager.setAdapter(adapter);
        } else {
            updateAction.call((T) adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The fields are written in the order SavedState.CREATOR reads them back, with an extra
     * leading null parcelable on API level M and later. setDataPosition(0) rewinds the parcel so
     * that reading starts at the first field.
     */
    public static void setupCurrentItem(ViewPager viewPager, int position) {
        // work-around workaround
        final Parcel temp = Parcel.obtain();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            temp.writeParcelable(null, 0);
        }
        temp.writeParcelable(null, 0);
        temp.writeInt(position);
        temp.setDataPosition(0);
        ViewPager.SavedState viewPagerState = ViewPager.SavedState.CREATOR.createFromParcel(temp);
        // The parcel is recycled once the state object is built and before that state is applied.
        temp.recycle();
        // ViewPager applies the position now if an adapter is attached; otherwise it keeps the
        // position until an adapter is set.
        viewPager.onRestoreInstanceState(viewPagerState);

    }
}
