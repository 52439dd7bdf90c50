/*
 * Holder for another user's id, real name and avatar, exposed through getters; no code here
 * assigns the fields.
 */
package com.galvadex.telefm.profile;

public class HistoryUserOther {
    private Integer id;
    private String realname;
    private String avatar;

    public Integer getOtherUserId() {
        return id;
    }

    public String getOtherUserRealname() {
        return realname;
    }

    public String getOtherUserAvatar() {
        return avatar;
    }
}
