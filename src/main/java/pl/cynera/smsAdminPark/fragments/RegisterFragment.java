/*
 * Registration form. Accept reads the email, password, password confirmation, phone number and
 * name fields on a worker thread and sends them to LoginRequest.getRegisterRequest. On success it
 * refreshes activity.connection.service when both links are present, then calls setFragment(null).
 * Connection errors end in a popup and a stack trace. Cancel goes back through onBackPressed, and
 * the request runs only while AdminUnit.isOnline reports true.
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
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

public class RegisterFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        rootView = view;
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        view.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdminUnit.isOnline(activity)) {
                            activity.showWait();
                            try {
                                // Arguments are passed in the order email, password, confirmation,
                                // phone, name. The two password fields are sent as typed and are
                                // not compared here.
                                LoginRequest.getRegisterRequest(((EditText) rootView.findViewById(R.id.login_email)).getText().toString(), ((EditText) rootView.findViewById(R.id.login_password)).getText().toString(), ((EditText) rootView.findViewById(R.id.login_password_confirmation)).getText().toString(), ((EditText) rootView.findViewById(R.id.login_phone_number)).getText().toString(), ((EditText) rootView.findViewById(R.id.login_name)).getText().toString(), activity);
                                // Both links are checked for null, so a missing connection or
                                // service skips the refresh but still leaves the screen through
                                // setFragment(null).
                                if(activity.connection!=null&&activity.connection.service!=null)
                                    activity.connection.service.refresh();
                                activity.setFragment(null);
                            } catch (IOException e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            } catch (ConnectionException e) {
                                e.getPopupMessage(activity);
                                e.printStackTrace();
                            }
                            // Closes the wait state after success and after either caught
                            // exception.
                            activity.closeWait();
                        } else {
                            activity.showPopupOk("Problem z połączeniem");
                        }
                    }
                }).start();

            }
        });
        return view;
    }

    @Override
    public void refresh() {

    }
}
