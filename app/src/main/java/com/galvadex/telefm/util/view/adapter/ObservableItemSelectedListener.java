/*
 * Turns adapter-view selections into an RxJava stream: user selections and positions pushed
 * through onNext feed one subject, which getStream exposes.
 */
package com.galvadex.telefm.util.view.adapter;

import android.view.View;
import android.widget.AdapterView;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ObservableItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Replays the last position to each new subscriber.
     */
    private BehaviorSubject<Integer> selectSubject = BehaviorSubject.create();
    private int initialValue;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectSubject.onNext(position);
    }

    /**
     * Emits nothing here, so the stream keeps its last position.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void onNext(int position) {
        selectSubject.onNext(position);
    }

    public Observable<Integer> getStream() {
        return selectSubject.asObservable();
    }
}
