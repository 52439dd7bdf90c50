/*
 * Declares a source that emits Provider objects as an rx Observable.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.pojo.providers.Provider;

import rx.Observable;

public interface ProviderProvider {
    Observable<Provider> provideProvider();
}
