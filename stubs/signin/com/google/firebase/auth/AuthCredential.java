// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential, written for this app; not the real SDK.
package com.google.firebase.auth;

/** A provider's token, checked against signin.Accounts by FirebaseAuth.signInWithCredential. */
public final class AuthCredential {
    final String provider, token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
