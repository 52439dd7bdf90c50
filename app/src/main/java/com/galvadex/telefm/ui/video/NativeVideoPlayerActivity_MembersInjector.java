package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

/**
 * Fills NativeVideoPlayerActivity's exceptionManager and networkState fields from two providers.
 * injectMembers sets both at once, and the static inject methods set one field each. Until one of
 * them runs on an instance, that instance's fields stay null.
 */
public final class NativeVideoPlayerActivity_MembersInjector implements MembersInjector<NativeVideoPlayerActivity> {
    private final Provider<ExceptionManager> exceptionManagerProvider;

    private final Provider<Observable<Boolean>> networkStateProvider;

    public NativeVideoPlayerActivity_MembersInjector(
            Provider<ExceptionManager> exceptionManagerProvider,
            Provider<Observable<Boolean>> networkStateProvider) {
        // These asserts only check when assertions are enabled. Otherwise a null provider shows up
        // as an exception at get().
        assert exceptionManagerProvider != null;
        this.exceptionManagerProvider = exceptionManagerProvider;
        assert networkStateProvider != null;
        this.networkStateProvider = networkStateProvider;
    }

    public static MembersInjector<NativeVideoPlayerActivity> create(
            Provider<ExceptionManager> exceptionManagerProvider,
            Provider<Observable<Boolean>> networkStateProvider) {
        return new NativeVideoPlayerActivity_MembersInjector(exceptionManagerProvider, networkStateProvider);
    }

    @Override
    public void injectMembers(NativeVideoPlayerActivity instance) {
        // A null activity is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.exceptionManager = exceptionManagerProvider.get();
        instance.networkState = networkStateProvider.get();
    }

    /**
     * Sets one field from a fresh get() without a null check, so a null instance fails at the
     * field write.
     */
    public static void injectExceptionManager(
            NativeVideoPlayerActivity instance,
            Provider<ExceptionManager> exceptionManagerProvider) {
        instance.exceptionManager = exceptionManagerProvider.get();
    }

    public static void injectNetworkState(
            NativeVideoPlayerActivity instance,
            Provider<Observable<Boolean>> networkStateProvider) {
        instance.networkState = networkStateProvider.get();
    }
}
