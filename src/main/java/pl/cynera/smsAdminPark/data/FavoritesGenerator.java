/*
 * Builds and stores the user's list of favorite car and park pairs. The constructor derives the
 * list from finished layovers, counting how often each pair was used. rebuild toggles a single
 * pair and saves. getInstance(Context, ...) reloads the saved list and drops pairs whose car or
 * park is missing from the current cars and parks responses. The whole list, including full car
 * and park objects and their counts, is kept as JSON in "USER_SETTINGS".
 */
package pl.cynera.smsAdminPark.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversFinishedRequest;
import pl.cynera.smsAdminPark.connection.requests.ParksRequest;

public class FavoritesGenerator
{
    ArrayList<Favorite> favorites ;

    public ArrayList<Favorite> getFavorites() {
        return favorites;
    }
    public int getCount()
    {
        return favorites.size();
    }
    /**
     * With a null layovers request the list stays empty. Otherwise parksRequest and carsRequest
     * are queried for every layover, so both must be non-null.
     */
    public FavoritesGenerator(LayoversFinishedRequest layoversRequest, ParksRequest parksRequest, CarsRequest carsRequest)
    {
        favorites = new ArrayList<>();
        if(layoversRequest!= null)
        {
            HashMap<String, Favorite> fMap = new HashMap<>();
            for(LayoverFinished layover: layoversRequest.getLayovers())
            {
                Park park = parksRequest.getPark(layover.park_id);
                Car car = carsRequest.getCar(layover.car_id);
                // Layovers whose car or park is absent from the current lists are skipped.
                if(car !=null && park != null)
                {
                    // The key joins the park id and then the car id. For example, park 3 and car 7
                    // give "3,7", and three layovers with that pair produce one Favorite with
                    // count 3.
                    String key = layover.park_id+","+layover.car_id;
                    Favorite favoriteToAdd = fMap.get(key);
                    if (favoriteToAdd == null)
                        favoriteToAdd = new Favorite(car, park);
                    favoriteToAdd.count++;
                    fMap.put(key,favoriteToAdd);
                }
            }
            favorites = new ArrayList<>(fMap.values());
            // Sorts by count in ascending order, so the least-used pair comes first.
            Collections.sort(favorites, new Comparator<Favorite>() {
                @Override
                public int compare(Favorite f1, Favorite f2) {
                    return f1.count.compareTo(f2.count);
                }
            });
        }
    }

    /**
     * Acts as a toggle. It returns false after removing an existing pair and true after adding a
     * new pair with count 0, and saves the list either way.
     */
    public boolean rebuild(Car car, Park park, Context context)
    {
        for(Favorite favorite: favorites)
        {
            if(favorite.car.getId()==car.getId() && favorite.park.getId()==park.getId())
            {
                // Removing during the for-each loop works only because the method returns
                // immediately. Continuing the loop afterwards would raise
                // ConcurrentModificationException.
                favorites.remove(favorite);
                setInstance(context);
                return false;
            }
        }
        favorites.add(new Favorite(car,park));
        setInstance(context);
        return true;
    }

    /**
     * Matches by car id and park id, using the same rule as rebuild.
     */
    public boolean in(Car car, Park park)
    {
        for(Favorite favorite: favorites)
            if(favorite.car.getId()==car.getId() && favorite.park.getId()==park.getId())
                return true;
        return false;
    }

    public void setInstance(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getClass().getName(), this.toString());
        editor.commit();
    }
    public static FavoritesGenerator getInstance(String json)
    {
        try {
            return new Gson().fromJson(json, FavoritesGenerator.class);

        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Returns null if either request is null, or if reading or filtering fails, which includes the
     * case where no list was saved. The pruned list is returned but is not written back.
     */
    public static FavoritesGenerator getInstance(Context context, ParksRequest parksRequest, CarsRequest carsRequest) {
        if(carsRequest == null || parksRequest == null)
            return null;
        try {
            SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                    Context.MODE_PRIVATE);
            FavoritesGenerator out = getInstance(prefs.getString(FavoritesGenerator.class.getName(), ""));
            ArrayList<Favorite> toRemove = new ArrayList<>();
            // Collects the entries first and removes them after the loop, so the list is not
            // changed while it is being iterated.
            for(Favorite favorite: out.getFavorites())
                if(carsRequest.getCar(favorite.car.getId())==null || parksRequest.getPark(favorite.park.getId())==null)
                    toRemove.add(favorite);
            out.getFavorites().removeAll(toRemove);
            return out;
        }catch (Exception e)
        {
            return null;
        }
    }
    /**
     * Deletes the saved list. Afterwards getInstance(Context, ...) has nothing to read and returns
     * null.
     */
    public static void removeInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(FavoritesGenerator.class.getName());
        editor.commit();
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
