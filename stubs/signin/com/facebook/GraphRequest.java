// Stand-in for the Facebook SDK's com.facebook.GraphRequest, written for this app; not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import signin.Accounts;

/**
 * Answers the "me" request from the account that the access token was issued to (signin.Accounts),
 * with the "fields" parameter's fields among id, email and name (default id,name). An unknown token
 * answers with a null object. No network: the callback is posted to the main looper.
 */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Accounts.Account account = Accounts.of(accessToken.getToken());
        JSONObject object = null;
        if (account != null && account.provider.equals(Accounts.FACEBOOK)) {
            object = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    field = field.trim();
                    object.put(field, field.equals("id") ? account.id
                            : field.equals("email") ? account.email
                            : field.equals("name") ? account.displayName : null);
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        final JSONObject answer = object;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse(answer)));
    }
}
