/*
 * Builds the paged, filtered schedule of one day for a screen. Calls to more(), genre(),
 * timeRangeFilter(), channelHash() and startLoad() feed subjects. Those become a page number and a
 * row limit, which are joined with the latest genre and time filter into ScheduleModel.Params and
 * loaded through ScheduleModel on the io scheduler. Pages are merged into one ScheduleViewParams
 * while filters and channel hash stay unchanged. A filter change requests page 0 again with a
 * widened limit, and a new channel hash starts paging over. Results reach getSchedule() only after
 * subscribeToDataStoreInternal has subscribed.
 */
package com.galvadex.telefm.viewmodel.schedule;

import android.support.annotation.NonNull;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.ui.schedule.LastChannelHash;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.viewmodel.ViewModelBase;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.ImmutableTriple;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Страница расписания одного дня.
 */
public class DayScheduleViewModel extends ViewModelBase {

    /**
     * Carries one loaded result together with the genre, time filter and request it was loaded
     * with; the scan in the constructor mutates one instance as pages arrive.
     */
    public static class ScheduleViewParams {
        public List<ChannelSchedule> channelSchedule;
        public Integer genreFilter;
        public TimeFilterRange timeFilter;

        public ScheduleViewParams(List<ChannelSchedule> channelSchedule, Integer genreFilter,
                                  TimeFilterRange timeFilter, ScheduleModel.Params params) {
            this.channelSchedule = channelSchedule;
            this.genreFilter = genreFilter;
            this.timeFilter = timeFilter;
            this.params = params;
        }

        public ScheduleModel.Params params;

        /**
         * Appends only channels whose id is not yet in the list, in incoming order, so an
         * overlapping page adds no duplicates; null or empty input leaves the list untouched.
         */
        public void addNewChannels (List<ChannelSchedule> newChannelSchedule) {
            if (newChannelSchedule==null || newChannelSchedule.size()==0)
                return;
            for (ChannelSchedule newChannel : newChannelSchedule)
            {
                if (!contains(newChannel.channel.id))
                    channelSchedule.add(newChannel);
            }
        }

        /**
         * Linear search by channel id, so each addNewChannels call costs one pass per incoming
         * channel; a null or empty list counts as not containing it.
         */
        private boolean contains (int channelId) {
            if (channelSchedule==null || channelSchedule.size() == 0)
                return false;
            for (ChannelSchedule channel : channelSchedule)
                if (channel.channel.id == channelId)
                    return true;
            return false;
        }
    }

    private DictionaryModel dictionaryModel;

    /**
     * These three subjects start empty, so the zip and withLatestFrom calls below wait until
     * genre() and timeRangeFilter() have each been called at least once.
     */
    private BehaviorSubject<Boolean> moreStream = BehaviorSubject.create();
    private BehaviorSubject<Integer> genreStream = BehaviorSubject.create();
    private BehaviorSubject<TimeFilterRange> timesStream = BehaviorSubject.create();
    /**
     * Starts at -1 and is handed to LastChannelHash, whose updateObservable is what the paging and
     * the scan compare.
     */
    private BehaviorSubject<Long> channelHash = BehaviorSubject.create((long)-1);
    private LastChannelHash lastChannelHash;

    /**
     * Starts true, is set by each hasMoreChannels_Schedule answer, and is set back to true when a
     * new channel hash resets paging.
     */
    private BehaviorSubject<Boolean> hasMoreSubject = BehaviorSubject.create(true);

    /**
     * Starts with a value, so the ping side of the first load is satisfied without calling
     * startLoad.
     */
    BehaviorSubject<Boolean> startLoadPing = BehaviorSubject.create(true);

    private PublishSubject<ScheduleViewParams> channelSubject = PublishSubject.create();
    private PublishSubject<Boolean> loadSubject;

    Observable<Integer> incrementalPageStream;
    Observable<Integer> pageStream;
    Observable<Integer> limitStream;
    Observable<Integer> maxPageStream;
    Observable<ScheduleModel.Params> paramsStream;
    Observable<ScheduleViewParams> scheduleObservable;

    String debug_date = "";
    /**
     * Row limit used for page requests: the plain limit, or widened to cover every page up to
     * initialPage when restoring.
     */
    private int currentLimit = 0;
    private int basePageSize = 0;

