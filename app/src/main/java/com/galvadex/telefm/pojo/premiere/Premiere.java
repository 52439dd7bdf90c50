/*
 * Gson-mapped record of one premiere, where JSON keys such as premiere_id, time_start and image_s
 * fill the public fields. getPremiereCopy duplicates every field into a new instance, and
 * getPremiereWithIdOnly builds a minimal instance that carries just an id.
 */
package com.galvadex.telefm.pojo.premiere;

import com.google.gson.annotations.SerializedName;

/**
 * Данные по премьере
 */
public class Premiere {

    @SerializedName("premiere_id")
    public Integer premiereId;

    public String title;

    /**
     * Позиция (в списке всех премьер)
     */
    @SerializedName("position")
    public Integer position;

    /**
     * id программы в программе (TVProgram)
     */
    @SerializedName("program_id")
    public Integer programId;

    /**
     * Время начала показа премьеры unix time (timestamp)
     */
    @SerializedName("time_start")
    public Long timeStart;

    @SerializedName("channel")
    public String channelName;

    @SerializedName("genre")
    public String genreName;

    @SerializedName("image")
    public String image;

    @SerializedName("image_s")
    public String imageSmall;

    @SerializedName("url")
    public String url;

    /**
     * Copies all ten fields by reference; since they are String, Integer and Long values, which
     * cannot be changed in place, reassigning a field on the copy leaves the original untouched.
     */
    public Premiere getPremiereCopy(){
        Premiere copy = new Premiere();
        copy.channelName = channelName;
        copy.genreName = genreName;
        copy.image = image;
        copy.imageSmall = imageSmall;
        copy.position = position;
        copy.premiereId = premiereId;
        copy.programId = programId;
        copy.timeStart = timeStart;
        copy.title = title;
        copy.url = url;
        return copy;
    }

    /**
     * Every other field stays null, but timeStart is set to 0 so it can be unboxed without a null
     * check.
     */
    public static Premiere getPremiereWithIdOnly(int premiereId) {
        Premiere property = new Premiere();
        property.premiereId = premiereId;
        property.timeStart = 0L;
        return property;
    }
}
