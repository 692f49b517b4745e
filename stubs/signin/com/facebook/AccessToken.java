// Stand-in for the Facebook SDK's com.facebook.AccessToken, written for this app; not the real SDK.
package com.facebook;

/** The token the Facebook login screen issued; signin.Accounts knows its account. */
public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
