package com.galvadex.telefm.ui.base;

import com.galvadex.telefm.injection.ActivityComponent;
import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment of the screens: the host activity's injection component, and Rx subscriptions
 * dropped on stop (the fragment twin of FragmentDialogBase).
 */
public class FragmentBase extends RxFragment {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected ActivityComponent getActivityComponent() {
        return ((ActivityComponentProvider) getActivity()).getActivityComponent();
    }

    @Override
    public void onStop() {
        super.onStop();
        //unsubscribeAll
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
