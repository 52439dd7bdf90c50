/*
 * Holds one event record: category, action, label, a numeric value and which kind of share it
 * describes.
 */
package com.galvadex.telefm.model.api.message;

public class GAdata {

    public enum GAType{
        SHARE_CARD,
        SHARE_TVIZ
    }

    public String category;
    public String action;
    public String label;
    public long value;
    public GAType type;
}
