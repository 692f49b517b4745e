/*
 * Shows finished layovers in a list that loads more pages as it is scrolled, and opens a details
 * screen for a tapped entry. refresh starts a thread that waits until the connection service
 * exists, copies the finished layovers loaded so far and hands them to the adapter on the main
 * thread. The adapter's end event asks the request for the next page when the last item is shown,
 * as long as the loaded list is shorter than the count.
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

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.adapters.ViewControllerAdapter;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.LayoverFinished;
import pl.cynera.smsAdminPark.data.Park;

public class Clear3Fragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;

    ViewControllerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment3, container, false);

        adapter = new ViewControllerAdapter(this.inflater);
        // end is a field initialiser, so it is already set when the object is built and is
        // non-null by the time onCreateView runs.
        adapter.setEvent(end);
        ((ListView) rootView.findViewById(R.id.layovers_list)).setAdapter(adapter);
        ((ListView) rootView.findViewById(R.id.layovers_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry holds only ids; the car and park are looked up in the service's
                // lists and passed with it to the "finished" fragment before that fragment is
                // shown.
                LayoverFinished layoverFinished = (LayoverFinished) adapter.getItem(i);
                Car car = activity.connection.service.carsRequest.getCar(layoverFinished.car_id);
                Park park = activity.connection.service.parksRequest.getPark(layoverFinished.park_id);
                ((FinishLayoverFragment) activity.fragmentsMap.get("finished")).setData(car, park, layoverFinished);
                activity.setFragment("finished");
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        if (activity != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Polls every 200 ms until the service exists; an interrupt is only printed
                    // and the wait goes on.
                    while (activity.connection == null || activity.connection.service==null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (activity != null && activity.connection != null && activity.connection.service != null && activity.connection.service.layoversFinishedRequest != null) {
                        // The adapter gets its own new list, filled from the request's list, so
                        // later changes to the request's list do not change what the adapter
                        // holds.
                        final ArrayList finished = new ArrayList<LayoverFinished>();
                        finished.addAll(activity.connection.service.layoversFinishedRequest.getLayovers());

                        // setObjects runs through the activity handler, because the adapter feeds
                        // a ListView on the main thread.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setObjects(finished);

                            }
                        });
                    }
                }
            }).start();
        }
    }

    ViewControllerAdapter.EndEvent end = new ViewControllerAdapter.EndEvent() {
        @Override
        public void showLastItem() {
            // A next page is fetched only when online and fewer items are loaded than the count.
            // E.g. 20 loaded of 45 fetches more; 45 of 45 does nothing.
            if (AdminUnit.isOnline(activity) && activity.connection != null && activity.connection.service != null && activity.connection.service.layoversFinishedRequest != null  && activity.connection.service.layoversFinishedRequest.getLayovers()!=null&&  activity.connection.service.layoversFinishedRequest.getLayovers().size() < activity.connection.service.layoversFinishedRequest.getCount()) {
                    activity.showWait();
                    ArrayList finished =  activity.connection.service.layoversFinishedRequest.getRequestNext(activity);
                        // A null page adds nothing, but the wait dialog is still closed.
                        if(finished!=null) {
                            adapter.addItems(new ArrayList<>(finished));
                        }
                    activity.closeWait();
                 }
            }
    };
}
