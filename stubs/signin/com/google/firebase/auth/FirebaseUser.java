// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser, written for this app; not the real SDK.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

import signin.Accounts;

/** The user made from a provider account: its id is the uid. The token is an opaque random string. */
public final class FirebaseUser {
    private final Accounts.Account account;
    private String token = UUID.randomUUID().toString();

    FirebaseUser(Accounts.Account account) {
        this.account = account;
    }

    public String getUid() {
        return account.id;
    }

    public String getEmail() {
        return account.email;
    }

    public String getDisplayName() {
        return account.displayName;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        if (forceRefresh)
            token = UUID.randomUUID().toString();
        return Task.forResult(new GetTokenResult(token));
    }
}
