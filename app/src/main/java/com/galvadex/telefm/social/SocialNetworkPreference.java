/*
 * Holds one on/off flag for each of Facebook, VKontakte and Twitter. All three flags are set
 * together in the constructor, then read or changed one at a time through getters and setters.
 */
package com.galvadex.telefm.social;

public class SocialNetworkPreference {

    /**
     * These false initializers are always overwritten, since the only constructor assigns all
     * three flags.
     */
    boolean facebook = false;

    boolean vkontakte = false;

    boolean twitter = false;


    public SocialNetworkPreference(boolean facebook, boolean vkontakte, boolean twitter) {
        this.facebook = facebook;
        this.vkontakte = vkontakte;
        this.twitter = twitter;
    }

    public boolean isFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean isVkontakte() {
        return vkontakte;
    }

    public void setVkontakte(boolean vkontakte) {
        this.vkontakte = vkontakte;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }
}
