// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi, written for this app; not the real SDK.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import signin.Accounts;

/**
 * The Google sign-in screen is an Intent with action {@link #ACTION_SIGN_IN}, carrying the client's
 * options: {@link #EXTRA_SERVER_CLIENT_ID} ("serverClientId", the client id the ID token is asked for)
 * and the boolean {@link #EXTRA_REQUEST_EMAIL} ("requestEmail"). Its result Intent carries the account:
 * {@link #EXTRA_EMAIL} ("email"), {@link #EXTRA_DISPLAY_NAME} ("displayName") and the ID token it issued,
 * {@link #EXTRA_ID_TOKEN} ("idToken"). getSignInResultFromIntent succeeds only when the e-mail and the
 * token are there; it then registers the token in signin.Accounts and keeps the account as signed in.
 * signOut forgets that account; revokeAccess also revokes its token.
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";

    private GoogleSignInAccount signedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(EXTRA_EMAIL) : null;
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        if (email == null || idToken == null)
            return new GoogleSignInResult(null);
        Accounts.Account account = Accounts.issue(Accounts.GOOGLE, idToken, email, data.getStringExtra(EXTRA_DISPLAY_NAME));
        signedIn = new GoogleSignInAccount(account.id, email, idToken);
        return new GoogleSignInResult(signedIn);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = null;
        return new PendingResult<>(new Status());
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        if (signedIn != null)
            Accounts.revoke(signedIn.getIdToken());
        signedIn = null;
        return new PendingResult<>(new Status());
    }
}
