/*
 * Keeps the latest search query across instance-state saves and publishes it as a stream whose
 * subscribers first receive the current value.
 */
package com.galvadex.telefm.util.view.search;

import android.os.Bundle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LastQueryHelper {

    private static final String LAST_Q_KEY = "last_q";

    private String lastQuery;
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives after onCreate
     * still gets the restored query or null.
     */
    private BehaviorSubject<String> lastQuerySubject;

    public LastQueryHelper() {
        lastQuerySubject = BehaviorSubject.create();
    }

    public void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (lastQuery != null)
            outState.putString(LAST_Q_KEY, lastQuery);
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getString yields null when nothing was saved, since onSaveInstanceState skips null
            // queries; null is emitted in that case too.
            lastQuery = savedInstanceState.getString(LAST_Q_KEY);
            lastQuerySubject.onNext(lastQuery);
        } else {
            lastQuerySubject.onNext(null);
        }
    }

    public Observable<String> getLastQueryStream() {
        return lastQuerySubject.asObservable();
    }

    public void saveLastQuery(String query) {
        // Emits before storing, so a subscriber that reads getLastQuery inside its callback still
        // sees the previous query.
        lastQuerySubject.onNext(query);
        lastQuery = query;
    }

    /**
     * "" while no query was typed or restored, so a list screen starts with the whole list.
     */
    public String getLastQuery() {
        return lastQuery == null ? "" : lastQuery;
    }
}
