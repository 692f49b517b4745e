// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider, written for this app; not the real SDK.
package com.google.firebase.auth;

import signin.Accounts;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    /** Only the ID token is used; the app passes no access token. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(Accounts.GOOGLE, idToken);
    }
}
