/*
 * Helpers that replace a container's contents in place, and that either install an adapter on
 * first use or refresh the attached one on later calls. Because the list or map object is kept, an
 * adapter holding a reference to it sees the new items after notifyDataSetChanged.
 */
package com.galvadex.telefm.util.view;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func0;

public class ListViewUtils {

    /**
     * The container is cleared first, so passing the same list as both arguments leaves it empty.
     */
    public static <T> void updateDataList(List<T> container, List<T> newItems) {
        container.clear();
        container.addAll(newItems);
    }

    public static <K, V> void updateDataList(Map<K, V> container, Map<K, V> newItems) {
        container.clear();
        container.putAll(newItems);
    }

    /**
     * The factory is called only when no adapter is attached; otherwise the current adapter is
     * only told that its data changed.
     */
    public static void updateAdapter(RecyclerView recyclerView, Func0<? extends RecyclerView.Adapter> adapterFactory) {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapterFactory.call());
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * On first use, updateAction runs on the new adapter before it is attached. Later calls run it
     * on the existing adapter, which is cast unchecked to T, and then call notifyDataSetChanged.
     */
    public static <T extends RecyclerView.Adapter> void updateAdapter(RecyclerView pager,
                                                                      Func0<T> adapterFactory, Action1<T> updateAction) {
        if (pager.getAdapter() == null) {
            T adapter = adapterFactory.call();
            updateAction.call(adapter);
            pager.setAdapter(adapter);
        } else {
            updateAction.call((T) pager.getAdapter());
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Unlike the RecyclerView variants, this always builds and sets a new adapter.
     */
    public static void updateAdapter(Spinner spinner, Func0<? extends SpinnerAdapter> adapterFactory) {
        spinner.setAdapter(adapterFactory.call());
    }
}
