/*
 * Loads parks from the paged parks endpoint, merges all pages in memory and caches the list as
 * JSON in USER_SETTINGS under this class's name. getRequest fetches the first page, resets page
 * and calls getRequestNext until count is reached or a page adds nothing. Each added page rewrites
 * the cache. getInstance(Context) reads the cached list back, and getPark looks up a park by id in
 * it.
 */
package pl.cynera.smsAdminPark.connection.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.data.Park;

public class ParksRequest {

    /**
     * Filled by Gson from the response; count is the total number of parks the loop compares
     * against.
     */
    ArrayList<Park> parks;
    long count;
    int page = 1;

    public long getCount() {
        return count;
    }

    public ArrayList<Park> getParks() {
        return parks;
    }

    /**
     * Returns null when no park has the id, and parks must be loaded first.
     */
    public Park getPark(long id) {
        for (Park t : parks) {
            if (t.getId() == id)
                return t;
        }
        return null;
    }

    /**
     * Fetches the first page, then pages onward while fewer parks are held than count and a page
     * adds some, then caches the result.
     */
    public static ParksRequest getRequest(Context context) throws IOException, ConnectionException {
        ParksRequest request = ParksRequest.getInstance(Connection.request(new HashMap<String, String>(),
                true, "GET", context.getString(R.string.api_parks), context));
        request.page = 1;
        while (request.parks != null && request.parks.size() < request.count) {
            if (request.getRequestNext(context) == null) break;
        }
        request.setInstance(context);
        return request;
    }


    public ArrayList<Park> getRequestNext(Context context) {
        // page is post-incremented inside the URL, so it advances even when the request throws or
        // returns no parks. With page at 1 the call asks for ?page=1 and leaves page at 2. Errors
        // are swallowed and reported as null, which ends the loop in getRequest.
        if (parks != null && parks.size() < count) {
            try {
                ParksRequest request = ParksRequest.getInstance(Connection.request(new HashMap<String, String>(),
                        true, "GET", context.getString(R.string.api_parks)
                                + "?page=" + page++, context));
                if (request != null && request.parks != null && request.parks.size() > 0) {
                    parks.addAll(request.parks);
                    this.setInstance(context);
                    return request.parks;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //    FACTORY METHODS
    public static ParksRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, ParksRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static ParksRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            // Yields null when the cached text cannot be parsed by Gson.
            return getInstance(settings.getString(ParksRequest.class.getName(), ""));
        } catch (Exception e) {
            return null;
        }
    }

    void setInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Each added page rewrites the whole merged list, with count and page, under the
        // class-name key.
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    // others
    public static void test(Context context) {
        try {
            ParksRequest request = getRequest(context);
            Log.d(ParksRequest.class.getSimpleName() + " - test", request.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
