/*
 * Screens a loyalty event can be attributed to. The constant is placed in the request parameters
 * as screen_name and compared by identity in the data classes' equals.
 */
package com.galvadex.telefm.loyality.model;

public enum LoyalityScreens {
    Popular,
    TvProgram,
    TvProgramSettings,
    Notifications,
    MyChanal,
    MyProfile,
    Info,
    Settings,
    TvProgramSearch,
    TvProgramInfo,
    TvChanalInfo,
    SettingsTvProgram,
    MyProfileEdit,
    AboutApp,
    License,
    SettingsCity,
    SettingsAudio,
    SettingsSynk,
    TvProgramTvizPlayer,
    LocalBrowser,

    TvProgramGallery,
    MomentShotShare,
    TvProgramShare,
    TvProgramAddNotify,
    SignIn,
    SignInSocial,
    Register,
    RegisterLicense,
    Splash,
    Tviz,
    Prognoz, TvizApp
}
