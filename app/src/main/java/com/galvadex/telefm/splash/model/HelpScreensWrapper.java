package com.galvadex.telefm.splash.model;

import java.util.List;

/**
 * The help screens the server offers (screens-ipad.json / screens-iphone2x.json): their version,
 * shown once per version, and the screens in order.
 */
public class HelpScreensWrapper {
    private Integer ver;
    private List<Screen> screens;

    public Integer getVer() {
        return ver;
    }

    public List<Screen> getScreens() {
        return screens;
    }
}
