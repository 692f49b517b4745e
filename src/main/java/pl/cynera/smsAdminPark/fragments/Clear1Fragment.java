/*
 * Lists the user's favourite car-and-park pairs from the activity's bound background service. On
 * each resume it copies the service's favourites list on a worker thread and hands the copy to the
 * adapter on the UI thread. Tapping a row passes that favourite's car and park to the layover
 * fragment and then switches to it, so the data is in place before that fragment builds its view.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.adapters.ViewControllerAdapter;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Favorite;
import pl.cynera.smsAdminPark.data.Park;

public class Clear1Fragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    LayoutInflater inflater;

    ViewControllerAdapter adapter;

    public Clear1Fragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = ((MainActivity) getActivity());

        this.inflater = inflater;

        View rootView = inflater.inflate(
                R.layout.fragment1, container, false);


        // The adapter starts empty and is filled only by refresh.
        adapter = new ViewControllerAdapter(this.inflater, activity);

        ((ListView) rootView.findViewById(R.id.layovers_list)).setAdapter(adapter);

        ((ListView) rootView.findViewById(R.id.layovers_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every item the adapter holds here comes from the service's favourites, so the
                // cast to Favorite matches what refresh supplies.
                Favorite favorite = ((Favorite) adapter.getItem(position));

                Car car = favorite.getCar();
                Park park = favorite.getPark();

                ((Clear5Fragment) activity.fragmentsMap.get("layover")).setData(car, park);
                activity.setFragment("layover");

            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means favourites changed elsewhere show up when this screen
        // returns.
        refresh();
    }


    @Override
    public void refresh() {

        if (activity != null) {

            // A worker thread is used because binding may take a while and the wait below sleeps.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // wait until the background service is bound
                    while (activity.connection == null || activity.connection.service == null) {

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // The connection and service are checked again, and the favourites holder and
                    // its list may still be null even once bound. In that case the adapter keeps
                    // its old contents.
                    if (activity.connection != null && activity.connection.service != null &&
                            activity.connection.service.favorites != null &&
                            activity.connection.service.favorites.getFavorites() != null) {

                        // A separate list is passed to the adapter, so later changes to the
                        // service's own list object do not alter what the adapter holds.
                        final ArrayList list = new ArrayList<>();

                        list.addAll(activity.connection.service.favorites.getFavorites());

                        // Adapter data must be changed on the UI thread, so this is posted through
                        // the activity's handler.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setObjects(list);
                            }
                        });
                    }

                }
            }).start();

        }
    }

}
