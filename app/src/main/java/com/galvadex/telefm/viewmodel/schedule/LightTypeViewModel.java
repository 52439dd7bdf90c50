package com.galvadex.telefm.viewmodel.schedule;

import android.support.annotation.NonNull;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.ui.schedule.LastChannelHash;
import com.galvadex.telefm.viewmodel.ViewModelBase;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Поддержка page и hasMore
 * 1. Хэш канала - LastChannelHash (BehaviorSubject channelHash)
 * 2. Объект ScheduleLightViewParams - расписание: List<ChannelSchedule> + ScheduleModel.Params
 * 3. Старт загрузки расписания - startLoadPing - BehaviorSubject<Boolean>
 * 4. channelHash(long) обновляет Subject channelHash
 * ****
 *
 * Стрим - incrementalPageStream
 * -> Подсчет страниц ленивой загрузки
 * -> Алгоритм:
 * 1. Старт загрузки расписания и первый more() -> 0 страница
 * 2. При следующих more() -> проверяем, что не крайняя страница -> +1
 * 3. При обновлении хэша канала -> кидает 0 в initialSubject и lastPage
 * 4. Совмещаем с начальной страницей (initialSubject)
 * 5. Если страница крайняя, то Observable.never()
 *
 * ***
 *
 * Стрим - paramsStream
 * -> Комбинация incrementalPageStream и limitStream
 * -> Собирает новый объект ScheduleModel.Params
 *
 * ***
 *
 * Стрим - scheduleObservable
 * -> сбрасывает аккумулированный scan, если изменился хэш канала
 *
 * ***
 *
 * Стрим - maxPageStream
 * -> maxPage = (params.page + 1) * params.limit / limit - 1;
 */
public class LightTypeViewModel extends ViewModelBase {

    private DictionaryModel dictionaryModel;

    private PublishSubject<ScheduleLightViewParams> channelSubject = PublishSubject.create();
    private Observable<ScheduleLightViewParams> scheduleObservable;
    private Observable<Integer> incrementalPageStream;
    private Observable<Integer> limitStream;
    private PublishSubject<Boolean> loadSubject;
    private Observable<ScheduleModel.Params> paramsStream;
    private Observable<Integer> maxPageStream;

    private BehaviorSubject<Long> channelHash = BehaviorSubject.create();
    private BehaviorSubject<Boolean> moreStream = BehaviorSubject.create();
    private BehaviorSubject<Boolean> hasMoreSubject = BehaviorSubject.create(true);

    BehaviorSubject<Boolean> startLoadPing = BehaviorSubject.create(true);

    private LastChannelHash lastChannelHash;

    public LightTypeViewModel(ScheduleModel scheduleModel, DictionaryModel dictionaryModel, int page, int limit, PublishSubject<Boolean> loadSubject) {
        this.dictionaryModel = dictionaryModel;
        this.lastChannelHash = new LastChannelHash(channelHash);
        this.loadSubject = loadSubject;

        // Страница
        Observable<Integer> pageStream = makeIncrementalPageStream(page, limit);

        // This field must be set before makeLimitStream and makeParamsStream run, because both
        // read incrementalPageStream.
        incrementalPageStream = pageStream;
        limitStream = makeLimitStream(page, limit);

        paramsStream = makeParamsStream();

        // concatMap runs one request at a time, in page order. Each response is paired with the
        // channel hash current when it arrives. It is dropped if no hash has been set yet, or if
        // the hash changes while the request is in flight.
        scheduleObservable = paramsStream
                .concatMap(
                        params -> {
                            loadSubject.onNext(true);
                            return scheduleModel.getSchedule_New(params).map(
                                    schedule -> new ScheduleLightViewParams(schedule, params)
                            ).withLatestFrom(
                                    lastChannelHash.updateObservable(),
                                    (scheduleLightViewParams, lastHash) -> new ImmutablePair<>(scheduleLightViewParams, lastHash)
                            ).first().takeUntil(
                                    lastChannelHash.updateObservable().skip(1)
                            );
                        }
                ).scan(
                        (acc, newPair) -> {
                            // A response for the same date and page as the accumulated one is not
                            // appended a second time.
                            boolean is_same_page = false;
                            if (acc.getLeft().params.date == newPair.getLeft().params.date && acc.getLeft().params.page == newPair.getLeft().params.page)
                                is_same_page = true;
                            boolean is_same_hash = false;
                            if (acc.getRight().equals(newPair.getRight())) {
                                is_same_hash = true;
                            }
                            // A different hash means another channel, so the accumulated list is
                            // discarded and this response starts over.
                            if (!is_same_hash) {
                                acc = newPair;
                            } else if (acc.getLeft().channelSchedule != null && newPair.getLeft().channelSchedule != null && !is_same_page) {
                                // Later pages of the same channel are appended to the list already
                                // emitted, so receivers of earlier emissions hold the same growing
                                // list.
                                acc.getLeft().channelSchedule.addAll(newPair.getLeft().channelSchedule);
                                acc.getLeft().params = newPair.getLeft().params;
                            } else if (acc.getLeft().channelSchedule == null && newPair.getLeft().channelSchedule != null) {
                                acc = newPair;
                            }
                            return acc;
                        }
                ).doOnNext(
                        pair -> lastChannelHash.saveLocally(pair.getRight())
                ).map(
                        pair -> pair.left
                );

        // Turns a request of params.limit items into the index of its last page in steps of limit.
        // For example, page 0 with params.limit 30 and limit 10 gives (1 * 30 / 10) - 1 = 2.
        maxPageStream = paramsStream.map(params -> ((params.page + 1) * params.limit / limit) - 1);
    }

