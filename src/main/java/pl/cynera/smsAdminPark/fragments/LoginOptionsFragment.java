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
import pl.cynera.smsAdminPark.connection.ErrorResponse;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

public class LoginOptionsFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;
    View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_options, container, false);
        rootView = view;
        view.findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdminUnit.isOnline(activity)) {
                            activity.showWait();
                            try {
                                // Only the email field is read. The result is an ErrorResponse
                                // whose messages list carries the text shown to the user.
                                ErrorResponse response = LoginRequest.getResetRequest(((EditText) rootView.findViewById(R.id.login_email)).getText().toString(), activity);
                                String message = "";
                                // Each message goes on its own line: messages "A" and "B" give
                                // "A\nB". A newline is added only when message already holds text,
                                // so there is no leading newline. A null or empty list leaves
                                // message as an empty string, which is still shown in the popup.
                                if (response.messages != null && response.messages.size() > 0) {
                                    for (ErrorResponse.Error error : response.messages) {
                                        if (message.length() > 0)
                                            message = message + "\n";
                                        message = message + error.message;
                                    }
                                }
                                activity.showPopupOk(message);
                                // Reached only when the request did not throw, so a failed reset
                                // stays on this screen.
                                activity.setFragment("login");
                            } catch (IOException e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            } catch (ConnectionException e) {
                                e.getPopupMessage(activity);
                                e.printStackTrace();
                            } catch (Exception e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            }
                            activity.closeWait();
                        } else {
                            activity.showPopupOk("Problem z połączeniem");
                        }
                    }
                }).start();
            }
        });
        view.findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setFragment("register");
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes back through the activity's back handling instead of naming a target
                // fragment.
                activity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void refresh() {

    }
}
