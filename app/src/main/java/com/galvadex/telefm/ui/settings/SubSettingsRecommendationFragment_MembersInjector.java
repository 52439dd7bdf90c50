/*
 * Fills the two injected fields of SubSettingsRecommendationFragment from providers. injectMembers
 * needs a non-null fragment and asks each provider for one value per call. The static inject
 * methods set a single field each, for callers that inject one member at a time. The providers are
 * kept as given and are not asked for values until injection time.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsRecommendationFragment_MembersInjector
        implements MembersInjector<SubSettingsRecommendationFragment> {
    private final Provider<RecommendationModel> recommendationModelProvider;
    private final Provider<BooleanPreference> showRecommendationProvider;

    /**
     * The null checks are plain asserts, so they run only when assertions are enabled in the JVM.
     */
    public SubSettingsRecommendationFragment_MembersInjector(
            Provider<RecommendationModel> recommendationModelProvider,
            Provider<BooleanPreference> showRecommendationProvider) {
        assert recommendationModelProvider != null;
        this.recommendationModelProvider = recommendationModelProvider;
        assert showRecommendationProvider != null;
        this.showRecommendationProvider = showRecommendationProvider;
    }

    /**
     * Only wraps the constructor, so the same null rules apply to both providers.
     */
    public static MembersInjector<SubSettingsRecommendationFragment> create(
            Provider<RecommendationModel> recommendationModelProvider,
            Provider<BooleanPreference> showRecommendationProvider) {
        return new SubSettingsRecommendationFragment_MembersInjector(
                recommendationModelProvider, showRecommendationProvider);
    }

    @Override
    public void injectMembers(SubSettingsRecommendationFragment instance) {
        if (instance == null) {
            // Fails at once with a clear message rather than at the first field write.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether fragments share one model depends on the
        // provider's scope.
        instance.recommendationModel = recommendationModelProvider.get();
        instance.showRecommendation = showRecommendationProvider.get();
    }

    public static void injectRecommendationModel(
            SubSettingsRecommendationFragment instance,
            Provider<RecommendationModel> recommendationModelProvider) {
        instance.recommendationModel = recommendationModelProvider.get();
    }

    /**
     * Sets only the preference field, leaving recommendationModel as it was.
     */
    public static void injectShowRecommendation(
            SubSettingsRecommendationFragment instance,
            Provider<BooleanPreference> showRecommendationProvider) {
        instance.showRecommendation = showRecommendationProvider.get();
    }
}
