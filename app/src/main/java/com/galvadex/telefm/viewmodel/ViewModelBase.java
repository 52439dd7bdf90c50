package com.galvadex.telefm.viewmodel;

import android.support.annotation.NonNull;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the view models: subscribeToDataStore opens a fresh set of subscriptions, which the
 * subclass fills in subscribeToDataStoreInternal, and unsubscribeFromDataStore releases them. The
 * fragment calls the pair once per view.
 */
public abstract class ViewModelBase {
    private CompositeSubscription subscription;

    public void subscribeToDataStore() {
        unsubscribeFromDataStore();
        subscription = new CompositeSubscription();
        subscribeToDataStoreInternal(subscription);
    }

    public void unsubscribeFromDataStore() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    protected abstract void subscribeToDataStoreInternal(@NonNull CompositeSubscription compositeSubscription);
}
