// Stand-in for Firebase Auth's com.google.firebase.auth.FacebookAuthProvider, written for this app; not the real SDK.
package com.google.firebase.auth;

import signin.Accounts;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {}

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(Accounts.FACEBOOK, accessToken);
    }
}
