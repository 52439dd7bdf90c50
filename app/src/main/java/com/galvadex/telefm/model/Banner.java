/*
 * Gson entity of a banner in which every field carries @Expose, and the link_* and offline_id keys
 * map to camelCase fields through @SerializedName; the getters return stored values unchanged.
 */
package com.galvadex.telefm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the popular and interesting screens. It links to a page (link_type 0) or to a program
 * (1, 2); tab lists the pages it is shown on.
 */
public class Banner {
    @Expose
    private Integer id;
    @Expose
    private String name;
    @Expose
    private String img;
    @Expose
    private String url;
    @Expose
    private int size;
    @Expose
    private int position;
    /**
     * A primitive int, so a banner whose JSON has no link_type reads as 0, the page link.
     */
    @Expose
    @SerializedName("link_type")
    private int linkType;
    /**
     * Boxed fields like this stay null when the key is missing, so callers must check before
     * unboxing.
     */
    @Expose
    @SerializedName("link_program_id")
    private Integer linkProgramId;
    @Expose
    @SerializedName("link_program_date")
    private Long linkProgramDate;
    @Expose
    @SerializedName("link_program_end")
    private Long linkProgramEnd;
    @Expose
    @SerializedName("link_channel_id")
    private Integer linkChannelId;
    @Expose
    @SerializedName("link_program_title")
    private String linkProgramTitle;
    /**
     * Starts empty, so a banner without a tab key yields an empty list; getTab returns this same
     * list, not a copy.
     */
    @Expose
    private List<Integer> tab = new ArrayList<>();
    /**
     * Public and without a getter, so readers use the field directly.
     */
    @Expose
    @SerializedName("offline_id")
    public Integer offleneId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getPosition() {
        return position;
    }

    public int getLinkType() {
        return linkType;
    }

    public Integer getLinkProgramId() {
        return linkProgramId;
    }

    public Long getLinkProgramDate() {
        return linkProgramDate;
    }

    public Long getLinkProgramEnd() {
        return linkProgramEnd;
    }

    public Integer getLinkChannelId() {
        return linkChannelId;
    }

    public String getLinkProgramTitle() {
        return linkProgramTitle;
    }

    public List<Integer> getTab() {
        return tab;
    }
}
