/*
 * Builds a dashboard screen whose tiles open other screens and whose counters and parking clock
 * are filled from the activity's connection service. onCreateView inflates the layout, keeps its
 * views in fields and wires click handlers. Most tiles switch the activity's pager page or named
 * fragment, while the clock tile asks for confirmation and then finishes the shown layover on a
 * background thread. refresh is called from onResume and from the picker callback; it starts a
 * thread that waits for the service, reads balances and counts, chooses which layover to show and
 * posts every view change through the activity handler. The layover field is shared by the picker
 * callback, refresh and the finish action.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.Interfaces.SelectInterface;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Layover;
import pl.cynera.smsAdminPark.views.CircularProgressbarView;

public class Clear2Fragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    View park_car;
    View park, park_clock, select_park_car, wallet, cars, favorite, history;
    TextView  wallet_balance, cars_count, history_count, favorite_count;
    CircularProgressbarView park_clock_progress;
    TextView park_clock_time;
    TextView park_clock_car;
    /**
     * Car of the shown layover, looked up by the layover's car id in refresh; it stays null when
     * the cars list has no such id, and the clock then shows an empty plate.
     */
    Car car;
    /**
     * Active layover shown on the clock. It is set by the picker callback and by refresh, and read
     * when the finish action runs, so it is the value at that moment and not at the time of the
     * tap.
     */
    public Layover layover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refresh returns at once while activity is null, so calls made before onCreateView update
        // nothing.
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment2, container, false);

        park = rootView.findViewById(R.id.park);
        park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The park tile and the park_car button both open the "layover" fragment; park is
                // shown when no layover is active, park_car when some car is still free.
                activity.setFragment("layover");
            }
        });
        park_clock = rootView.findViewById(R.id.park_clock);
        park_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupYes("Czy chcesz zakończyć postój", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The finish request runs off the main thread. showWait is called only on
                        // the online branch, so closeWait is paired with it there and is not
                        // reached on the offline branch.
                        new Thread(new Runnable() {
                            public void run() {
                                if (AdminUnit.isOnline(activity)) {

                                    activity.showWait();
                                    try {
                                        // The id comes from the layover field; after a successful
                                        // finish the service reloads its data so the counters and
                                        // clock can change.
                                        LayoversRequest.finishLayover(layover.getId(), activity);
                                        activity.connection.service.refresh();
                                    } catch (IOException e) {
                                        activity.showPopupOk("Problem z połączeniem");
                                        e.printStackTrace();
                                    } catch (ConnectionException e) {
                                        e.printStackTrace();
                                        try {
                                            e.getPopupMessage(activity);
                                        } catch (Exception ex) {
                                            activity.showPopupOk("Nie ma takiego aktywnego parkowania");
                                            ex.printStackTrace();
                                        }
                                        activity.connection.service.refresh();
                                    }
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
        select_park_car = rootView.findViewById(R.id.select_park_car);
        select_park_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared picker fragment is filled with a fresh copy of the active layovers
                // before it is shown; the list given to it is separate from the request's list,
                // but the items are the same objects.
                SelectFragment selectFragment = (SelectFragment) activity.fragmentsMap.get("select");
                // The layovers are copied into a new list for the generic picker. The
                // callback casts the chosen item back to Layover.
                selectFragment.setObjects(new ArrayList<>(activity.connection.service.layoversRequest.getLayovers()), new SelectInterface() {
                    @Override
                    public void select(Object object) {
                        // refresh then keeps this choice: with more than one active layover, it
                        // looks up the stored id again and keeps the match instead of falling back
                        // to the first.
                        layover = (Layover) object;
                        refresh();
                        activity.setFragment(null);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void error() {
                    }
                }, true, "Wybierz pojazd");
                activity.setFragment("select");
            }
        });
        park_car = rootView.findViewById(R.id.park_car);
        park_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("layover");
            }
        });



        park_clock_progress =(CircularProgressbarView) rootView.findViewById(R.id.park_clock_progress);
        park_clock_time = (TextView) rootView.findViewById(R.id.park_clock_time);
        park_clock_car = (TextView) rootView.findViewById(R.id.park_clock_car);
        wallet = rootView.findViewById(R.id.wallet);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile switches the pager to a fixed page index: wallet 1, favorite 2,
                // history 4, cars 5, settings 0, and both contact and move_contact go to 6.
                activity.pager.setCurrentItem(1);
            }
        });
        cars = rootView.findViewById(R.id.cars);
        cars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pager.setCurrentItem(5);
            }
        });
        favorite = rootView.findViewById(R.id.favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pager.setCurrentItem(2);
            }
        });
        history = rootView.findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pager.setCurrentItem(4);
            }
        });

        rootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                activity.pager.setCurrentItem(0);
            }
        });

        rootView.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pager.setCurrentItem(6);
            }
        });
        rootView.findViewById(R.id.move_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pager.setCurrentItem(6);
            }
        });



        wallet_balance = (TextView) rootView.findViewById(R.id.wallet_balance);
        cars_count = (TextView) rootView.findViewById(R.id.cars_count);
        history_count = (TextView) rootView.findViewById(R.id.history_count);
        favorite_count = (TextView) rootView.findViewById(R.id.favorite_count);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // All reads of the service happen on a new thread and all view changes are posted to the
        // main thread, because the views may only be touched there.
        if(activity!=null) {
            new Thread(new Runnable() {
                public void run() {
                    // Polls every 200 ms until the connection and its service exist; an interrupt
                    // is only printed and the loop keeps waiting.
                    while (activity.connection == null || activity.connection.service==null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each counter checks its own request object, so a request that is not loaded
                    // yet skips only that counter and the others still update.
                    if(activity!=null && activity.connection!=null && activity.connection.service!=null && activity.connection.service.paymentStatusRequest!=null) {
                        final String value = activity.connection.service.paymentStatusRequest.getBalance();
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                wallet_balance.setText(value);
                            }
                        });
                    }

                    if(activity!=null && activity.connection!=null && activity.connection.service!=null && activity.connection.service.carsRequest!=null && activity.connection.service.layoversRequest!=null) {
                        // Active layovers over all cars, e.g. 1 active layover with 3 cars gives
                        // "1/3".
                        final String value = activity.connection.service.layoversRequest.getCount() + "/" + activity.connection.service.carsRequest.getCount();
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cars_count.setText(value);
                            }
                        });

                        if (activity.connection.service.layoversRequest.getCount() > 0) {
                            // With more than one active layover the current one is kept if its id
                            // is still found, otherwise the first is taken, and the picker button
                            // is shown. E.g. layovers 7 and 9 with 9 shown keep 9; if 9 is gone
                            // the first one is used.
                            if (activity.connection.service.layoversRequest.getCount() > 1) {

                                if (layover == null) {
                                    layover = activity.connection.service.layoversRequest.getLayovers().get(0);
                                } else {
                                    layover = activity.connection.service.layoversRequest.getLayover(layover.getId());
                                    if (layover == null) {
                                        layover = activity.connection.service.layoversRequest.getLayovers().get(0);
                                    }
                                }
                                select_park_car.post(new Runnable() {
                                    public void run() {
                                        select_park_car.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                // With exactly one active layover it is always the one shown,
                                // whatever was chosen before, and the picker button is hidden.
                                layover = activity.connection.service.layoversRequest.getLayovers().get(0);
                                select_park_car.post(new Runnable() {
                                    public void run() {
                                        select_park_car.setVisibility(View.GONE);
                                    }
                                });
                            }
                            car = activity.connection.service.carsRequest.getCar(layover.getCar_id());

                            // The posted code reads the layover and car fields when it runs on the
                            // main thread, not when it was posted.
                            activity.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception while updating these views is caught and
                                    // ignored, so the views not yet reached keep their old state.
                                    try {
                                        park_clock.setVisibility(View.VISIBLE);
                                        park.setVisibility(View.GONE);

                                        // The extra park button appears only while a car is free.
                                        // E.g. 3 cars and 2 active layovers give 1 > 0 and show
                                        // it; 2 and 2 give 0 and hide it. The counts are read
                                        // again here, at run time.
                                        if (activity.connection.service.carsRequest.getCount() - activity.connection.service.layoversRequest.getCount() > 0) {
                                            park_car.setVisibility(View.VISIBLE);
                                        } else {
                                            park_car.setVisibility(View.GONE);
                                        }
                                        park_clock_car.setText(car == null ? "" : car.getPlate_number());
                                        park_clock_time.setText(layover.getTimeToEnd());
                                        park_clock_progress.setProgress(layover.getTimePercent());
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {

                            // With no active layovers the clock, picker and extra park button are
                            // hidden and only the park tile is shown.
                            activity.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    park.setVisibility(View.VISIBLE);
                                    park_clock.setVisibility(View.GONE);
                                    select_park_car.setVisibility(View.GONE);
                                    park_car.setVisibility(View.GONE);
                                }
                            });

                        }
                    }

                    if(activity!=null && activity.connection!=null && activity.connection.service!=null && activity.connection.service.layoversFinishedRequest!=null) {
                        // The history tile shows the count of finished layovers, converted to
                        // text.
                        final String value = activity.connection.service.layoversFinishedRequest.getCount() + "";
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                history_count.setText(value);
                            }
                        });
                    }

                    if(activity!=null && activity.connection!=null && activity.connection.service!=null && activity.connection.service.favorites!=null) {
                        // The favorite tile shows the count from the favorites object.
                        final String value = activity.connection.service.favorites.getCount() + "";
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                favorite_count.setText(value);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
