/*
 * Fetches sponsor banners over a Retrofit API, run through a shared RoboSpice manager, and exposes
 * the results as RxJava Observables. Each public method first calls init to load the shared
 * manager into a field. It then passes schedule a function that calls one API method. schedule
 * wraps that function in a Request, runs it when someone subscribes, and hands the subscriber
 * either the result or null. Every request sends the device id, the device type, the city
 * preference and the value of gaidPreference.
 */
package com.galvadex.telefm.model;

import android.content.Context;

import com.galvadex.SoundLib;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

public class SponsorModel extends ModelBase {
    /**
     * City id preference, read again on every request, so a changed city applies to the next call.
     */
    private IntPreference cityId;
    private CacheStringPreference gaidPreference;
    /**
     * Filled by init, not by the constructor; schedule checks it for null before running a
     * request.
     */
    private SpiceManager sponsorSpiceManager;

    public SponsorModel(IntPreference cityId, CacheStringPreference gaidPreference) {
        this.cityId = cityId;
        this.gaidPreference = gaidPreference;
    }

    /**
     * The first call anywhere in the app creates and starts the shared manager; later calls return
     * the same instance.
     */
    private void init() {
        sponsorSpiceManager = SponsorSpiceManagerProvider.getInstance().getSpiceManager();
    }

    public Observable<List<Banner>> getBanners() {
        // init must run before schedule, because the observable built there reads
        // sponsorSpiceManager when it is subscribed.
        init();
        return schedule(new Func1<SponsorApiInterface, SponsorApiInterface.RawBanners>() {
            @Override
            public SponsorApiInterface.RawBanners call(SponsorApiInterface sponsorApiInterface) {
                // The same device id fills both of the first two parameters; the platform is sent
                // as the literal "android".
                return sponsorApiInterface.getSponsorBanners(
                        SoundLib.getInstance().getDeviceId(),
                        SoundLib.getInstance().getDeviceId(),
                        "android",
                        EnvUtils.getDeviceType(),
                        cityId.get(),
                        gaidPreference.get());
            }
        }, SponsorApiInterface.RawBanners.class)
                .map(new Func1<SponsorApiInterface.RawBanners, List<Banner>>() {
                    @Override
                    public List<Banner> call(SponsorApiInterface.RawBanners rawBanners) {
                        // RawBanners is returned unchanged as a List<Banner>, so this map only
                        // changes the declared element type.
                        return rawBanners;
                    }
                });
    }

    /**
     * Sends the same request fields as getBanners plus bannerId, through checkSponsorBanners, and
     * returns the banner list the server sends back.
     */
    public Observable<List<Banner>> checkBanner(final int bannerId) {
        init();
        Timber.d("DBGBNRR SponsorModel checkBanner: bannerId --- " + bannerId);
        return schedule(new Func1<SponsorApiInterface, SponsorApiInterface.RawBanners>() {
            @Override
            public SponsorApiInterface.RawBanners call(SponsorApiInterface sponsorApiInterface) {
                return sponsorApiInterface.checkSponsorBanners(
                        SoundLib.getInstance().getDeviceId(),
                        SoundLib.getInstance().getDeviceId(),
                        "android",
                        EnvUtils.getDeviceType(),
                        cityId.get(),
                        bannerId,
                        gaidPreference.get());
            }
        }, SponsorApiInterface.RawBanners.class)
                .map(new Func1<SponsorApiInterface.RawBanners, List<Banner>>() {
                    @Override
                    public List<Banner> call(SponsorApiInterface.RawBanners rawBanners) {
                        return rawBanners;
                    }
                });
    }

    /**
     * Nothing runs until subscription, and each subscription starts a new request. The subscriber
     * only ever gets onNext: one value on success, or null on failure. It never gets onCompleted
     * or onError.
     */
    private <T> Observable<T> schedule(final Func1<SponsorApiInterface, T> dataRetriever, final Class<T> processedClass) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                // If the manager is null, the subscriber receives nothing at all.
                if (sponsorSpiceManager != null) {
                    final Request<T> request = new Request<>(processedClass, dataRetriever);
                    sponsorSpiceManager.execute(request, new RequestListener<T>() {
                        @Override
                        public void onRequestFailure(SpiceException error) {
                            // A failure is logged and then reported as a null value, so callers
                            // must treat null as meaning no banners.
                            Timber.e(error.getMessage());
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(null);
                            }
                        }

                        @Override
                        public void onRequestSuccess(T result) {
                            // The isUnsubscribed check drops results that arrive after the caller
                            // has unsubscribed.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(result);
                            }
                        }
                    });
                }
            }
        });
    }

    private Context getContext() {
        return TvizApp.getApp().getApplicationContext();
    }

    /**
     * Adapts an Rx-style function to RoboSpice: the function receives the Retrofit proxy for
     * SponsorApiInterface, and whatever it returns becomes the request result.
     */
    protected static class Request<T> extends RetrofitSpiceRequest<T, SponsorApiInterface> {
        private Func1<SponsorApiInterface, T> dataRetriever;

        public Request(Class<T> clazz, Func1<SponsorApiInterface, T> dataRetriever) {
            super(clazz, SponsorApiInterface.class);
            this.dataRetriever = dataRetriever;
        }

        @Override
        public T loadDataFromNetwork() throws Exception {
            // getService supplies the API proxy that RoboSpice created for SponsorApiInterface,
            // and dataRetriever makes the actual call on it.
            return dataRetriever.call(getService());
        }
    }
}
