/*
 * Public mutable string fields only, including an analytics category and action, with no methods
 * or checks.
 */
package com.galvadex.telefm.ui.program;

public class EventProgram {

    public String event;
    public String premiere;
    public String title;
    public String url;
    public String name;

    public String eventCategory;
    public String eventAction;
}
