// Stand-in for the Facebook SDK's com.facebook.login.LoginManager, written for this app; not the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

import signin.Accounts;

/**
 * Starts the Facebook login screen: an Intent with action {@link #ACTION_LOGIN} and the asked
 * permissions in the string list extra {@link #EXTRA_PERMISSIONS}, for result with
 * {@link #REQUEST_CODE}. The screen answers RESULT_OK with the account in its result Intent:
 * {@link #EXTRA_EMAIL} ("email"), {@link #EXTRA_DISPLAY_NAME} ("displayName") and the access token it
 * issued, {@link #EXTRA_ACCESS_TOKEN} ("accessToken"). The result, handed on by
 * CallbackManager.onActivityResult, goes to the registered callback: onCancel for RESULT_CANCELED,
 * onSuccess when the e-mail and token are there (the token is then registered in signin.Accounts),
 * onError otherwise.
 */
public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";
    public static final int REQUEST_CODE = 0xFB00;

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {}

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String email = data != null ? data.getStringExtra(EXTRA_EMAIL) : null;
            String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
            if (email == null || token == null) {
                callback.onError(new FacebookException("The login screen returned no account"));
                return;
            }
            Accounts.issue(Accounts.FACEBOOK, token, email, data.getStringExtra(EXTRA_DISPLAY_NAME));
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
