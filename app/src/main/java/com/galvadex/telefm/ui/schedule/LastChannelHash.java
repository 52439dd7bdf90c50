/*
 * Passes a global hash on only when it differs from the last hash saved locally. Each upstream
 * value is paired with the latest local hash, unequal pairs keep the global value, and saveLocally
 * moves the local baseline.
 */
package com.galvadex.telefm.ui.schedule;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LastChannelHash {
    private BehaviorSubject<Long> localHash = BehaviorSubject.create(-1L);
    private Observable<Long> updateObservable;

    public LastChannelHash(Observable<Long> observable) {
        // Example: with local at -1, upstream 5 is emitted. After saveLocally(5), another 5 is
        // dropped and a 7 is emitted. replay(1).refCount() shares one upstream subscription and
        // replays the last emitted hash.
        this.updateObservable = observable.withLatestFrom(this.localHash, LastChannelHash$$Lambda$1.lambdaFactory$()).filter(LastChannelHash$$Lambda$2.lambdaFactory$()).map(LastChannelHash$$Lambda$3.lambdaFactory$()).replay(1).refCount();
    }

    static ImmutablePair combineHashes(Long global, Long local) {
        return ImmutablePair.of(global, local);
    }

    static Boolean isHashChanged(ImmutablePair pair) {
        return ObjectUtils.notEqual(pair.left, pair.right);
    }

    static Long extractGlobalHash(ImmutablePair pair) {
        return (Long) pair.left;
    }

    public Observable<Long> updateObservable() {
        return this.updateObservable;
    }

    public void saveLocally(long hash) {
        this.localHash.onNext(hash);
    }
}
