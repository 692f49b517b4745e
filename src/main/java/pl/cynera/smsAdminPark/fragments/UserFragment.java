/*
 * Shows and edits the profile of the user held by the activity's bound background service. refresh
 * runs on a worker thread and polls every 200 ms until activity.connection and its service exist.
 * Then, if the service has a user, it keeps that user and posts the phone number, name and email
 * into the fields. Accept sends the edited values with the user's id to User.updateRequest, asks
 * the service to refresh and leaves the screen; cancel only goes back.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.data.User;

public class UserFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    View rootView;
    LayoutInflater inflater;

    private EditText number;
    private EditText email;
    private EditText name;

    /**
     * Set only by refresh from the service and null until then; accept refuses to send while it is
     * null.
     */
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        number = rootView.findViewById(R.id.user_number);
        email = rootView.findViewById(R.id.user_email);
        name = rootView.findViewById(R.id.user_name);

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        rootView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The offline check, and the check for a user loaded by refresh, come before
                        // showWait, so this early return leaves no wait indicator to close.
                        if (!AdminUnit.isOnline(activity) || user == null) {
                            activity.showPopupOk("Problem z połączeniem");
                            return;
                        }

                        activity.showWait();

                        try {
                            // The id is sent as a string and name, email and phone are read from
                            // the fields at click time, so the current edits are what is sent.
                            User.updateRequest(user.id + "", name.getText().toString(), email.getText().toString(), number.getText().toString(), activity);

                            // Skipped when no connection or service is bound.
                            if (activity.connection != null && activity.connection.service != null)
                                activity.connection.service.refresh();

                            // Reached only on success; a caught exception shows a popup and keeps
                            // the form open.
                            activity.setFragment(null);

                        } catch (IOException e) {
                            activity.showPopupOk("Problem z połączeniem");
                            e.printStackTrace();
                        } catch (ConnectionException e) {
                            e.getPopupMessage(activity);
                            e.printStackTrace();
                        }

                        // Runs after success or either caught exception, closing the indicator
                        // opened above.
                        activity.closeWait();
                    }
                }).start();
            }
        });


        refresh();
        return rootView;
    }

    @Override
    public void refresh() {
        if (activity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // wait until the background service is bound
                    while (activity.connection == null || activity.connection.service == null) {
                        try {
                            // The loop has no limit: this thread keeps polling every 200 ms until
                            // the service is bound, and an interrupt only prints its trace before
                            // polling continues.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // If the service has no user yet, nothing is set, the fields keep their text
                    // and user may stay null.
                    if (activity.connection != null && activity.connection.service != null && activity.connection.service.user != null) {
                        user = activity.connection.service.user;
                        // Field updates are posted to activity.handler because this code runs on
                        // the worker thread.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                number.setText(user.phone_number);
                                name.setText(user.name);
                                email.setText(user.email);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
