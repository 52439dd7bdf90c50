// Stands in for com.facebook.login.LoginResult (Facebook Android SDK 4.x): a finished login (the stand-in never
// has one).
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
