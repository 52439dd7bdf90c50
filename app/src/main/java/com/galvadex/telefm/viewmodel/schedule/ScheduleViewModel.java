/*
 * Turns the user's selections and dictionary data into streams for a schedule screen. Callers push
 * channel emptiness, city and date through the setters. The refresh stream combines these, and
 * each new combination fetches the schedule dictionaries and publishes their dates with today's
 * index. A separate subscription reports whether the schedule date list is empty. Subjects are
 * PublishSubjects and do not replay, so a subscriber sees only values pushed after it subscribes.
 */
package com.galvadex.telefm.viewmodel.schedule;

import android.support.annotation.NonNull;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.viewmodel.ViewModelBase;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class ScheduleViewModel extends ViewModelBase {
    private DictionaryModel dictionaryModel;
    /**
     * Each pair holds today's index (from todayPositionFunc) on the left and the schedule dates on
     * the right.
     */
    private PublishSubject<ImmutablePair<Integer, List<Long>>> datesStream = PublishSubject.create();
    private Func1<List<Long>, Integer> todayPositionFunc;
    private PublishSubject<Boolean> showEmptyChannelsMessageStream = PublishSubject.create();
    private PublishSubject<Boolean> channelsBecameEmpty = PublishSubject.create();
    private PublishSubject<Integer> city = PublishSubject.create();
    private PublishSubject<String> date = PublishSubject.create();

    public ScheduleViewModel(DictionaryModel dictionaryModel,
                             Func1<List<Long>, Integer> todayPositionFunc) {
        this.dictionaryModel = dictionaryModel;
        this.todayPositionFunc = todayPositionFunc;
    }

    @Override
    protected void subscribeToDataStoreInternal(@NonNull CompositeSubscription subscription) {
        // flatMap starts a new dictionary request for every refresh and does not cancel earlier
        // ones.
        subscription.add(
                getRefreshRequestStream()
                        .flatMap(update -> dictionaryModel.getDictionaries_Schedule())
                        .subscribe(dictionaries ->
                                datesStream.onNext(
                                        new ImmutablePair<>(
                                                todayPositionFunc.call(dictionaries.scheduleDates),
                                                dictionaries.scheduleDates
                                        ))));

        // Subscribed once here, so this emptiness check follows the dictionary observable itself
        // rather than refresh requests.
        subscription.add(dictionaryModel.getDictionaries_Schedule()
                .map(dictionaries -> CollectionUtils.isEmpty(dictionaries.scheduleDates))
                .subscribe(showEmptyChannelsMessageStream::onNext));


    }

    public Observable<ImmutablePair<Integer, List<Long>>> getDatesStream() {
        return datesStream;
    }

    public Observable<Boolean> getShowEmptyChannelsMessage() {
        return showEmptyChannelsMessageStream;
    }


    public void setChannelsBecameEmpty(boolean areEmpty) {
        channelsBecameEmpty.onNext(areEmpty);
    }

    public void setCity(int cityId) {
        city.onNext(cityId);
    }

    /**
     * The numbers are joined without a separator, so setDate(3, 7) emits "37".
     */
    public void setDate(int month, int day) {
        date.onNext(String.valueOf(month) + String.valueOf(day));
    }


    // Emits a refresh request whenever the combined channels/city/date key changes.
    Observable<Boolean> getRefreshRequestStream() {
        // zip combines the nth value of each subject, so a key forms only after all three setters
        // have been called again. For example, false, 5 and "37" give "false537", and an identical
        // next key is dropped.
        return Observable.zip(
                channelsBecameEmpty,
                city,
                date,
                (channelsEmpty, cityId, dateText) -> channelsEmpty + "" + cityId + "" + dateText
        ).distinctUntilChanged()
                .map(key -> true);
    }

}
