/*
 * Holds one SocialUser for each of twitter, facebook and vkontakte, and getSocialUser returns the
 * one that matches a SocialNet value.
 */
package com.galvadex.telefm.model.api.user;

import com.galvadex.telefm.api.SocialNet;

public class SocialConnects {
    private SocialUser twitter;
    private SocialUser facebook;
    private SocialUser vkontakte;

    public SocialUser getTwitter() {
        return twitter;
    }

    public void setTwitter(SocialUser twitter) {
        this.twitter = twitter;
    }

    public SocialUser getFacebook() {
        return facebook;
    }

    public void setFacebook(SocialUser facebook) {
        this.facebook = facebook;
    }

    public SocialUser getVkontakte() {
        return vkontakte;
    }

    public void setVkontakte(SocialUser vkontakte) {
        this.vkontakte = vkontakte;
    }

    /**
     * FACEBOOK, VKONTAKTE and TWITTER map to their fields. A constant with no case returns null,
     * and a null net throws NullPointerException from the switch. A connection that was never set
     * also returns null.
     */
    public SocialUser getSocialUser(SocialNet net) {
        SocialUser res = null;
        switch (net) {
            case FACEBOOK:
                res = getFacebook();
                break;
            case VKONTAKTE:
                res = getVkontakte();
                break;
            case TWITTER:
                res = getTwitter();
                break;
        }
        return res;
    }
}
