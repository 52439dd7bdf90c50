/*
 * Receives TitleDialogFragment results: a submitted channel id and title, or a dismissal.
 */
package com.galvadex.telefm.ui.channel.user;

public interface TitleDialogFragmentCallback {

    public void onUserTitleDialogSubmit(int channelId, String title);
    public void onUserTitleDialogDismiss();
}
