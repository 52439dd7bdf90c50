/*
 * A single shared Func1 for the map step. It returns the pair's left element, the global hash,
 * through extractGlobalHash and discards the local hash.
 */
package com.galvadex.telefm.ui.schedule;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Func1;

final class LastChannelHash$$Lambda$3 implements Func1 {
    private static final LastChannelHash$$Lambda$3 instance = new LastChannelHash$$Lambda$3();

    private LastChannelHash$$Lambda$3() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object pair) {
        return LastChannelHash.extractGlobalHash((ImmutablePair) pair);
    }
}
