/*
 * A dialog fragment base that clears its Rx subscriptions when stopped. It keeps its dialog in a
 * shared collection under a key made from a random UUID per instance. The dialog is registered
 * only when a subclass calls onDialogCreated, and it is unregistered in onDestroy.
 */
package com.galvadex.telefm.ui.base;

import android.app.Dialog;
import android.support.annotation.CallSuper;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import java.util.UUID;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FragmentDialogBase extends RxDialogFragment {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String uuid = UUID.randomUUID().toString();

    /**
     * Casts the host activity, so the host must implement ActivityComponentProvider or a
     * ClassCastException follows.
     */
    protected ActivityComponent getActivityComponent() {
        return ((ActivityComponentProvider) getActivity()).getActivityComponent();
    }

    @Override
    public void onStop() {
        super.onStop();
        //unsubscribeAll
        if (subscriptions.hasSubscriptions()) {
            // clear unsubscribes and removes the subscriptions but leaves the composite usable.
            // Subscriptions added after a restart are therefore still tracked.
            subscriptions.clear();
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // This key must match the one built in onDialogCreated, or the registration is left
        // behind.
        DialogAppCollection.getInstance().unregisterDialog(uuid + "Dialog");
    }

    @Deprecated
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }


    protected void onDialogCreated(Dialog dialog) {
        // registered under a key unique to this fragment instance
        DialogAppCollection.getInstance().registerDialog(uuid + "Dialog", dialog);
    }
}
