/*
 * Mutable holder pairing a subscribed user's photo string with the user's numeric id, set in the
 * constructor and changeable through setters.
 */
package com.galvadex.telefm.social.subscribe;

public class SubscribedUser {

    private String mPhoto;
    private long mId;

    public SubscribedUser(String photo, long id){
        mPhoto = photo;
        mId = id;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }
}
