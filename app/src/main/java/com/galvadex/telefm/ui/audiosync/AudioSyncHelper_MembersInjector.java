/*
 * Sets an AudioSyncHelper's autoDetermine field from a BooleanPreference provider. injectMembers
 * rejects a null helper, then takes a value from the provider on every call. The static
 * injectAutoDetermine does the same without the null check. The constructor checks the provider
 * for null only through an assert, which runs only when assertions are enabled.
 */
package com.galvadex.telefm.ui.audiosync;

import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioSyncHelper_MembersInjector implements MembersInjector<AudioSyncHelper> {
    private final Provider<BooleanPreference> autoDetermineProvider;

    public AudioSyncHelper_MembersInjector(Provider<BooleanPreference> autoDetermineProvider) {
        assert autoDetermineProvider != null;
        this.autoDetermineProvider = autoDetermineProvider;
    }

    public static MembersInjector<AudioSyncHelper> create(Provider<BooleanPreference> autoDetermineProvider) {
        return new AudioSyncHelper_MembersInjector(autoDetermineProvider);
    }

    @Override
    public void injectMembers(AudioSyncHelper instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.autoDetermine = autoDetermineProvider.get();
    }

    public static void injectAutoDetermine(AudioSyncHelper instance, Provider<BooleanPreference> autoDetermineProvider) {
        instance.autoDetermine = autoDetermineProvider.get();
    }
}
