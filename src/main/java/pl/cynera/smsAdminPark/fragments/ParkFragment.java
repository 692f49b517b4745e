/*
 * Shows one Park's name, pricing table and working hours, read-only. setData stores the Park, and
 * refresh copies its values into the views found in onCreateView. refresh therefore needs the
 * view, a non-null activity and a non-null park, and onCreateView calls it once after wiring the
 * views. Each optional section is shown when its text is non-empty and hidden with GONE otherwise.
 * Every view change is posted to that view's queue, so the updates run on the UI thread whichever
 * thread calls refresh.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.data.Park;

public class ParkFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    /**
     * Set by setData, possibly before the view exists. refresh does nothing while it is null.
     */
    Park park;
    TextView park_table;
    View park_table_view;
    private TextView park_time;
    private TextView park_name;
    LayoutInflater inflater;
    private View park_time_view;

    /**
     * Only stores the Park. If the view is already built, refresh must be called afterwards for
     * the screen to change.
     */
    public void setData(Park park) {
        this.park = park;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_park, container, false);
        park_table = (TextView) view.findViewById(R.id.accept_layover_park_table);
        park_table_view = view.findViewById(R.id.accept_layover_park_table_view);
        park_time = (TextView) view.findViewById(R.id.accept_layover_park_time);
        park_name = (TextView) view.findViewById(R.id.accept_layover_park_name);
        park_time_view = view.findViewById(R.id.accept_layover_park_time_view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // activity is assigned in onCreateView, so this guard also keeps refresh away from the
        // view fields before they have been looked up.
        if (activity != null && park != null) {
            park_name.post(new Runnable() {
                @Override
                public void run() {
                    park_name.setText(park.getName());
                }
            });
            // Read once into a final local, so the posted Runnable uses the value seen at this
            // moment.
            final String table = park.getPricing_table();
            // A null or empty table hides its whole container, not just the text.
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
            // Working hours follow the same show-or-hide rule as the pricing table.
            final String time = park.getDays_working_hours();
            if (time != null && time.length() > 0) {
                park_time.post(new Runnable() {
                    @Override
                    public void run() {
                        park_time.setText(time);
                    }
                });
                park_time_view.post(new Runnable() {
                    @Override
                    public void run() {
                        park_time_view.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                park_time_view.post(new Runnable() {
                    @Override
                    public void run() {
                        park_time_view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
