// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult, written for this app; not the real SDK.
package com.google.firebase.auth;

/** The app reads the signed-in user from FirebaseAuth.getCurrentUser, so the result carries nothing more. */
public final class AuthResult {
    AuthResult() {}
}
