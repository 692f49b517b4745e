/*
 * Persistent map from car id to the name of the image chosen for that car, stored as JSON in
 * "USER_SETTINGS". putCar updates the map and saves it at once. getInstance(Context) reloads the
 * map and never returns null; missing or unreadable data falls back to an empty map.
 */
package pl.cynera.smsAdminPark.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

public class CarsImages {
    HashMap<Long, String> cars;


    public HashMap<Long, String> getCars() {
        return cars;
    }

    public long getCount() {
        return cars.size();
    }

    public CarsImages() {
        cars = new HashMap<>();
    }

    /**
     * Cars with no entry get "auto01", so callers always receive a name to load.
     */
    public String getCar(long car_id)
    {
        String ret = cars.get(car_id);
        if(ret == null)
            ret = "auto01";
        return ret;
    }

    /**
     * Replaces any earlier image for the same id and commits the whole map.
     */
    public void putCar(long car_id, String resource, Context context)
    {
        cars.put(car_id, resource);
        setInstance(context);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static CarsImages getInstance(String json)
    {
        try {
            // Gson writes the Long keys as JSON object keys in text form and converts them back to
            // Long here. A null result from empty input is replaced with an empty instance.
            CarsImages images = new Gson().fromJson(json, CarsImages.class);
            if(images == null)
                images = new CarsImages();
            return images;

        } catch (Exception e) {
            return new CarsImages();
        }
    }



    public static CarsImages getInstance(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                    Context.MODE_PRIVATE);
            CarsImages images =  getInstance(prefs.getString(CarsImages.class.getName(), ""));
            if(images == null)
                images = new CarsImages();
            return images;
        }catch (Exception e)
        {
            return new CarsImages();
        }
    }

    void setInstance(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getClass().getName(), this.toString());
        editor.commit();
    }
}
