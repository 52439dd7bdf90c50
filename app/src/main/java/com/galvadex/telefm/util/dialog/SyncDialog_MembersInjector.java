/*
 * Fills a SyncDialog's three fields (channelModel, navigationController, autoDetermine) from the
 * three Providers given at construction. injectMembers asks each Provider once per call and writes
 * the results straight into the instance's fields, so those fields must be reachable from this
 * package. The static inject methods set one field at a time, each using a Provider passed in for
 * that call.
 */
package com.galvadex.telefm.util.dialog;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncDialog_MembersInjector implements MembersInjector<SyncDialog> {
    private final Provider<ChannelModel> channelModelProvider;
    private final Provider<NavigationController> navigationControllerProvider;
    private final Provider<BooleanPreference> autoDetermineProvider;

    public SyncDialog_MembersInjector(
            Provider<ChannelModel> channelModelProvider,
            Provider<NavigationController> navigationControllerProvider,
            Provider<BooleanPreference> autoDetermineProvider) {
        // These asserts only run when assertions are enabled; without them a null Provider is
        // stored as is and throws NullPointerException from get() at the first injectMembers call.
        assert channelModelProvider != null;
        this.channelModelProvider = channelModelProvider;
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
        assert autoDetermineProvider != null;
        this.autoDetermineProvider = autoDetermineProvider;
    }

    public static MembersInjector<SyncDialog> create(
            Provider<ChannelModel> channelModelProvider,
            Provider<NavigationController> navigationControllerProvider,
            Provider<BooleanPreference> autoDetermineProvider) {
        return new SyncDialog_MembersInjector(
                channelModelProvider, navigationControllerProvider, autoDetermineProvider);
    }

    @Override
    public void injectMembers(SyncDialog instance) {
        // A null instance is rejected before any Provider is asked, so no get() runs for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.channelModel = channelModelProvider.get();
        instance.navigationController = navigationControllerProvider.get();
        instance.autoDetermine = autoDetermineProvider.get();
    }

    public static void injectChannelModel(
            SyncDialog instance, Provider<ChannelModel> channelModelProvider) {
        // Each call asks the Provider again, so a Provider that hands out new objects gives a new
        // one on every call.
        instance.channelModel = channelModelProvider.get();
    }

    public static void injectNavigationController(
            SyncDialog instance, Provider<NavigationController> navigationControllerProvider) {
        instance.navigationController = navigationControllerProvider.get();
    }

    public static void injectAutoDetermine(
            SyncDialog instance, Provider<BooleanPreference> autoDetermineProvider) {
        instance.autoDetermine = autoDetermineProvider.get();
    }
}
