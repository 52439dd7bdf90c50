package com.galvadex.telefm.ui.video;

/**
 * Declares no fields or methods, so it holds no state or behaviour.
 */
public class TvizJCVideoPlayerN {
}
