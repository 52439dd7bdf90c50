/*
 * Listener that turns audio-sync events into dialogs on the owning activity. A server failure
 * shows an error dialog only for a manual sync, a stopped manual sync shows a not-found dialog,
 * and a successful sync asks the activity's syncModel for the program matching the result's card.
 * It then shows a sync dialog when that lookup emits.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncResult;
import com.galvadex.telefm.util.dialog.DisplayedDialogs;

class ChannelScheduleActivity$2 implements AudioSyncHelper.Listener {
    /**
     * Every handler reads its dialogs' context, syncModel and firstUser from this activity.
     */
    final /* synthetic */ ChannelScheduleActivity this$0;

    ChannelScheduleActivity$2(ChannelScheduleActivity channelScheduleActivity) {
        this.this$0 = channelScheduleActivity;
    }

    /**
     * Left empty, so ending the sync triggers nothing here.
     */
    @Override
    public void onSyncDestroy() {
    }

    @Override
    public void onServerNotResponse(boolean isManualSync) {
        // Automatic syncs that get no server response fail without showing a dialog.
        if (isManualSync) {
            DisplayedDialogs.createAcrErrorDialog(this.this$0);
        }
    }

    @Override
    public void onManualSyncStop() {
        DisplayedDialogs.createProgramNotFoundDialog(this.this$0, this.this$0.syncModel);
    }

    @Override
    public void onAudioSync(AudioSyncResult audioSyncResult) {
        // Subscribes with only an onNext action, so one sync dialog is shown per Program the
        // stream emits.
        this.this$0.syncModel.getSyncProgram(audioSyncResult.card).subscribe(ChannelScheduleActivity$2$$Lambda$1.lambdaFactory$(this, audioSyncResult));
    }

    /* synthetic */ final void _lambda$onAudioSync$0(AudioSyncResult audioSyncResult, Program program) {
        // The dialog uses the result's card and the activity's firstUser as read at emission time,
        // not at the time the sync began.
        DisplayedDialogs.createSyncDialog(this.this$0, audioSyncResult.card, this.this$0.firstUser);
    }
}
