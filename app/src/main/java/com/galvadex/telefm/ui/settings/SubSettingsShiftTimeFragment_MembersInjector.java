/*
 * Fills the fragment's two injected fields, the reload subject and the channel model, from
 * providers held since construction. injectMembers needs a non-null fragment and asks each
 * provider for one value per call. The static methods set one field each, for callers injecting
 * members separately.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.ChannelModel;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class SubSettingsShiftTimeFragment_MembersInjector
        implements MembersInjector<SubSettingsShiftTimeFragment> {
    private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
    private final Provider<ChannelModel> channelModelProvider;

    public SubSettingsShiftTimeFragment_MembersInjector(
            Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
            Provider<ChannelModel> channelModelProvider) {
        // The asserts only take effect when assertions are enabled, so a null provider may
        // otherwise go unnoticed until injection.
        assert signalToReloadScheduleProvider != null;
        this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
        assert channelModelProvider != null;
        this.channelModelProvider = channelModelProvider;
    }

    public static MembersInjector<SubSettingsShiftTimeFragment> create(
            Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
            Provider<ChannelModel> channelModelProvider) {
        return new SubSettingsShiftTimeFragment_MembersInjector(
                signalToReloadScheduleProvider, channelModelProvider);
    }

    @Override
    public void injectMembers(SubSettingsShiftTimeFragment instance) {
        if (instance == null) {
            // Fails with a clear message before any field is touched.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The subject comes from the provider on each call, so whether this fragment and the
        // schedule's listeners share one subject depends on the provider's scope.
        instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
        instance.channelModel = channelModelProvider.get();
    }

    public static void injectSignalToReloadSchedule(
            SubSettingsShiftTimeFragment instance,
            Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
        instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    }

    /**
     * Replaces only channelModel, leaving signalToReloadSchedule as it was.
     */
    public static void injectChannelModel(
            SubSettingsShiftTimeFragment instance, Provider<ChannelModel> channelModelProvider) {
        instance.channelModel = channelModelProvider.get();
    }
}
