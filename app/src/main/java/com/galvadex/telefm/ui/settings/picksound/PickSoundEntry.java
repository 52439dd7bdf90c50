/*
 * Plain data for one sound row: display name, uri, id, checked state, and one of three type
 * constants that decides what the adapter plays.
 */
package com.galvadex.telefm.ui.settings.picksound;

public class PickSoundEntry {
    final static public int TYPE_DEFAULT = 0;
    final static public int TYPE_SILENCE = 1;
    final static public int TYPE_REGULAR = 2;

    public String name;
    public String uri;
    public String id;
    public boolean isChecked;
    public int type;
}
