/*
 * Collects profile fields for a user update through setters that each return this, with getters to
 * read them back. The two image files, photo and background, are checked when set: a file that
 * does not exist on disk is stored as null instead. Fields that are never set stay null, except
 * sex, which stays 0.
 */
package com.galvadex.telefm.model.api.user;

import java.io.File;

public class UpdateUserData {
    private String name;
    private String secondname;
    private String surname;
    private int sex;
    private String country;
    private String city;
    private File filePhoto;
    private File fileBackground;
    private String phone;
    private String date;

    public UpdateUserData setName(String name) {
        this.name = name;
        return this;
    }

    public UpdateUserData setSecondname(String secondname) {
        this.secondname = secondname;
        return this;
    }

    public UpdateUserData setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public UpdateUserData setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public UpdateUserData setCountry(String country) {
        this.country = country;
        return this;
    }

    public UpdateUserData setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * For example, setFilePhoto(new File("/missing.jpg")) leaves filePhoto null, so getFilePhoto
     * returns null rather than a missing file.
     */
    public UpdateUserData setFilePhoto(File filePhoto) {
        this.filePhoto = filePhoto;
        if (filePhoto != null)
            if (!filePhoto.exists())
                this.filePhoto = null;
        return this;
    }

    /**
     * The String form wraps the path in a File, so a null path throws. The background has no
     * String form.
     */
    public UpdateUserData setFilePhoto(String filePhoto) {
        return setFilePhoto(new File(filePhoto));
    }

    public File getFileBackground() {
        return fileBackground;
    }

    /**
     * Same existence check as the photo: a missing file is stored as null.
     */
    public UpdateUserData setFileBackground(File fileBackground) {
        this.fileBackground = fileBackground;
        if (fileBackground != null)
            if (!fileBackground.exists())
                this.fileBackground = null;
        return this;
    }

    public UpdateUserData setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UpdateUserData setDate(String date) {
        this.date = date;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getSecondname() {
        return secondname;
    }

    public String getSurname() {
        return surname;
    }

    public int getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public File getFilePhoto() {
        return filePhoto;
    }

    public String getPhone() {
        return phone;
    }

    public String getDate() {
        return date;
    }
}
