/*
 * Action1 used by the audio-sync listener in ChannelScheduleActivity$2: it holds that listener and
 * the AudioSyncResult being handled. When the program stream emits, it forwards the result
 * together with the emitted Program to _lambda$onAudioSync$0.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.audiosync.AudioSyncResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ChannelScheduleActivity$2$$Lambda$1 implements Action1 {
    private final ChannelScheduleActivity$2 arg$1;
    /**
     * Captured when the subscription is made in onAudioSync, so a later emission still uses the
     * result that started it.
     */
    private final AudioSyncResult arg$2;

    private ChannelScheduleActivity$2$$Lambda$1(ChannelScheduleActivity$2 channelScheduleActivity$2, AudioSyncResult audioSyncResult) {
        this.arg$1 = channelScheduleActivity$2;
        this.arg$2 = audioSyncResult;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity$2 channelScheduleActivity$2, AudioSyncResult audioSyncResult) {
        return new ChannelScheduleActivity$2$$Lambda$1(channelScheduleActivity$2, audioSyncResult);
    }

    public static Action1 lambdaFactory$(ChannelScheduleActivity$2 channelScheduleActivity$2, AudioSyncResult audioSyncResult) {
        return new ChannelScheduleActivity$2$$Lambda$1(channelScheduleActivity$2, audioSyncResult);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // Pairs the stored result with each emitted Program; a value that is not a Program throws
        // ClassCastException.
        this.arg$1._lambda$onAudioSync$0(this.arg$2, (Program) obj);
    }
}
