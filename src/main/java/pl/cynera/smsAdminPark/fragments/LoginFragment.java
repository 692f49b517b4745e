/*
 * Shows the email-and-password login screen and routes its four buttons. Email login runs on a new
 * worker thread, while the Google, Facebook and register buttons call MainActivity directly. The
 * email path checks AdminUnit.isOnline and wraps the request in showWait and closeWait. It reads
 * both fields from rootView and calls LoginRequest.getLoginRequest, then clears the password,
 * refreshes activity.connection.service and calls setFragment(null). IOException and
 * ConnectionException each end in a popup and a stack trace, and closeWait still runs afterwards.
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

public class LoginFragment extends Fragment implements FragmentRefresh {
    /**
     * Host activity, captured in onCreateView. Every click handler calls into it, so it is null
     * until the view has been built.
     */
    MainActivity activity;
    LayoutInflater inflater;
    /**
     * Inflated layout, kept so the worker thread can look up the email and password fields after
     * onCreateView has returned.
     */
    View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        rootView = view;
        view.findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a fresh thread, so two quick taps start two independent login
                // attempts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdminUnit.isOnline(activity)) {
                            activity.showWait();
                            try {
                                // The field text is read at this moment on the worker thread. If
                                // this call throws, the password clearing, service refresh and
                                // fragment change below are all skipped.
                                LoginRequest.getLoginRequest(((EditText) rootView.findViewById(R.id.login_email)).getText().toString(), ((EditText) rootView.findViewById(R.id.login_password)).getText().toString(), activity);
                                // Clearing the password is posted through activity.handler rather
                                // than done directly on this worker thread.
                                activity.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((EditText) rootView.findViewById(R.id.login_password)).setText(null);
                                    }
                                });
                                activity.connection.service.refresh();
                                activity.setFragment(null);
                            } catch (IOException e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            } catch (ConnectionException e) {
                                e.getPopupMessage(activity);
                                e.printStackTrace();
                            }
                            // Runs after success and after either caught exception, so the wait
                            // state opened above is closed in all three cases.
                            activity.closeWait();
                        } else {
                            activity.showPopupOk("Problem z połączeniem");
                        }
                    }
                }).start();
            }
        });
        view.findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.signInGoogle();
            }
        });
        view.findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.signInFacebook();
            }
        });
        view.findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register button goes to the "options" fragment first, not to a registration
                // form.
                activity.setFragment("options");
            }
        });
        return view;
    }

    @Override
    public void refresh() {

    }
}
