/*
 * Holds a user's sign-up or login data: login and password, which the two-argument constructor
 * sets, plus name, patronymic and surname. Each setter returns this so calls can be chained, and
 * any field not set stays null.
 */
package com.galvadex.telefm.model.api.user;

public class UnsignedUser {
    private String name;
    private String login;
    private String password;
    private String patronymic;
    private String surname;

    public UnsignedUser() {
    }

    /**
     * Only login and password are set here; the name fields stay null until their setters are
     * called.
     */
    public UnsignedUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public UnsignedUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getLogin() {
        return login;
    }

    public UnsignedUser setLogin(String login) {
        this.login = login;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UnsignedUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public UnsignedUser setPatronymic(String patronymic) {
        this.patronymic = patronymic;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public UnsignedUser setSurname(String surname) {
        this.surname = surname;
        return this;
    }
}
