package com.galvadex.telefm.ad.peak;

/**
 * The app's global listener for the Peak ad-mediation SDK, which ApplicationModule provides. The
 * SDK is not part of the project and nothing calls a member of this listener.
 */
public class TvizPeakSdkListener {
}
