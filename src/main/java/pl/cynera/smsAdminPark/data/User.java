/*
 * Models the signed-in account and keeps a JSON copy of it in the USER_SETTINGS preferences.
 * getRequest fetches the account from the user endpoint with a GET, parses it with Gson and caches
 * it with setInstance. getInstance(Context) later rebuilds it from that cache. updateRequest sends
 * name, email and phone with a PUT and returns the parsed reply without caching it.
 */
package pl.cynera.smsAdminPark.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;

public class User {

    public String email;
    public String phone_number;
    public String name;
    public long id;

    /**
     * These package-private settings are filled and written only by Gson, which reads fields
     * directly whatever their access level.
     */
    boolean notify_about_start_layover, send_layover_reminders, auto_finish_layover;
    long created_at;
    long layover_reminders_freq;
    long finish_layover_after, finish_layover_after_min;

    public User() {

    }

    /**
     *
     * @return Timestamp date -> Date
     */
    public Date getCreated_at() {
        return new Date(created_at * 1000);
    }

    /**
     * The GET sends no parameters. Caching the result here lets screens that call
     * getInstance(context) see the fresh account.
     */
    public static User getRequest(Context context) throws IOException, ConnectionException {
        HashMap<String, String> params = new HashMap<>();


        User user = User.getInstance(Connection.request(params, true, "GET", context.getString(R.string.api_user), context));
        user.setInstance(context);

        return user;
    }
    public static User updateRequest(String id, String name, String email, String phone, Context context) throws IOException, ConnectionException {
        HashMap<String, String> params = new HashMap<>();

        params.put("name", name);//name
        params.put("email", email);//email
        params.put("phone_number", phone);//phone

        return User.getInstance(Connection.request(params, true, "PUT", context.getString(R.string.api_user), context));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static User getInstance(String json) {
        return new Gson().fromJson(json, User.class);
    }

    public static User getInstance(Context context) {
        return getInstance(context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString(User.class.getName(), ""));
    }

    /**
     * The key is the runtime class name, which matches the User.class.getName() key read by
     * getInstance(Context). commit writes synchronously, so the cache is updated before this
     * returns.
     */
    void setInstance(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    /**
     * Logs a parse-and-serialise round trip of a sample account JSON, which shows how the fields
     * map.
     */
    public static void test() {
        Log.d("User - test", getInstance("{\"email\":\"admin@mail.example\",\"phone_number\":\"48000000000\",\"name\":\"Admin Adminowski\",\"id\":5,\"notify_about_start_layover\":false,\"send_layover_reminders\":false,\"auto_finish_layover\":false,\"created_at\":1459443262,\"layover_reminders_freq\":1,\"finish_layover_after\":null,\"finish_layover_after_min\":null}").toString());
    }

}