    public DayScheduleViewModel(ScheduleModel scheduleModel, DictionaryModel dictionaryModel, long date,
                                int initialPage, int limit, int currentLimit, PublishSubject<Boolean> loadSubject) {
        this.dictionaryModel = dictionaryModel;
        this.lastChannelHash = new LastChannelHash(channelHash);
        this.loadSubject = loadSubject;

        debug_date = DateUtils.getCorrectedDate("MMdd", date);
        // Restoring page 2 with a currentLimit of 20 gives 3*20 = 60, so page 0 at that size holds
        // the three pages already shown.
        if (initialPage > 0)
            this.currentLimit = (initialPage+1)*currentLimit;
        else
            this.currentLimit = limit;

        // Order matters: pageStream and limitStream read incrementalPageStream, and paramsStream
        // reads both of them, so each must exist before the next is built.
        incrementalPageStream = makeIncrementalPageStream(initialPage, this.currentLimit, date);
        pageStream = makePageStream(date);
        limitStream = makeLimitStream(initialPage, this.currentLimit, date);
        paramsStream = makeParamsStream(date);

        // switchMap drops an in-flight load when newer params arrive. Each load signals
        // loadSubject, zips the schedule with the current genre and time filter, attaches the
        // latest channel hash and keeps only the first combination. It is cut off if the genre,
        // the time filter key or the channel hash changes after it started.
        scheduleObservable = paramsStream.observeOn(Schedulers.io())
                .switchMap(params ->
                        {
                            this.loadSubject.onNext(true);
                            return Observable.zip(scheduleModel.getSchedule_New(params), genreStream, timesStream,
                                (ChannelSchedules, genreFilter, timeFilter) -> {
                                    return new ScheduleViewParams(ChannelSchedules, genreFilter, timeFilter, params);
                                }).subscribeOn(Schedulers.io()).withLatestFrom(lastChannelHash.updateObservable(), (acc, hash) -> new ImmutablePair<>(acc,hash)).first()
                                    .takeUntil(Observable.merge(genreStream.distinctUntilChanged().skip(1),
                                            timesStream.distinctUntilChanged(timeFilterRange -> TimeFilterRange.getKeySelector(timeFilterRange)).skip(1),
                                            lastChannelHash.updateObservable().skip(1)));
                        }
                )
                // appends a new page to the accumulated list while filters and channel hash stay the same
                .scan((acc,newTriple) -> {
                    // Time filters count as equal if both are null or isSameTime holds, and the
                    // hash check likewise treats two nulls as equal. When everything matches but
                    // the page is the same or the new list is null, the accumulated result is kept
                    // as it was.
                    boolean is_same_time = acc.getLeft().timeFilter == null ? (newTriple.getLeft().timeFilter == null) :
                                        acc.getLeft().timeFilter.isSameTime(newTriple.getLeft().timeFilter);
                    boolean is_same_page = acc.getLeft().params.date == newTriple.getLeft().params.date &&
                            acc.getLeft().params.page == newTriple.getLeft().params.page;
                    boolean is_same_genre = acc.getLeft().genreFilter == newTriple.getLeft().genreFilter;
                    boolean is_same_hash = acc.getRight() == null ? (newTriple.getRight() == null) :
                                        acc.getRight().equals(newTriple.getRight());
                    if (is_same_genre && is_same_time && is_same_hash) {
                        if (acc.getLeft().channelSchedule != null && newTriple.getLeft().channelSchedule != null &&
                                !is_same_page) {
                            acc.getLeft().addNewChannels(newTriple.getLeft().channelSchedule);
                            acc.getLeft().params = newTriple.getLeft().params;
                        } else if (acc.getLeft().channelSchedule == null && newTriple.getLeft().channelSchedule != null)
                            acc = newTriple;
                    } else
                        acc = newTriple;
                    return acc;
                })
                .doOnNext(triple -> lastChannelHash.saveLocally(triple.getRight()))
                .map(triple -> triple.getLeft());

        // Uses the constructor parameter currentLimit rather than the widened field, so maxPage
        // counts pages of the unwidened size.
        basePageSize = initialPage > 0 ? currentLimit : limit;
        maxPageStream = paramsStream
                .map(params -> {
                    // Number of the last page this result covers, in units of the base page size. With
                    // currentLimit 20, a widened request of page 0 and limit 60 gives 1*60/20-1 =
                    // 2; a plain request of page 3 and limit 20 gives 3.
                    int lastPage = (params.page + 1) * params.limit / basePageSize - 1;
                    return lastPage;
                });
    }

    @Override
    protected void subscribeToDataStoreInternal(@NonNull CompositeSubscription compositeSubscription) {
        // Results are forwarded into channelSubject, so getSchedule subscribers receive only what
        // arrives while this subscription is active; an error is printed and ends the stream.
        compositeSubscription.add(scheduleObservable
                .subscribe(
                        result -> channelSubject.onNext(result), Throwable::printStackTrace));
    }

    public Observable<ScheduleViewParams> getSchedule() {
        return channelSubject;
    }

    public BehaviorSubject<Boolean> getHasMore() {
        return hasMoreSubject;
    }

    public Observable<Integer> getMaxPage() {
        return maxPageStream;
    }

    public void genre(int id) {
        genreStream.onNext(id);
    }

    public void timeRangeFilter(TimeFilterRange timeFilterRange) {
        timesStream.onNext(timeFilterRange);
    }

    /**
     * The first call requests page 0; later calls ask whether a next page exists before advancing.
     */
    public void more() {
        moreStream.onNext(true);
    }

    public void channelHash (long hash) {
        channelHash.onNext(hash);
    }

