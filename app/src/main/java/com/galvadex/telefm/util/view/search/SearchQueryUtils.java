/*
 * Turns a query listener's stream into queries that pass only after 300 ms without typing. The
 * last query is prepended without that delay, nulls and repeats are dropped, and results arrive on
 * the main thread.
 */
package com.galvadex.telefm.util.view.search;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;

public class SearchQueryUtils {

    public static Observable<String> getQueryStream(ObservableQueryListener queryListener, Func0<String> lastQuery) {
        return queryListener.getStream()
                .debounce(300, TimeUnit.MILLISECONDS)
                .startWith(lastQuery.call())
                .filter(s -> s != null)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread());
    }
}
