/*
 * Edits two stored preferences through AdminUnit: a notification mode of 0, 1 or 2 chosen by three
 * radio buttons, and a location flag bound to a checkbox. Each click or check change writes its
 * value at once, so there is no save step and cancel only goes back. onCreateView sets the radio
 * from the stored mode once. refresh re-reads the location flag and applies it on the checkbox's
 * queue.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class SettingsSetFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    View rootView;
    LayoutInflater inflater;

    CheckBox box;

    RadioButton radio0;
    RadioButton radio1;
    RadioButton radio2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_settings_set, container, false);

        // Each radio writes its fixed index, 0, 1 or 2, on click, so the stored mode equals the
        // last radio pressed.
        radio0 = rootView.findViewById(R.id.radio_0);
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminUnit.setSettingsNotification(0, activity);
            }
        });

        radio1 = rootView.findViewById(R.id.radio_1);
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminUnit.setSettingsNotification(1, activity);
            }
        });

        radio2 = rootView.findViewById(R.id.radio_2);
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminUnit.setSettingsNotification(2, activity);
            }
        });

        // Restores the stored mode; a value outside 0 to 2 matches no case and leaves the radios
        // as the layout set them. setChecked does not fire the click listeners, so this does not
        // write the value back.
        switch (AdminUnit.getSettingsNotification(activity)) {
            case 0:
                radio0.setChecked(true);
                break;
            case 1:
                radio1.setChecked(true);
                break;
            case 2:
                radio2.setChecked(true);
                break;
        }


        box = rootView.findViewById(R.id.box);

        // The listener is attached before refresh sets the box, so when the stored flag differs
        // from the box's initial state the listener fires and writes that same value back.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AdminUnit.setSettingsLocation(isChecked, activity);
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes are already stored when made, so cancel only navigates back.
                activity.onBackPressed();
            }
        });

        // Called after box is found and its listener set, since refresh posts to box.
        refresh();
        return rootView;
    }

    @Override
    public void refresh() {
        // activity is null until onCreateView runs, so an earlier refresh does nothing; once
        // activity is set, box has been found too.
        if (activity != null) {
            box.post(new Runnable() {
                @Override
                public void run() {
                    box.setChecked(AdminUnit.getSettingsLocation(activity));
                }
            });
        }
    }
}
