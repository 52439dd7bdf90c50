/*
 * Base class for models that turn a RoboSpice request against BackendApiInterface into an RxJava
 * Observable delivered on the Android main thread. A subclass passes a function that calls the
 * Retrofit service. schedule wraps that function in a Request and runs it through the shared
 * SpiceManager with the given CacheParams. On failure it asks the ExceptionManager whether the
 * error is handled: if not, it emits null; if so, it waits for networkState to report a connection
 * and runs the same request again. noThrowableSchedule does the same work but passes errors
 * straight to the subscriber, and both reset the exception handlers after each successful request.
 */
package com.galvadex.telefm.model;

import android.util.Log;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.net.NetUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public abstract class SpiceModel extends ModelBase {

    static {
        //выставляем Ln для вывода на экран лога robospice
        Ln.getConfig().setLoggingLevel(Log.VERBOSE);
    }

    /**
     * Requests run on this manager only when a returned Observable is subscribed, not when
     * schedule is called; the started check logged in schedule happens when the Observable is
     * built.
     */
    protected SpiceManager spiceManager;
    /**
     * Emits connectivity changes; after a handled error schedule keeps only true values and
     * re-runs the request for each one.
     */
    protected Observable<Boolean> networkState;
    /**
     * Decides through notifyHandlers whether a failure can be recovered from, and is reset after
     * every successful request.
     */
    protected ExceptionManager exceptionManager;

    public SpiceModel(SpiceManager spiceManager, Observable<Boolean> networkState, ExceptionManager exceptionManager) {
        this.spiceManager = spiceManager;
        this.networkState = networkState;
        this.exceptionManager = exceptionManager;
    }

    /**
     * Shortcut with a timeout of -1 and no tag, which reach SpiceManager.execute as the cache
     * duration and cache key.
     */
    protected <T> Observable<T> schedule(final Func1<BackendApiInterface, T> rawDataRetriever,
                                         final Class<T> rawClass) {
        return schedule(rawDataRetriever, rawClass, new CacheParams(-1L));
    }

    /**
     * Builds a cold Observable: each subscription executes a new request, because the work sits
     * inside Observable.create rather than running here. Success delivers the value with onNext
     * only, and this code never calls onCompleted on the stream.
     */
    protected <T> Observable<T> schedule(final Func1<BackendApiInterface, T> dataRetriever,
                                         final Class<T> processedClass,
                                         final SpiceModel.CacheParams cacheParams) {
        Timber.d("spiceManager is started: " + spiceManager.isStarted());
        final Observable<T> result = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                Timber.d("spiceManager with id:" + System.identityHashCode(SpiceModel.this.spiceManager) + " .execute: " + processedClass.getSimpleName());
                SpiceModel.this.spiceManager.execute(new Request<T>(processedClass) {
                    @Override
                    public T loadDataFromNetwork() throws Exception {
                        Timber.d("call loadDataFromNetwork");
                        // getService returns the Retrofit proxy for BackendApiInterface fixed by
                        // Request, and this runs inside the SpiceManager rather than on the
                        // subscriber's thread.
                        return dataRetriever.call(getService());
                    }
                }, cacheParams.tag, cacheParams.timeout, new RequestListener<T>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Timber.e(spiceException.getMessage()); // каждый запрос, который кончился неудачей, протоколируем в логе
                        Timber.d("!subscriber.isUnsubscribed(): 2 " + !subscriber.isUnsubscribed());
                        // Checked so that no error is sent to a subscriber that has already
                        // unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            // When the device is offline, the SpiceException is replaced by a
                            // plain Throwable, so the handlers see a network message instead of
                            // the request failure.
                            if (!NetUtils.isOnline(TvizApp.getApp().getApplicationContext())) {
                                subscriber.onError(new Throwable("Network is not available"));
                            } else {
                                subscriber.onError(spiceException);
                            }
                        }
                    }

                    @Override
                    public void onRequestSuccess(T t) {
                        if (t != null) Timber.d("onRequestSuccess: " + t.getClass());
                        Timber.d("!subscriber.isUnsubscribed(): 3 " + !subscriber.isUnsubscribed());
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(t);
                        }
                        // Runs even when the subscriber is gone, so any successful response clears
                        // the exception handler state.
                        exceptionManager.notifyHandlersReset();
                    }
                });
            }
        });

        // observeOn comes before onErrorResumeNext, so notifyHandlers and the retry decision run
        // on the main thread.
        return result.compose(upstream -> upstream
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    Observable<T> result1;
                    if (!exceptionManager.notifyHandlers(throwable)) {        //если исключение не удалось обработать, ждать нечего, отдаём null
                        Timber.e(throwable, "not manageable exception");
                        // Observable.just(null) emits a single null and completes, so callers of
                        // schedule must accept null as the outcome of an unhandled error.
                        result1 = Observable.just(null);
                    } else {
                        // после восстановления сети повторяем запрос
                        Timber.e(throwable, "manageable");
                        // flatMap starts a fresh schedule for every true value, so two reconnect
                        // events after one handled error give two requests; the recursive call
                        // carries the same error handling again.
                        result1 = networkState
                                .filter(connected -> connected)
                                .flatMap(ignored -> schedule(dataRetriever, processedClass, cacheParams));
                    }
                    return  result1;
                }));
    }

    /**
     * Same defaults as the short schedule: a timeout of -1 and no cache tag.
     */
    protected <T> Observable<T> noThrowableSchedule(final Func1<BackendApiInterface, T> rawDataRetriever,
                                                    final Class<T> rawClass) {
        return noThrowableSchedule(rawDataRetriever, rawClass, new CacheParams(-1L));
    }

    /**
     * Unlike schedule, there is no offline check and no onErrorResumeNext: the SpiceException
     * reaches the subscriber's onError on the main thread and the stream ends there.
     */
    protected <T> Observable<T> noThrowableSchedule(final Func1<BackendApiInterface, T> dataRetriever,
                                                    final Class<T> processedClass,
                                                    final CacheParams cacheParams) {
        Timber.d("spiceManager is started: " + spiceManager.isStarted());
        final Observable<T> result = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                Timber.d("spiceManager with id:" + System.identityHashCode(SpiceModel.this.spiceManager) + " .execute: " + processedClass.getSimpleName());
                SpiceModel.this.spiceManager.execute(new Request<T>(processedClass) {
                    @Override
                    public T loadDataFromNetwork() throws Exception {
                        Timber.d("call loadDataFromNetwork");
                        return dataRetriever.call(getService());
                    }
                }, cacheParams.tag, cacheParams.timeout, new RequestListener<T>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Timber.e(spiceException.getMessage()); // каждый запрос, который кончился неудачей, протоколируем в логе
                        Timber.d("!subscriber.isUnsubscribed(): 2 " + !subscriber.isUnsubscribed());
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(spiceException);
                        }
                    }

                    @Override
                    public void onRequestSuccess(T t) {
                        Timber.d("!subscriber.isUnsubscribed(): 3 " + !subscriber.isUnsubscribed());
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(t);
                        }
                        exceptionManager.notifyHandlersReset();
                    }
                });
            }
        });
        return result.compose(upstream -> upstream
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Fixes the Retrofit service type to BackendApiInterface, so getService in the anonymous
     * subclasses returns that interface; loadDataFromNetwork is still left to them.
     */
    protected abstract static class Request<T> extends RetrofitSpiceRequest<T, BackendApiInterface> {

        public Request(Class<T> clazz) {
            super(clazz, BackendApiInterface.class);
        }
    }

    /**
     * Plain holder whose timeout and tag go to SpiceManager.execute as the cache duration and
     * cache key; the one-argument constructor leaves tag null.
     */
    protected static class CacheParams {
        public long timeout;
        public String tag;

        public CacheParams(long timeout, String tag) {
            super();
            this.timeout = timeout;
            this.tag = tag;
        }

        public CacheParams(long timeout) {
            super();
            this.timeout = timeout;
        }
    }
}
