/*
 * Loads active layovers from the paged layovers endpoint, caches them as JSON in USER_SETTINGS
 * under this class's name, and sends single-layover calls: a check, a create and a finish.
 * getRequest merges pages through getRequestNext, which appends each non-empty page and rewrites
 * the cache. getInstance(Context) reads the cached list back. The check and create calls post the
 * same form fields to different paths and return the Layover parsed from the reply. All calls are
 * authenticated and need a stored login.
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
import pl.cynera.smsAdminPark.data.Layover;

public class LayoversRequest {

    /**
     * Filled from the response JSON by Gson; count is the total the paging loop aims for.
     */
    ArrayList<Layover> layovers;
    long count;
    int page = 1;

    public long getCount() {
        return count;
    }

    public ArrayList<Layover> getLayovers() {
        return layovers;
    }

    /**
     * Linear search by id over the loaded list; it returns null when none matches and needs
     * layovers to be non-null.
     */
    public Layover getLayover(long id) {
        for (Layover t : layovers) {
            if (t.getId() == id)
                return t;
        }
        return null;
    }

    /**
     * Loads the first page, then pages onward while fewer layovers are held than count and a page
     * adds some, then caches the merged list.
     */
    public static LayoversRequest getRequest(Context context) throws IOException, ConnectionException {
        LayoversRequest request = LayoversRequest.getInstance(Connection.request(new HashMap<String, String>(), true,
                "GET", context.getString(R.string.api_layovers), context));
        // Resets page before paging starts, whatever value the parsed JSON held.
        request.page = 1;
        while (request.layovers != null && request.layovers.size() < request.count) {
            if (request.getRequestNext(context) == null) break;
        }
        request.setInstance(context);
        return request;
    }


    public ArrayList<Layover> getRequestNext(Context context) {
        // Returns null without a request once size reaches count. page is post-incremented in the
        // URL, so a call with page at 3 asks for ?page=3 and leaves page at 4 even if nothing is
        // added.
        if (layovers != null && layovers.size() < count) {
            try {
                LayoversRequest request = LayoversRequest.getInstance(Connection.request(new HashMap<String, String>(),
                        true, "GET", context.getString(R.string.api_layovers)
                                + "?page=" + page++, context));
                if (request != null && request.layovers != null && request.layovers.size() > 0) {
                    layovers.addAll(request.layovers);
                    this.setInstance(context);
                    return request.layovers;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public static Layover getRequestLayoverCheck(Long carId, Long parkId, Long timeHours, Long timeMins, Context context) throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("car_id", carId + "");
        postDataParams.put("park_id", parkId + "");
        postDataParams.put("source", "android");
        // The two finish-time fields are sent together or not at all, and a missing part becomes
        // 0. So timeHours 2 with timeMins null sends 2 and 0, while both null sends neither.
        if (timeHours != null || timeMins != null) {
            postDataParams.put("finish_layover_after", timeHours != null ? timeHours + "" : "0");
            postDataParams.put("finish_layover_after_min", timeMins != null ? timeMins + "" : "0");
        }
        // Posts to the check path rather than the layovers path and parses the reply as a Layover.
        return Layover.getInstance(Connection.request(postDataParams,
                true, "POST", context.getString(R.string.api_layovers_check), context));
    }

    public static Layover createLayover(Long carId, Long parkId, Long timeHours, Long timeMins, Context context) throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("car_id", carId + "");
        postDataParams.put("park_id", parkId + "");
        postDataParams.put("source", "android");
        if (timeHours != null || timeMins != null) {
            postDataParams.put("finish_layover_after", timeHours != null ? timeHours + "" : "0");
            postDataParams.put("finish_layover_after_min", timeMins != null ? timeMins + "" : "0");
        }
        // Same form fields as getRequestLayoverCheck, posted to the layovers path itself.
        return Layover.getInstance(Connection.request(postDataParams,
                true, "POST", context.getString(R.string.api_layovers), context));
    }

    public static Layover finishLayover(Long layoverId, Context context) throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("source", "android");

        // Builds the path layovers/{id}/finish, and the only form field is source.
        return Layover.getInstance(Connection.request(postDataParams, true, "PUT",
                context.getString(R.string.api_layovers) + "/" + layoverId + "/finish", context));
    }


    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //    FACTORY METHODS
    public static LayoversRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, LayoversRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static LayoversRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            // Returns null when the cached text cannot be parsed.
            return getInstance(settings.getString(LayoversRequest.class.getName(), ""));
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

    // others
    public static void test(Context context) {
        try {
            LayoversRequest request = getRequest(context);
            Log.d(LayoversRequest.class.getSimpleName() + " - test", request.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
