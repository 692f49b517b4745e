/*
 * Confirmation screen for starting a parking stay. The caller passes in the car, park, duration
 * and payment text through setData. refresh copies these into the views by posting to them. Accept
 * runs a background thread that checks the inputs and connectivity, creates the stay through
 * LayoversRequest, refreshes the bound service, switches the pager and clears the overlay
 * fragment. Failures are shown as popups. The wait dialog is closed after the request whether it
 * succeeded or failed.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Park;
import pl.cynera.smsAdminPark.data.ParkTimes;

public class AcceptLayoverFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;

    LayoutInflater inflater;

    Car car;
    Park park;
    ParkTimes time;
    /**
     * Text shown as the payment summary. It is displayed as given.
     */
    String pay;


    /**
     * Only stores the values. They reach the screen when refresh runs, either from onCreateView or
     * when a caller invokes it.
     */
    public void setData(Car car, Park park, String pay, ParkTimes time) {

        this.car = car;
        this.park = park;
        this.time = time;
        this.pay = pay;

    }

    public AcceptLayoverFragment() {

    }

    LinearLayout select_car, select_park;
    TextView park_table, payment;
    View park_table_view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment relies on being hosted by MainActivity, whose handler, pager and connection
        // are used below.
        activity = ((MainActivity) getActivity());

        this.inflater = inflater;

        View rootView = inflater.inflate(
                R.layout.fragment_accept_layover, container, false);


        select_car = (LinearLayout) rootView.findViewById(R.id.accept_layover_car);
        select_park = (LinearLayout) rootView.findViewById(R.id.accept_layover_park);

        park_table = (TextView) rootView.findViewById(R.id.accept_layover_park_table);
        payment = (TextView) rootView.findViewById(R.id.accept_layover_payment);
        park_table_view = rootView.findViewById(R.id.accept_layover_park_table_view);


        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        rootView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request does network I/O, so it runs off the UI thread. UI changes from here
                // go through the activity's popup and wait helpers or its handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // All three of car, park and time are required, but the payment text is
                        // not checked.
                        if (car != null && park != null && time != null) {


                            if (AdminUnit.isOnline(activity)) {

                                activity.showWait();

                                try {
                                    // The duration goes to the server as separate hour and minute
                                    // values taken from the chosen ParkTimes.
                                    LayoversRequest.createLayover(car.getId(), park.getId(), time.getH(), time.getMin(), activity);

                                    // The background service reloads its data so that lists built
                                    // from it show the new stay.
                                    activity.connection.service.refresh();

                                    // Pager changes must happen on the UI thread, so this is
                                    // posted through the activity's handler.
                                    activity.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.pager.setCurrentItem(3);
                                        }
                                    });

                                    activity.setFragment(null);

                                } catch (IOException e) {
                                    activity.showPopupOk("Problem z połączeniem");
                                    e.printStackTrace();
                                } catch (ConnectionException e) {
                                    // If building the server's message fails, a fixed popup is
                                    // shown instead. The service is refreshed in either case,
                                    // because the server state may have changed.
                                    e.printStackTrace();
                                    try {
                                        e.getPopupMessage(activity);
                                    } catch (Exception e0) {
                                        e0.printStackTrace();
                                        activity.showPopupOk("Nie ma takiego aktywnego parkowania");
                                    }

                                    activity.connection.service.refresh();
                                }

                                // Reached after success and after both caught exceptions, so the
                                // wait indicator is never left showing on those paths.
                                activity.closeWait();
                            } else {
                                activity.showPopupOk("Problem z połączeniem");
                            }
                        } else {
                            activity.showPopupOk("Upewnij się czy wszystkie pola są uzupełnione");
                        }
                    }
                }).start();


            }
        });


        refresh();


        return rootView;
    }


    @Override
    public void refresh() {

        // activity is set only in onCreateView, so calls made before the view exists do nothing.
        if (activity != null) {

            if (park != null) {
                // Every view update is posted to its view's thread, so refresh can be called from
                // any thread. The old row is removed first so that repeated refreshes don't stack
                // park rows.
                select_park.post(new Runnable() {
                    @Override
                    public void run() {
                        select_park.removeAllViews();
                        select_park.addView(park.getView(null, inflater));
                    }
                });

                String table = park.getPricing_table();

                // The pricing section is shown only for a non-null, non-empty table. Otherwise it
                // is hidden, so a table from an earlier park doesn't stay visible.
                if (table != null && table.length() > 0) {

                    park_table.post(new Runnable() {
                        @Override
                        public void run() {
                            park_table.setText(table);
                        }
                    });

                    park_table_view.post(new Runnable() {
                        @Override
                        public void run() {
                            park_table_view.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    park_table_view.post(new Runnable() {
                        @Override
                        public void run() {
                            park_table_view.setVisibility(View.GONE);
                        }
                    });
                }

            }

            if (car != null) {
                select_car.post(new Runnable() {
                    @Override
                    public void run() {
                        select_car.removeAllViews();

                        select_car.addView(car.getView(null, inflater, activity));

                    }
                });
            }

            if (pay != null) {
                payment.post(new Runnable() {
                    @Override
                    public void run() {

                        payment.setText(pay);
                    }
                });
            }
        }
    }

}
