package com.galvadex.telefm.model.api.user;

/**
 * An account of a social network (net "facebook", "vkontakte" or "twitter"), built with chained
 * setters by SocialHelper after a network sign-in and sent by TvizSocialApi.loginSocial and
 * connectSocial; the account API also returns the linked ones in SignedUser.getSocial().
 */
public class SocialUser {
    private String net;
    private String uid;
    private String token;
    private String socialToken;
    private String photo;
    private String secret;
    private String nikname;
    private String name;
    private String email;

    public String getNet() {
        return net;
    }

    public SocialUser setNet(String net) {
        this.net = net;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public SocialUser setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public SocialUser setToken(String token) {
        this.token = token;
        return this;
    }

    public SocialUser setSocialToken(String socialToken) {
        this.socialToken = socialToken;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public SocialUser setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public SocialUser setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getNikname() {
        return nikname;
    }

    public SocialUser setNikname(String nikname) {
        this.nikname = nikname;
        return this;
    }

    public String getName() {
        return name;
    }

    public SocialUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public SocialUser setEmail(String email) {
        this.email = email;
        return this;
    }
}
