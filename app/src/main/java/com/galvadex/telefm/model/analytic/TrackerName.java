package com.galvadex.telefm.model.analytic;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 */
public enum TrackerName {
    /**
     * GA.initTracker requests APP_TRACKER from the app for all its hits.
     */
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
