package com.galvadex.telefm.util.view.search;

import android.support.v7.widget.SearchView;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Turns a SearchView's query text into a stream: every change and every submit is emitted.
 */
public class ObservableQueryListener implements SearchView.OnQueryTextListener {
    private PublishSubject<String> querySubject = PublishSubject.create();

    @Override
    public boolean onQueryTextSubmit(String query) {
        querySubject.onNext(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        querySubject.onNext(newText);
        return true;
    }

    public Observable<String> getStream() {
        return querySubject.asObservable();
    }
}
