/*
 * Generic list picker. Callers pass ViewController items, a SelectInterface, a title and a
 * withActivity flag through setObjects. refresh then builds a ViewControllerAdapter over those
 * items and sets the title. A tap forwards the adapter item at that position to select. refresh
 * runs from onCreateView and again from onResume, each time with a new adapter.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.Interfaces.SelectInterface;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.adapters.ViewControllerAdapter;

public class SelectFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    TextView selectTitle;
    String title;
    private ListView list_item;
    private ViewControllerAdapter adapter;
    private SelectInterface select = null;

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Only stores the values; they take effect at the next refresh, so a view already on screen
     * needs refresh called again.
     */
    public void setObjects(ArrayList<ViewController> objects, SelectInterface select, boolean withActivity, String title) {
        this.views = objects;
        this.select = select;
        this.title = title;
        this.withActivity = withActivity;
    }

    /**
     * Empty by default, so a fragment shown without setObjects lists nothing.
     */
    ArrayList<ViewController> views = new ArrayList<>();
    boolean withActivity = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_select, container, false);
        list_item = ((ListView) view.findViewById(R.id.list_item));
        list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (select != null)
                    select.select(adapter.getItem(i));
            }
        });
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        if(activity!=null) {
            // withActivity selects the adapter constructor that also receives the activity.
            if (withActivity)
                adapter = new ViewControllerAdapter(inflater, activity);
            else
                adapter = new ViewControllerAdapter(inflater);
            // The adapter is attached first and filled through setObjects on the next line.
            list_item.setAdapter(adapter);
            adapter.setObjects(views);
            // A null title leaves the heading empty.
            selectTitle.setText(title);
        }
    }
}
