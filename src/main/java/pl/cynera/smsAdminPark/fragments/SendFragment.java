/*
 * Sends a free-text message from the logged-in user to the contacts API. Pressing send starts a
 * worker thread. It checks that the device is online, that a login exists and that the text is
 * non-empty, then posts the user's name, email and text through Connection.request while
 * MainActivity shows a wait indicator. On success it confirms, clears the field and hides the soft
 * keyboard. Connection failures become popups instead.
 */
package pl.cynera.smsAdminPark.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.HashMap;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

public class SendFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    View rootView;
    LayoutInflater inflater;
    /**
     * Read on the worker thread when send is pressed, and cleared afterwards through its own post
     * queue.
     */
    TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_send, container, false);
        message = rootView.findViewById(R.id.message);

        rootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String body = message.getText().toString();
                        LoginRequest loginRequest = LoginRequest.getInstance(activity);

                        // All three conditions must hold; any failure shows one combined popup and
                        // returns before showWait, so no wait indicator is left open.
                        if (!(AdminUnit.isOnline(activity) && loginRequest.isLogin() && body != null && body.length() > 0)) {
                            activity.showPopupOk("Upewnij się czy wszystkie dane wprowadzono poprawienie i czy posiadasz połaczenie do sieci");
                            return;
                        }

                        activity.showWait();

                        try {
                            final HashMap<String, String> postData = new HashMap<>();
                            postData.put("name", loginRequest.getName());
                            postData.put("email", loginRequest.getEmail());
                            postData.put("body", body);
                            // The URL comes from the api_contacts string resource. If this call
                            // throws, the success popup and the field clearing are skipped and
                            // control jumps to the matching catch.
                            Connection.request(postData, true, "POST", activity.getString(R.string.api_contacts), activity);
                            activity.showPopupOk("Wiadomość została wysłana");
                            // Clearing is posted to the view's queue because this code runs on the
                            // worker thread.
                            message.post(new Runnable() {
                                @Override
                                public void run() {
                                    message.setText(null);
                                }
                            });

                            // Hiding the keyboard is best effort: any exception here is swallowed,
                            // so it cannot turn a sent message into an error path.
                            try {
                                View view = activity.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            } catch (Exception ignored) {
                            }

                        } catch (IOException e) {
                            activity.showPopupOk("Problem z połączeniem");
                            e.printStackTrace();
                        } catch (ConnectionException e) {
                            // ConnectionException shows its own popup text through
                            // getPopupMessage.
                            e.getPopupMessage(activity);
                            e.printStackTrace();
                        }

                        // Reached after success and after either caught exception, closing the
                        // indicator opened by showWait.
                        activity.closeWait();
                    }
                }).start();
            }
        });

        return rootView;
    }

    /**
     * Nothing to reload here; the message field keeps whatever text it holds.
     */
    @Override
    public void refresh() {
    }
}
