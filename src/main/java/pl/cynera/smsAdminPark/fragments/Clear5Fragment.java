/*
 * Lets the user choose a car, a park and a parking duration, then asks the server to price that
 * stay and passes the result to the accept screen. Each picker reuses the activity's shared
 * "select" fragment. It fills that fragment with a list and a SelectInterface callback, and the
 * callback stores the choice and switches back to "layover". The fields car, park and time are the
 * state shared by all the handlers. refresh() redraws the three slots and the favorite icon from
 * those fields and is called from setData, onCreateView and onResume. The accept button sends its
 * check request only once all three fields are set.
 */
package pl.cynera.smsAdminPark.fragments;

import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.Interfaces.SelectInterface;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Layover;
import pl.cynera.smsAdminPark.data.Park;
import pl.cynera.smsAdminPark.data.ParkTimes;
import pl.cynera.smsAdminPark.views.IcoTextView;

public class Clear5Fragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    LayoutInflater inflater;
    /**
     * Chosen car, set by setData or by the car picker and kept until one of them replaces it.
     */
    Car car;
    Park park;
    /**
     * Chosen duration; it is reset to null whenever a new park is picked, because the durations on
     * offer come from that park's pricing info.
     */
    ParkTimes time;
    LinearLayout select_car;
    LinearLayout select_park;
    View set_time;
    LinearLayout select_time;

    IcoTextView favorite;

    /**
     * Replaces car and park but leaves time as it is, then redraws; refresh does nothing until
     * onCreateView has set activity.
     */
    public void setData(Car car, Park park) {
        this.car = car;
        this.park = park;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment5, container, false);

        select_car = (LinearLayout) view.findViewById(R.id.set_car_view);
        select_park = (LinearLayout) view.findViewById(R.id.set_park_view);
        set_time = view.findViewById(R.id.set_time);
        select_time = (LinearLayout) view.findViewById(R.id.set_time_view);

        favorite = (IcoTextView) view.findViewById(R.id.favorite);

        // Car picker: hands the shared select fragment a new list holding the service's cars; it
        // passes true where the park and time pickers pass false.
        view.findViewById(R.id.set_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectFragment select = (SelectFragment) activity.fragmentsMap.get("select");
                select.setObjects(new ArrayList<>(activity.connection.service.carsRequest.getCars()), new SelectInterface() {
                    @Override
                    public void select(Object object) {
                        // Choosing a car keeps the current park and time; only choosing a park
                        // clears time.
                        car = (Car) object;
                        activity.setFragment("layover");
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

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each link of the chain is checked, so a tap before the connection, service or
                // favorites list exists does nothing.
                if(activity.connection != null) if(activity.connection.service != null ) if(activity.connection.service.favorites != null) if(activity.connection.service.favorites.getFavorites()!=null) {

                    // The boolean returned by rebuild for this car and park pair picks both the
                    // icon glyph and the toast text below.
                    boolean in = activity.connection.service.favorites.rebuild(car, park, activity);

                    favorite.setText(in ? "\ue902":"\ue900");

                    // The activity's registered refresher is asked to redraw with arguments 3 and
                    // 0 so other screens can show the changed favorites.
                    if(activity.fragmentRefresh!=null){
                        activity.fragmentRefresh.refresh(3);
                        activity.fragmentRefresh.refresh(0);
                    }
                    Toast.makeText(activity, in ? "Dodano do ulubionych":"Usuni\u0119to z ulubionych", Toast.LENGTH_SHORT).show();

                }

            }
        });

        view.findViewById(R.id.set_park).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address lookup blocks, so the list is put together on a worker thread.
                new Thread(new Runnable() { public void run() {

                // The fetched list is sorted in place by String.compareTo on city, so the order is
                // by char code and case-sensitive.
                ArrayList<Park> parks = activity.connection.service.parksRequest.getParks();
                Collections.sort(parks, new Comparator<Park>() {
                    @Override
                    public int compare(Park arg0, Park arg1) {
                        return arg0.city.compareTo(arg1.city);
                    }
                });

                // move parks located in the user's current city to the top of the list
                if(AdminUnit.getSettingsLocation(activity) && activity.location_!=null && AdminUnit.isOnline(activity)){
                    // Reordering happens only when the location setting is on, a last location is
                    // known and the device is online; otherwise the list stays in plain city
                    // order.
                    activity.showWait();
                    try {
                        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                        // Asks the geocoder for at most one address for the current coordinates.
                        List<Address> addresses = geocoder.getFromLocation(activity.location_.getLatitude(), activity.location_.getLongitude(), 1);
                        String address = "";
                        if(addresses != null && addresses.size() > 0){
                            // Joins the address lines of the first result, indexes 0 through
                            // getMaxAddressLineIndex inclusive, with one space between them.
                            for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                                address += addresses.get(0).getAddressLine(i) + (i < addresses.get(0).getMaxAddressLineIndex() ? " " : "");
                            }
                        }

                        ArrayList<Park> near = new ArrayList<>();
                        // Matching is by whole space-separated word. For example, "Main St 5,
                        // Springfield" splits into "Main", "St", "5," and "Springfield", so a park
                        // whose city is "Springfield" matches, while punctuation stuck to the city
                        // word would stop the match.
                        ArrayList<String> words = new ArrayList<>(Arrays.asList(address.split(" ")));
                        for (Park p:parks) {
                            if(words.contains(p.city)){
                                near.add(p);
                            }
                        }

                        if(near.size()>0){
                            // Removing the matches and then inserting them at index 0 keeps each
                            // park once, with matched parks first and the rest still in city
                            // order.
                            parks.removeAll(near);

                            Collections.sort(near, new Comparator<Park>() {
                                @Override
                                public int compare(Park arg0, Park arg1) {
                                    return arg0.city.compareTo(arg1.city);
                                }
                            });

                            parks.addAll(0, near);
                        }

                        Log.e("address",address);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    activity.closeWait();

                }

                // The picker is filled and shown from this worker thread, after the geocoder
                // lookup has finished.
                SelectFragment select = (SelectFragment) activity.fragmentsMap.get( "select" );
                select.setObjects(new ArrayList<>(parks), new SelectInterface() {
                    @Override
                    public void select(Object object) {
                        park = (Park) object;
                        // Time is cleared because an earlier duration may not exist in the new
                        // park's pricing.
                        time = null;
                        activity.setFragment("layover");
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                }, false, "Wybierz parking");
                activity.setFragment( "select" );
                }}).start();
            }
        });

        set_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SelectFragment select = (SelectFragment) activity.fragmentsMap.get( "select" );

                // Offers the chosen park's pricing entries. set_time is only visible when park is
                // set, because refresh hides it otherwise.
                select.setObjects(new ArrayList<>(park.getPricingInfo()), new SelectInterface() {
                    @Override
                    public void select(Object object) {

                        ParkTimes picked = ((ParkTimes)object);

                        // One special pricing key opens a 24-hour time picker starting at 0:00
                        // instead of using the entry itself.
                        if( picked.key.equals("w\u0142asny czas") ){

                            TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    // A pick of 0:00 is ignored, leaving time unchanged and the
                                    // screen where it is. Any other pick, for example 1 and 30,
                                    // becomes a ParkTimes of 1 hour 30 minutes.
                                    if(!(selectedHour==0&&selectedMinute==0)){
                                        time = new ParkTimes((long) selectedHour,(long) selectedMinute);
                                        activity.setFragment("layover");
                                    }
                                }
                            }, 0, 0, true);
                            mTimePicker.setTitle("W\u0142asny czas");
                            mTimePicker.show();
                        }
                        else {
                            time = (ParkTimes) object;
                            activity.setFragment("layover");
                        }

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                }, false, "Wybierz godzin\u0119");
                activity.setFragment( "select" );
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });


        view.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check request blocks, so it runs on a worker thread.
                Thread th = new Thread(new Runnable(){
                    public void run(){

                        // If any of car, park or time is unset, only a popup is shown and no
                        // request is sent.
                        if (car ==null||park==null||time==null){
                            activity.showPopupOk("Upewnij si\u0119 czy wszystkie pola s\u0105 uzupe\u0142nione");  }
                        else {
                            if(AdminUnit.isOnline(activity)) {
                                activity.showWait();
                                try {
                                    // The request takes the car and park ids plus the chosen hours
                                    // and minutes.
                                    Layover layover =
                                            LayoversRequest.getRequestLayoverCheck(car.getId(), park.getId(), time.getH(),time.getMin(), activity);

                                    AcceptLayoverFragment acceptLayover = (AcceptLayoverFragment) activity.fragmentsMap.get( "acceptLayover" );
                                    // The summary text is the layover's duration from
                                    // getTimeToHMin, then " za ", the planned fee and a currency
                                    // suffix.
                                    acceptLayover.setData(car, park,  layover.getTimeToHMin() + " za "+layover.getPlanned_fee()+"z\u0142", time);
                                    activity.setFragment("acceptLayover");

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    activity.showPopupOk("Problem z po\u0142\u0105czeniem");
                                } catch (ConnectionException e) {
                                    // A ConnectionException shows its own popup message; if
                                    // getPopupMessage throws, a fixed fallback popup is shown
                                    // instead.
                                    try {
                                        e.printStackTrace();
                                        e.getPopupMessage(activity);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        activity.showPopupOk("Nie ma takiego aktywnego parkowania");
                                    }
                                }

                                // The wait indicator closes after success and after either caught
                                // failure.
                                activity.closeWait();
                            }
                            else activity.showPopupOk("Problem z po\u0142\u0105czeniem");
                        }
                    }
                });
                th.start();


            }
        });

        // Tapping the shown park opens the park detail screen for the current park.
        select_park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkFragment parkFragment = (ParkFragment) activity.fragmentsMap.get( "park" );
                parkFragment.setData(park);
                activity.setFragment("park");
            }
        });


        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Does nothing until onCreateView has set activity. Each view change is posted to that view's
     * message queue, so refresh may be called from worker threads.
     */
    public void refresh(){
        if(activity!=null) {
            if (park != null) {
                select_park.post(new Runnable() {
                    @Override
                    public void run() {
                        select_park.removeAllViews();
                        select_park.addView(park.getView(null, inflater, activity));
                    }
                });

                set_time.post(new Runnable() {
                    @Override
                    public void run() {
                        // The duration row is shown only once a park is chosen, because durations
                        // come from the park.
                        set_time.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                set_time.post(new Runnable() {
                    @Override
                    public void run() {
                        set_time.setVisibility(View.GONE);
                    }
                });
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
            if (time != null ) {
                select_time.post(new Runnable() {
                    @Override
                    public void run() {

                        select_time.removeAllViews();
                        select_time.addView(time.getView(null, inflater));
                    }
                });
            }else{
                // A null time empties its slot, while a null car simply leaves its slot's last
                // content.
                select_time.post(new Runnable() {
                    @Override
                    public void run() {

                        select_time.removeAllViews();
                    }
                });
            }

            // The favorite icon is shown only when car, park and the favorites list all exist, and
            // its glyph follows favorites.in for that pair.
            if(car != null && park!=null&& activity.connection!=null && activity.connection.service != null && activity.connection.service.favorites != null && activity.connection.service.favorites.getFavorites()!=null){

                select_time.post(new Runnable() {
                    @Override
                    public void run() {
                        favorite.setVisibility(View.VISIBLE);
                        favorite.setText(activity.connection.service.favorites.in(car, park)?"\ue902":"\ue900");
                    }
                });

            }else {
                favorite.post(new Runnable() {
                    @Override
                    public void run() {
                        favorite.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

}
