// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount, written for this app; not the real SDK.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id, email, idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
