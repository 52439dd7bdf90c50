package com.galvadex.telefm.util.view.search;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.galvadex.telefm.R;

import rx.functions.Func1;

/**
 * The search item of an options menu (R.id.action_search, its action view a SearchView).
 */
public class SearchViewUtils {

    public static SearchView getView(Menu menu) {
        return (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
    }

    public static void expand(Menu menu) {
        MenuItemCompat.expandActionView(menu.findItem(R.id.action_search));
    }

    /**
     * The last query is put back before the listener is set, so it is not emitted a second time.
     */
    public static void init(Menu menu, String lastQuery, String hint, ObservableQueryListener queryListener) {
        SearchView searchView = getView(menu);
        searchView.setQueryHint(hint);
        if (lastQuery != null) {
            searchView.setQuery(lastQuery, false);
        }
        searchView.setOnQueryTextListener(queryListener);
    }

    /**
     * onExpand and onCollapse answer whether the search item may open and close.
     */
    public static void setupFocusChange(Activity activity, Menu menu,
                                        final Func1<MenuItem, Boolean> onExpand,
                                        final Func1<MenuItem, Boolean> onCollapse) {
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return onExpand.call(item);
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return onCollapse.call(item);
                    }
                });
    }

    /**
     * A screen that is only a search: closing the search closes the screen.
     */
    public static void setupFocusChange(Menu menu, final Activity activity) {
        setupFocusChange(activity, menu, item -> true, item -> {
            activity.finish();
            return true;
        });
    }
}
