package com.galvadex.telefm.program.api;

/**
 * A banner of the program card, as JSONParser.parseProgramDescription fills it: its name, its link
 * and the pages for tablets (url_pad) and phones (url_phone). A field the server leaves out stays
 * null.
 */
public class Banner {
    public String name;
    public String url;
    public String url_pad;
    public String url_phone;
}
