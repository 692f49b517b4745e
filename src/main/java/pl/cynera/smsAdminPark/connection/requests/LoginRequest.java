/*
 * Signs a user in, registers, resets a password or exchanges a Firebase token against the API. The
 * returned token, email and name are stored as JSON in USER_SETTINGS under this class's name.
 * Connection reads that stored record through getInstance(Context) and isLogin before any
 * authenticated call, so one of the sign-in methods must succeed first. These calls themselves go
 * out without the Authorization header. removeInstance overwrites the stored record to sign the
 * user out.
 */
package pl.cynera.smsAdminPark.connection.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.ErrorResponse;

public class LoginRequest {

    /**
     * Filled by Gson from the keys of the same names in the login response.
     */
    String authentication_token, email, name;

    public String getEmail() {
        return email;
    }

    public String getAuthentication_token() {
        return authentication_token;
    }

    public String getName() {
        return name;
    }

    public boolean isLogin() {
        // Only lengths are checked: an email of at least 5 characters and a token of at least 4.
        // So an email of length 5 with a token of length 4 passes, while a token of length 3 does
        // not.
        return email != null && email.length() > 4 && authentication_token != null && authentication_token.length() > 3;
    }

    public static LoginRequest getLoginRequest(String email, String password, Context context) throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("password", password);
        postDataParams.put("email", email);

        // The parsed reply is cached at once, replacing any earlier login.
        LoginRequest loginRequest = getInstance(Connection.request(postDataParams, false, "POST", context.getString(R.string.api_login), context));
        loginRequest.setInstance(context);
        return loginRequest;
    }

    public static ErrorResponse getResetRequest(String email, Context context) throws Exception {
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("email", email);
        // The success body is wrapped as the messages value, so the reply is read as a list of
        // messages in the same way as an error. A parse failure is thrown as Exception.
        String json = "{\"messages\":" + Connection.request(postDataParams,
                false, "POST", context.getString(R.string.api_new_password), context) + "}";
        return ErrorResponse.getInstance(json);
    }


    public static LoginRequest getRegisterRequest(String email, String password, String password_confirmation,
                                                  String phone_number, String name, Context context)
            throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("name", name);
        postDataParams.put("password", password);
        postDataParams.put("email", email);
        postDataParams.put("password_confirmation", password_confirmation);
        postDataParams.put("phone_number", phone_number);

        // Registration is read into the same token, email and name fields as login and is cached
        // the same way.
        LoginRequest loginRequest = getInstance(Connection.request(postDataParams, false, "POST", context.getString(R.string.api_user), context));
        loginRequest.setInstance(context);
        return loginRequest;
    }

    public static LoginRequest getFirebaseRequest(String email, String displayName, String uid,
                                                  String token, Context context)
            throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("fire_token", token);
        postDataParams.put("name", displayName);
        postDataParams.put("email", email);
        postDataParams.put("uid", uid);

        // The reply is parsed into the same fields as a password login and cached like one.
        LoginRequest loginRequest = getInstance(Connection.request(postDataParams, false, "POST", context.getString(R.string.api_firebase), context));
        loginRequest.setInstance(context);
        return loginRequest;
    }


    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //    FACTORY METHODS
    public static LoginRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, LoginRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static LoginRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            return getInstance(settings.getString(LoginRequest.class.getName(), ""));
        } catch (Exception e) {
            return null;
        }
    }


    void setInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    public static void removeInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites the key with an empty string instead of removing it, which clears the stored
        // token and email.
        editor.putString(LoginRequest.class.getName(), "");
        editor.commit();
    }

// others
    public static void test(Context context) {
        try {
            // Logs in with fixed sample credentials and logs the reply, which is also cached.
            LoginRequest loginRequest = getLoginRequest("admin@example.com", "password", context);
            Log.d(LoginRequest.class.getSimpleName() + " - test", loginRequest.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
