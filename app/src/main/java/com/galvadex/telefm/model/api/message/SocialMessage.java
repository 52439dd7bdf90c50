/*
 * Builds a message to post to a social network. Each setter stores one field and returns this so
 * calls can be chained, and the getters read the fields back. A photo is kept only if its file
 * exists, and setGAData attaches one GAdata event record built from its arguments.
 */
package com.galvadex.telefm.model.api.message;

import com.galvadex.telefm.api.SocialNet;

import java.io.File;

public class SocialMessage {

    String message;
    SocialNet net;
    String link;
    String name;
    String caption;
    File photo;
    GAdata gadata;

    public SocialMessage() {

    }

    public SocialMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public SocialMessage setNet(SocialNet net) {
        this.net = net;
        return this;
    }

    public SocialMessage setLink(String link) {
        this.link = link;
        return this;
    }

    public SocialMessage setName(String name) {
        this.name = name;
        return this;
    }

    public SocialMessage setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    /**
     * A file that does not exist is stored as null, so getPhoto returns either null or a file that
     * existed when it was set.
     */
    public SocialMessage setPhoto(File photo) {
        this.photo = photo;
        if (photo != null)
            if (!photo.exists())
                this.photo = null;
        return this;
    }

    /**
     * The path is wrapped in a File, so a null path throws NullPointerException from the File
     * constructor.
     */
    public SocialMessage setPhoto(String photo) {
        return setPhoto(new File(photo));
    }

    public String getMessage() {
        return message;
    }

    public SocialNet getNet() {
        return net;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public File getPhoto() {
        return photo;
    }

    public GAdata getGAData() {
        return gadata;
    }

    /**
     * Each call builds a new GAdata and replaces any previous one.
     */
    public SocialMessage setGAData(String category, String action, String label, long value, GAdata.GAType type) {
        GAdata data = new GAdata();
        data.category = category;
        data.action = action;
        data.label = label;
        data.value = value;
        data.type = type;
        gadata = data;
        return this;
    }
}
