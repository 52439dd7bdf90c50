/*
 * Holds one recommendation's display text, image, genre, identifiers and start and finish times in
 * public mutable fields, with no logic.
 */
package com.galvadex.telefm.pojo.recommendation;

public class Recommendation {
    public String image;
    public String title;
    public String channelTitle;
    public int genre_id;
    public int genre_type;
    public String genreTitle;
    public String genreColor;
    public long program_id;
    public long event_id;
    public int channel_id;
    public long time_start;
    public long time_finish;
}