    /**
     * Each page number is paired with the latest limit, time filter and distinct genre. A page
     * emitted before a limit, a time filter and a genre have all been seen is dropped by
     * withLatestFrom, and no request is made.
     */
    private Observable<ScheduleModel.Params> makeParamsStream(long date) {
        return pageStream
                .withLatestFrom(limitStream,
                        (page, limit) -> new ImmutablePair<>(page, limit))
                .withLatestFrom(timesStream,
                        (pageAndLimit, times) -> new ImmutableTriple<>(pageAndLimit.left, pageAndLimit.right, times))
                .withLatestFrom(genreStream.distinctUntilChanged(),
                        (pageAndLimitAndTimes, g) -> new ScheduleModel.Params(pageAndLimitAndTimes.left, pageAndLimitAndTimes.middle,
                                date, g, pageAndLimitAndTimes.right));
    }

    /**
     * Emits the limit at once, and incremental pages never change it. After a genre or time filter
     * change (the first value of each is skipped), if a page above zero has been seen, it emits
     * (last + 1) * limit so that reloading page 0 covers all shown pages; last 2 with limit 20
     * gives 60.
     */
    private Observable<Integer> makeLimitStream(int initialPage, int limit, long date) {
        return Observable.merge(
                incrementalPageStream
                        .map(ping -> limit)
                        .skip(1)
                        .startWith(limit),
                genreStream
                        .distinctUntilChanged()
                        .skip(1)
                        .withLatestFrom(
                                incrementalPageStream
                                        .filter(last -> last > 0),
                                (genre, last) -> (last + 1) * limit),
                timesStream
                        .distinctUntilChanged(timeFilterRange -> TimeFilterRange.getKeySelector(timeFilterRange))
                        .skip(1)
                        .withLatestFrom(
                                incrementalPageStream
                                        .filter(last -> last > 0),
                                (times, last) -> (last + 1) * limit)
        );
    }

    /**
     * Any genre or time filter value after the first maps to page 0, even a repeated genre, since
     * only the limit stream filters out repeats.
     */
    private Observable<Integer> makePageStream(long date) {
        return Observable.merge(
                incrementalPageStream,
                genreStream
                        .map(genre -> 0)
                        .skip(1),
                timesStream
                        .map(timeFilterRange -> 0)
                        .skip(1)
        );
    }

    /**
     * The ping passes only while lastPage still equals initialPage; see makeIncrementalPageStream.
     */
    public void startLoad () {
        startLoadPing.onNext(true);
    }

    private Observable<Integer> makeIncrementalPageStream(int initialPage, int limit, long date) {
        // lastPage holds the page last reached, and initialSubject is the offset added to counted
        // pages; each new channel hash resets both to 0.
        BehaviorSubject<Integer> lastPage = BehaviorSubject.create(initialPage);
        BehaviorSubject<Integer> initialSubject = BehaviorSubject.create(initialPage);

        return
                Observable.combineLatest(startLoadPing.withLatestFrom(lastPage, (ping, page) -> (page==initialPage ? ping : false)).filter(b -> b),
                lastChannelHash.updateObservable()
                        .distinctUntilChanged()
                        .doOnNext(hash -> {
                            initialSubject.onNext(0);
                            lastPage.onNext(0);
                        }),
                        (ping, hash) -> hash)
                        .flatMap(hash -> {
                            // The first more() yields page 0. Each later more() asks the
                            // dictionary whether page last + 1 exists at this limit, publishes the
                            // answer to hasMoreSubject, and advances only on true; a false answer
                            // never emits, so that request stops there. The scan counts advances
                            // as 1, 2, 3, adds the offset from initialSubject and stores the
                            // result in lastPage; with offset 0, the second more() gives page 1.
                            return Observable.concat(
                                        moreStream
                                                .map(more -> 0)
                                                .first(),
                                        moreStream
                                                .skip(1)
                                                .withLatestFrom(lastPage, (more, page) -> page)
                                                .flatMap(last -> {
                                                    return dictionaryModel.hasMoreChannels_Schedule(last + 1, limit)
                                                            .flatMap(hasMore -> {
                                                                hasMoreSubject.onNext(hasMore);
                                                                return hasMore ? Observable.just(1) : Observable.never();
                                                            })
                                                            .first();
                                                })
                                                .scan((acc, l) -> acc + 1)
                                                .withLatestFrom(initialSubject, (page, initial) -> page+initial)
                                                .doOnNext(page -> lastPage.onNext(page))
                                                .distinctUntilChanged()
                                    )
                                    .takeUntil(
                                            lastChannelHash
                                                    .updateObservable()
                                                    .distinctUntilChanged()
                                                    .skip(1)
                                                    .doOnNext(ping -> {
                                                        // The sequence ends when the hash stream yields a
                                                        // value after the first one it saw, and paging state
                                                        // is reset so the next sequence starts from page 0
                                                        // with more pages assumed.
                                                        initialSubject.onNext(0);
                                                        lastPage.onNext(0);
                                                        hasMoreSubject.onNext(true);
                                                    })
                                    );
                        });
    }

    // The base page size, the unit of getMaxPage, so a restore reloads (maxPage + 1) pages of it.
    public int getCurrentLimit () {return basePageSize;}
}
