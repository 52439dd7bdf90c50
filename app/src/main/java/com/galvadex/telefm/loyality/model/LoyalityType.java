/*
 * Kinds of v1 loyalty event, sent as the event_name parameter and compared by identity.
 */
package com.galvadex.telefm.loyality.model;

public enum LoyalityType {
    LinkOpen,
    BannerClick,
    AudioSyncTimer,
    EventTimer,
    LikeClick,
    TvizShareClick,
    ProgramShareClick,
    MomentShotShareClick,
    PrognozPageOpen,
    PrognozAnswerShown,
    TvizPageOpen,
    TvizLinkOpen, TvizProgramOpen, Comment
}
