// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth, written for this app; not the real SDK.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import signin.Accounts;

/**
 * Signs in with a credential whose token signin.Accounts knows for the credential's provider; any
 * other token fails the task. Auth-state listeners hear on the main looper when added and on every
 * sign-in and sign-out.
 */
public final class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Accounts.Account account = Accounts.of(credential.token);
        if (account == null || !account.provider.equals(credential.provider))
            return Task.forException(new Exception("The " + credential.provider + " token was not issued or was revoked"));
        currentUser = new FirebaseUser(account);
        notifyListeners(new ArrayList<>(listeners));
        return Task.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
        notifyListeners(new ArrayList<>(listeners));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListeners(List.of(listener));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(List<AuthStateListener> toNotify) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : toNotify)
                listener.onAuthStateChanged(this);
        });
    }
}
