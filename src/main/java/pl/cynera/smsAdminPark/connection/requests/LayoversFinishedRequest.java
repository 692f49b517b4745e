/*
 * Loads the list of finished layovers from a paged endpoint and caches it as JSON in USER_SETTINGS
 * under this class's name. getRequest fetches only the first page, and callers extend the list one
 * page at a time with getRequestNext. That method appends to the same in-memory list and rewrites
 * the cache after each added page. getInstance(Context) restores the cached copy, including count
 * and the next page number.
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
import pl.cynera.smsAdminPark.data.LayoverFinished;

public class LayoversFinishedRequest {

    /**
     * layovers, count and page are read from the response JSON by Gson, and count is the total
     * that getRequestNext compares against.
     */
    ArrayList<LayoverFinished> layovers;
    long count;
    int page = 1;

    public long getCount() {
        return count;
    }

    public ArrayList<LayoverFinished> getLayovers() {
        return layovers;
    }

    public static LayoversFinishedRequest getRequest(Context context) throws IOException, ConnectionException {
        LayoversFinishedRequest request = LayoversFinishedRequest.getInstance(Connection.request(new HashMap<String, String>(), true
                , "GET", context.getString(R.string.api_layovers_finished), context));
        // Unlike the cars, layovers and parks loaders, this fetches no pages beyond the first.
        request.page = 1;
        request.setInstance(context);
        return request;
    }


    /**
     * Returns the newly added layovers. It returns null once count is reached, on an empty page,
     * or on any swallowed error. page advances only when a page adds layovers.
     */
    public ArrayList<LayoverFinished> getRequestNext(Context context) {
        if (layovers != null && layovers.size() < count) {
            try {
                // With page at 2, a failed or empty response leaves the next call asking for
                // ?page=2 again.
                LayoversFinishedRequest request = LayoversFinishedRequest.getInstance(Connection.request(new HashMap<String, String>(),
                        true, "GET", context.getString(R.string.api_layovers_finished)
                                + "?page=" + page, context));
                if (request != null && request.getLayovers() != null && request.getLayovers().size() > 0) {
                    layovers.addAll(request.getLayovers());
                    page++;
                    this.setInstance(context);
                    return request.getLayovers();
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
    public static LayoversFinishedRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, LayoversFinishedRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static LayoversFinishedRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            // Restores the cached list, or returns null when the stored text cannot be parsed.
            return getInstance(settings.getString(LayoversFinishedRequest.class.getName(), ""));
        } catch (Exception e) {
            return null;
        }
    }


    void setInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the merged list together with count and page, so a restored instance continues
        // paging where it stopped.
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    // others
    public static void test(Context context) {
        try {
            LayoversFinishedRequest request = getRequest(context);
            Log.d(LayoversFinishedRequest.class.getSimpleName() + " - test", request.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
