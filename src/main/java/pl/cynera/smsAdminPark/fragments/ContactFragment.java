/*
 * Inflates the contact page and wires its only button to MainActivity.setFragment("send"), so
 * MainActivity does the screen switch. The refresh hook is empty, so refreshing leaves the page as
 * built.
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

/**
 * Contact page of the pager. Its button opens the "send" screen for a message to the operator.
 */
public class ContactFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MainActivity here, so this fragment only works inside MainActivity;
        // any other host throws ClassCastException.
        activity = (MainActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        view.findViewById(R.id.contact_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity saved in onCreateView; a click can only come after that view
                // exists.
                activity.setFragment("send");
            }
        });

        return view;
    }

    /**
     * Required by FragmentRefresh, but nothing on this page needs reloading.
     */
    @Override
    public void refresh() {
    }
}
