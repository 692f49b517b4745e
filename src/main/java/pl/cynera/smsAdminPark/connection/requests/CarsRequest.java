/*
 * Loads the car list from the paged cars endpoint, keeps it merged in memory and mirrors it as
 * JSON in the USER_SETTINGS preferences under this class's name. It also sends create, update and
 * delete calls for single cars. getRequest fetches the first page and drives getRequestNext until
 * count is reached or a page adds nothing, and each page that adds cars rewrites the cache.
 * getInstance(Context) reads that cached copy back. Every call is authenticated, so a login must
 * be stored first.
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
import pl.cynera.smsAdminPark.data.Car;

public class CarsRequest {

    /**
     * cars, count and page are filled by Gson from the response JSON and written back by toString,
     * so the cache also keeps the next page number.
     */
    ArrayList<Car> cars;
    long count;
    int page = 1;

    public ArrayList<Car> getCars() {
        return cars;
    }

    public long getCount() {
        return count;
    }

    /**
     * Linear scan by id; cars must be loaded, and the result is null when no car matches.
     */
    public Car getCar(long id) {
        for (Car t : cars) {
            if (t.getId() == id)
                return t;
        }
        return null;
    }

    /**
     * Loads the first page, then keeps requesting further pages while fewer cars are held than
     * count, until a page adds none. The merged result is cached.
     */
    public static CarsRequest getRequest(Context context) throws IOException, ConnectionException {
        CarsRequest request = CarsRequest.getInstance(Connection.request(new HashMap<String, String>(),
                true, "GET", context.getString(R.string.api_cars), context));
        // Resets page to 1, whatever a page key in the response JSON held.
        request.page = 1;
        while (request.cars != null && request.cars.size() < request.count) {
            if (request.getRequestNext(context) == null) break;
        }
        request.setInstance(context);
        return request;
    }


    public ArrayList<Car> getRequestNext(Context context) {
        // page is post-incremented when the URL is built, so it advances even when the request
        // fails or returns no cars. For example, with page at 1 the call asks for ?page=1 and
        // leaves page at 2. Any exception is swallowed and reported as null.
        if (cars != null && cars.size() < count) {
            try {
                CarsRequest request = CarsRequest.getInstance(Connection.request(new HashMap<String, String>(),
                        true, "GET", context.getString(R.string.api_cars)
                                + "?page=" + page++, context));
                if (request != null && request.cars != null && request.cars.size() > 0) {
                    cars.addAll(request.cars);
                    this.setInstance(context);
                    return request.cars;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public static Car createRequest(String numberPlate, String description, Context context)
            throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("plate_number", numberPlate);
        postDataParams.put("description", description);

        // The reply is parsed by Car.getInstance, and the cached list is not updated here.
        return Car.getInstance(Connection.request(postDataParams,
                true, "POST", context.getString(R.string.api_cars), context));
    }

    public static Car updateRequest(String id, String numberPlate, String description, Context context)
            throws IOException, ConnectionException {
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("plate_number", numberPlate);
        postDataParams.put("description", description);

        // Sends a PUT to the cars path plus /id, with the same two form fields as createRequest.
        return Car.getInstance(Connection.request(postDataParams,
                true, "PUT", context.getString(R.string.api_cars) + "/" + id, context));
    }

    public static String deleteRequest(String id, Context context) throws IOException, ConnectionException {
        // Returns the raw response body, which is empty for a 204 reply.
        return Connection.request(new HashMap<String, String>(),
                true, "DELETE", context.getString(R.string.api_cars) + "/" + id, context);
    }


    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //    FACTORY METHODS
    public static CarsRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, CarsRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static CarsRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            // Reads the cached JSON; text Gson cannot parse yields null.
            return getInstance(settings.getString(CarsRequest.class.getName(), ""));
        } catch (Exception e) {
            return null;
        }
    }


    void setInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously. The class name as key gives each request type its own slot
        // in the shared USER_SETTINGS file.
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    // others
    public static void test(Context context) {
        try {
            CarsRequest request = getRequest(context);
            Log.d(CarsRequest.class.getSimpleName() + " - test", request.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
