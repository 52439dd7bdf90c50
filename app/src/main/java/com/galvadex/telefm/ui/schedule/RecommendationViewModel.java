/*
 * Turns a stream of boolean reload signals into a stream of recommendations. Each true signal
 * starts a fetch from the model, and each false signal emits null. The BehaviorSubject replays the
 * latest result, or the latest null, to every subscriber of getRecommendations.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.pojo.recommendation.Recommendations;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RecommendationViewModel {
    private BehaviorSubject<Recommendations> recommendationsBehaviorSubject;
    private RecommendationModel recommendationModel;
    private BehaviorSubject<Boolean> updateRecommendations;

    public RecommendationViewModel(RecommendationModel recommendationModel,
                                   BehaviorSubject<Boolean> updateRecommendations) {
        // The subject is created before init subscribes, because a BehaviorSubject that already
        // holds a value emits it at once on subscribe and the result must have somewhere to go.
        recommendationsBehaviorSubject = BehaviorSubject.create();
        this.recommendationModel = recommendationModel;
        this.updateRecommendations = updateRecommendations;
        init();
    }

    private void init() {
        // switchMap unsubscribes from the previous fetch when a new signal arrives, so a late
        // reply to an older request cannot overwrite a newer one.
        updateRecommendations
                .switchMap(ping -> ping ? recommendationModel.getRecommendations() : Observable.just(null))
                .subscribe(recommendations -> recommendationsBehaviorSubject.onNext(recommendations));
    }

    public Observable<Recommendations> getRecommendations() {
        return recommendationsBehaviorSubject;
    }
}
