/*
 * One credited person built by JSONParser.parseProgramDescription, holding name, link, role
 * category and photo URL.
 */
package com.galvadex.telefm.json;

import com.galvadex.telefm.R;

public class Person {
    private String mName = null;
    private String mUrl = null;
    private String mCategory = null;
    private String mPhotoUrl = null;

    Person(String name, String url, String category, String photoUrl) {
        mName = name;
        mUrl = url;
        mCategory = category;
        mPhotoUrl = photoUrl;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Keeps only name and link; mIconId gets a drawable resource id here, while tags parsed from
     * JSON hold the "type" number there.
     */
    public Tag convertToTag() {
        Tag t = new Tag();
        t.mName = mName;
        t.mUrl = mUrl;
        t.mIconId = R.drawable.ic_social_person_caleidoscop;
        return t;
    }
}
