/*
 * Holds one program entry of a channel. Every field is a String or a boxed type, so any value that
 * is not set stays null.
 */
package com.galvadex.telefm.model.program;

public class ProgramShortInfo {
    public String genre;
    public Long ts;
    public Long tf;
    public String pl;
    public Integer f;
    public Integer pid;
    public String info;
    public String ppid;
    public String image;
    public String title;
    /**
     * Id of video on demand
     */
    public Integer vod_id;
}
