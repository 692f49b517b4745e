// Stand-in for Firebase Auth's com.google.firebase.auth.GetTokenResult, written for this app; not the real SDK.
package com.google.firebase.auth;

public final class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
