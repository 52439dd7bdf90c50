/*
 * A mutable holder for two permission-prompt flags, both false at creation. Each setter returns
 * the same instance, so calls chain, e.g. new
 * PermissionState().setFirstApproveDone(true).setNeverShowClicked(true).
 */
package com.galvadex.telefm.util.permission;

public class PermissionState {
    public boolean firstApproveDone = false;
    public boolean neverShowClicked = false;

    public PermissionState() {
    }

    public PermissionState setFirstApproveDone(boolean firstApproveDone) {
        this.firstApproveDone = firstApproveDone;
        return this;
    }

    public PermissionState setNeverShowClicked(boolean neverShowClicked) {
        this.neverShowClicked = neverShowClicked;
        return this;
    }
}
