package com.galvadex.telefm.analitycs;

/**
 *Define an enum with three members.
 *  APP_TRACKER - Tracker used only in this app.
 *  GLOBAL_TRACKER - Tracker used by all the apps from a company. eg: roll-up tracking.
 *  ECOMMERCE_TRACKER
 */
public enum TrackerName {

    /**
     * Only the constants are defined here; no value or behaviour is attached.
     */
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