    @Override
    protected void subscribeToDataStoreInternal(@NonNull CompositeSubscription compositeSubscription) {
        // Results are relayed through channelSubject, a PublishSubject, so subscribers of
        // getSchedule receive only later emissions.
        compositeSubscription.add(scheduleObservable.subscribe(channelSubject::onNext, Throwable::printStackTrace));
    }

    /**
     * Emits page numbers. A start ping passes only while lastPage equals initialPage. Each later
     * distinct hash resets the page to 0. The first more() yields page 0, and moreStream replays
     * it for a later hash. Each further more() yields the next page only if
     * hasMoreChannels_Schedule confirms it; otherwise that more() emits nothing.
     */
    private Observable<Integer> makeIncrementalPageStream(final int initialPage, final int limit) {

        final BehaviorSubject<Integer> lastPage = BehaviorSubject.create(initialPage);
        final BehaviorSubject<Integer> initialSubject = BehaviorSubject.create(initialPage);

        // Старт загрузки пропускается, только пока последняя страница равна начальной
        Observable<Boolean> loadTrigger = startLoadPing.withLatestFrom(lastPage, (ping, page) -> page == initialPage ? ping : false).filter(e -> e);

        // Собираем с обновлением хэша. A subscriber's first hash keeps the start page, because its
        // first request (see makeLimitStream) already covers it; each later hash resets it.
        return Observable.combineLatest(loadTrigger,
                lastChannelHash.updateObservable().distinctUntilChanged().publish(hash -> Observable.merge(
                        hash.take(1),
                        hash.skip(1).doOnNext(
                        newHash -> {
                            initialSubject.onNext(0);
                            lastPage.onNext(0);
                        }
                ))),
                (ping, hash) -> hash
        ).flatMap(
                references -> Observable.concat(
                        moreStream.map(more -> 0).first(),
                        moreStream.skip(1).withLatestFrom(lastPage, (more, page) -> page).flatMap(
                                last -> dictionaryModel.hasMoreChannels_Schedule(last + 1, limit).flatMap(
                                        // Увеличиваем страницу (если она крайняя, то Observable.never())
                                        hasMore -> {
                                            // Published before the check result is used, so
                                            // listeners learn when the last page has been reached.
                                            hasMoreSubject.onNext(hasMore);
                                            return hasMore ? Observable.just(1) : Observable.never();
                                        }
                                ).first()
                        ).scan(
                                (acc, page) -> acc + page
                        ).withLatestFrom(initialSubject, (page, initial) -> page + initial).doOnNext(
                                page -> lastPage.onNext(page)
                        ).distinctUntilChanged()
                ).takeUntil(
                        lastChannelHash.updateObservable().distinctUntilChanged().skip(1).doOnNext(
                                value -> {
                                    // A later hash change ends paging for the old channel. skip(1)
                                    // keeps the first hash from ending it at once.
                                    initialSubject.onNext(0);
                                    lastPage.onNext(0);
                                }
                        )
                )
        );
    }

    /**
     * The first request covers pages 0 to initialPage at once; for example, initialPage 2 with
     * limit 10 gives 30. Later pages use limit. skip(1) drops the mapped value for the first page
     * in favour of that start value.
     */
    private Observable<Integer> makeLimitStream(final int initialPage, final int limit) {
        return incrementalPageStream.map(
                page -> limit
        ).skip(1).startWith(initialPage != 0 ? limit * (initialPage + 1) : limit);
    }

    private Observable<ScheduleModel.Params> makeParamsStream() {
        // zip pairs each page with its own limit, as limitStream subscribes to the pages apart.
        return incrementalPageStream.zipWith(
                limitStream, (p, l) -> new ScheduleModel.Params(p, l, 0L, 0, null)
        );
    }

    public void startLoad() {
        startLoadPing.onNext(true);
    }

    public Observable<Integer> getMaxPage() {
        return maxPageStream;
    }

    public Observable<ScheduleLightViewParams> getSchedule() {
        return channelSubject;
    }

    public BehaviorSubject<Boolean> getHasMore() {
        return hasMoreSubject;
    }

    public void more() {
        moreStream.onNext(true);
    }

    public static class ScheduleLightViewParams {

        public List<ChannelSchedule> channelSchedule;
        public ScheduleModel.Params params;

        public ScheduleLightViewParams(List<ChannelSchedule> channelSchedule, ScheduleModel.Params params) {
            this.channelSchedule = channelSchedule;
            this.params = params;
        }
    }

    public void channelHash(long hash) {
        channelHash.onNext(hash);
    }
}
