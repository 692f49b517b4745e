/*
 * Shows the user's cars and their active layovers in two lists, and opens the car editor, the
 * add-car screen or a finish action from them. Tapping a car passes it to the "updateCar" fragment
 * before showing it. Tapping a layover asks for confirmation, then finishes it on a background
 * thread and reloads the service data on success. refresh, run from onResume, waits until the
 * connection service exists, copies both lists and posts them to their adapters on the main
 * thread.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.adapters.ViewControllerAdapter;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Layover;

public class Clear4Fragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    private EditText number;
    private ViewControllerAdapter adapter;
    private ViewControllerAdapter adapterLayovers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment4, container, false);

        // The two lists use separate adapters, so each one is filled and clicked on its own.
        adapter = new ViewControllerAdapter(this.inflater,activity);
        ((ListView) rootView.findViewById(R.id.cars_list)).setAdapter(adapter);
        ((ListView) rootView.findViewById(R.id.cars_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((UpdateCarFragment) activity.fragmentsMap.get("updateCar")).setData((Car) adapter.getItem(i));
                activity.setFragment("updateCar");
            }
        });

        adapterLayovers = new ViewControllerAdapter(this.inflater,activity);
        ((ListView) rootView.findViewById(R.id.cars_layovers)).setAdapter(adapterLayovers);
        ((ListView) rootView.findViewById(R.id.cars_layovers)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped layover is kept, so a refresh of the list while the popup is open
                // does not change which layover is finished.
                final Layover layover = (Layover) adapterLayovers.getItem(i);
                // Confirming starts a thread for the network call, with the wait dialog shown only
                // while online.
                activity.showPopupYes("Czy chcesz zakończyć postój", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            public void run() {
                                if (AdminUnit.isOnline(activity)) {

                                    activity.showWait();
                                    try {
                                        // On success the service data is reloaded. On IOException
                                        // a connection message is shown, and on a server-side
                                        // error the exception's own popup is shown; neither error
                                        // path reloads the data.
                                        LayoversRequest.finishLayover(layover.getId(), activity);
                                        activity.connection.service.refresh();
                                    } catch (IOException e) {
                                        activity.showPopupOk("Problem z połączeniem");
                                        e.printStackTrace();
                                    } catch (ConnectionException e) {
                                        e.getPopupMessage(activity);
                                        e.printStackTrace();
                                    }
                                    // Closes the wait dialog after both success and caught errors,
                                    // since showWait was called on this branch.
                                    activity.closeWait();
                                } else {
                                    activity.showPopupOk("Problem z połączeniem");
                                }
                            }
                        }).start();
                    }
                });
            }
        });


        rootView.findViewById(R.id.cars_add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("addCar");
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
                    while (activity.connection == null || activity.connection.service == null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cars and layovers are checked separately, so a request that is not loaded
                    // skips only its own list.
                    if (activity != null && activity.connection != null && activity.connection.service != null && activity.connection.service.carsRequest != null) {
                        // Each adapter gets a new list filled from the request's current list, so
                        // later changes in the request do not reach the adapter until the next
                        // refresh.
                        final ArrayList cars = new ArrayList<Car>();
                        cars.addAll(activity.connection.service.carsRequest.getCars());
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setObjects(cars);
                            }
                        });
                    }
                    if (activity != null && activity.connection != null && activity.connection.service != null && activity.connection.service.layoversRequest != null) {

                        final ArrayList layovers = new ArrayList<Layover>();
                        layovers.addAll(activity.connection.service.layoversRequest.getLayovers());
                        // The adapter is changed on the main thread through the activity handler,
                        // as its ListView needs.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterLayovers.setObjects(layovers);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
