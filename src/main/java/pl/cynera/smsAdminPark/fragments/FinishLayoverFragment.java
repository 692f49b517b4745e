/*
 * Displays a finished parking stay: the car, the park, the duration with its fee, and the creation
 * time. setData stores the stay and builds the two text lines, then refresh posts the car and park
 * views and those texts to their widgets. The cancel button simply goes back.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.LayoverFinished;
import pl.cynera.smsAdminPark.data.Park;

public class FinishLayoverFragment  extends Fragment implements FragmentRefresh {

    MainActivity activity;
    LayoutInflater inflater;
    Car car;
    Park park;
    LayoverFinished layoverFinished;
    LinearLayout select_car;
    LinearLayout select_park;
    TextView payment;
    String pay=null;
    String time=null;
    private TextView payment_time;

    /**
     * layoverFinished must be non-null, because its fields are read directly to build the texts.
     */
    public void setData(Car car, Park park, LayoverFinished layoverFinished) {
        this.car = car;
        this.park = park;
        this.layoverFinished = layoverFinished;

        // The to minus from difference is multiplied by 1000L before formatting; for example, from
        // 1000 and to 4600 pass 3600000. The fee and a currency suffix are appended.
        pay = AdminUnit.timeLengthTH((layoverFinished.to - layoverFinished.from)*1000L) + " za "+ layoverFinished.fee +"z\u0142";
        time = layoverFinished.getCreated_at();

        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();

        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_finish_layover, container, false);

        select_car = (LinearLayout) view.findViewById(R.id.accept_layover_car);
        select_park = (LinearLayout) view.findViewById(R.id.accept_layover_park);
        payment = (TextView) view.findViewById(R.id.accept_layover_payment);
        payment_time = (TextView) view.findViewById(R.id.accept_layover_paymen_time);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Does nothing until onCreateView has set activity, since the views and the inflater come
        // from there.
        if(activity!=null) {



            if(park!=null){
                select_park.post(new Runnable() {
                    @Override
                    public void run() {
                        select_park.removeAllViews();
                        select_park.addView(park.getView(null, inflater));
                    }
                });
                park.getPricing_table();
            }else{
                // A missing park shows a " --- " text view, inflated on the calling thread and
                // then posted into the slot.
                View v = inflater.inflate(R.layout.view_text, null);
                ((TextView) v.findViewById(R.id.text)).setText(" --- ");

                select_park.post(new Runnable() {
                    @Override
                    public void run() {
                        select_park.removeAllViews();
                        select_park.addView(v);
                    }
                });
            }

            if(car!=null) {
                select_car.post(new Runnable() {
                    @Override
                    public void run() {
                        select_car.removeAllViews();
                        select_car.addView(car.getView(null, inflater,activity));
                    }
                });
            }else {
                // A missing car gets the same " --- " placeholder as a missing park.
                View v = inflater.inflate(R.layout.view_text, null);
                ((TextView) v.findViewById(R.id.text)).setText(" --- ");

                select_car.post(new Runnable() {
                    @Override
                    public void run() {
                        select_car.removeAllViews();
                        select_car.addView(v);
                    }
                });
            }

            // A null pay or time leaves the matching text view with whatever it showed before.
            if(pay!= null)
                payment.post(new Runnable() {
                    @Override
                    public void run() {
                        payment.setText(pay);
                    }
                });

            if(time!= null)
                payment_time.post(new Runnable() {
                    @Override
                    public void run() {
                        payment_time.setText(time);
                    }
                });

        }
    }
}
