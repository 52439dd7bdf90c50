/*
 * Supplies the TvizPeakSdkListener binding by passing each get() call to the module's
 * providePeakGlobalListener method and rejecting a null result.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ad.peak.TvizPeakSdkListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "RedundantCast",
        "rawtypes"
})
public final class ApplicationModule_ProvidePeakGlobalListenerFactory implements Factory<TvizPeakSdkListener> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidePeakGlobalListenerFactory(ApplicationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public TvizPeakSdkListener get() {
        // A null from the module method throws a NullPointerException with this message, so
        // callers never receive null.
        return Preconditions.checkNotNull(
                module.providePeakGlobalListener(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<TvizPeakSdkListener> create(ApplicationModule module) {
        return new ApplicationModule_ProvidePeakGlobalListenerFactory(module);
    }
}
