// Stands in for com.facebook.AccessToken (Facebook Android SDK 4.x): no one is logged in to Facebook here, so there
// is no current token.
package com.facebook;

public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
