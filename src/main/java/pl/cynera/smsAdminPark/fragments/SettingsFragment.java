/*
 * Settings menu whose entries route through MainActivity.setFragment by string key. Logout
 * discards the stored login, tries to revoke access, then switches to the "login" fragment and
 * moves the pager to page 3. The other four entries each open one screen: "rules",
 * "privacy_policy", "user" and "settings".
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

public class SettingsFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        view.findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login instance is removed before revokeAccess, so it is gone even if that
                // call throws; any exception from revokeAccess is ignored and logout still
                // proceeds.
                LoginRequest.removeInstance(activity);

                try {
                    activity.revokeAccess();
                } catch (Exception ignored) {
                }

                // Both the fragment switch and the pager jump to index 3 run on the UI thread
                // inside the click handler.
                activity.setFragment("login");
                activity.pager.setCurrentItem(3);
            }
        });


        view.findViewById(R.id.setting_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("rules");
            }
        });

        view.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("privacy_policy");
            }
        });

        view.findViewById(R.id.settings_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("user");
            }
        });

        view.findViewById(R.id.settings_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFragment("settings");
            }
        });

        return view;
    }

    /**
     * The menu holds no state, so refresh has nothing to do.
     */
    @Override
    public void refresh() {
    }
}
