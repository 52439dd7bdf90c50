/*
 * Declares String getters for a white logo and a black logo.
 */
package com.galvadex.telefm.appwidget;

public interface LogoProvider {
    String getLogoWhite();

    String getLogoBlack();
}
