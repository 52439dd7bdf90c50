package com.galvadex.telefm.splash.model;

/**
 * One help screen: the address of its picture.
 */
public class Screen {
    private String back;

    public String getBack() {
        return back;
    }
}
