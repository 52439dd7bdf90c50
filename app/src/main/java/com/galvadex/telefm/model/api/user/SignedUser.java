package com.galvadex.telefm.model.api.user;

import com.galvadex.telefm.model.api.wrappers.SimpleResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the account API returns it (login, loginsocial, regshort, the user data
 * request): the token for later requests, the profile fields, the linked social accounts and the
 * counters. An answer with an error carries only "error" (see SimpleResponse.isOk()). The credits
 * are not part of the answer; TvizSocialApi loads them afterwards and sets them here.
 */
public class SignedUser extends SimpleResponse {
    private Integer id;
    private String token;
    private String email;
    @SerializedName("email_candidate")
    private String emailCandidate;
    private String name;
    private String surname;
    private String secondname;
    private String sex;
    private String bdate;
    private String phone;
    private String country;
    private String city;
    private String photo;
    private String background;
    private SocialConnects social;
    @SerializedName("count_points")
    private Integer countPoints;
    @SerializedName("count_favourites")
    private int countFavourites;
    @SerializedName("password_exists")
    private boolean passwordExists;
    private UserCredits userCredits;

    public String getError() {
        return error;
    }

    public Integer getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The address given to be confirmed while getEmail() is still empty.
     */
    public String getEmailCandidate() {
        return emailCandidate;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getSecondname() {
        return secondname;
    }

    public String getSex() {
        return sex;
    }

    public String getBdate() {
        return bdate;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getPhoto() {
        return photo;
    }

    public String getBackground() {
        return background;
    }

    public SocialConnects getSocial() {
        return social;
    }

    public Integer getCountPoints() {
        return countPoints;
    }

    public int getCountFavourites() {
        return countFavourites;
    }

    public boolean isPasswordExists() {
        return passwordExists;
    }

    public UserCredits getUserCredits() {
        return userCredits;
    }

    public void setUserCredits(UserCredits userCredits) {
        this.userCredits = userCredits;
    }
}
