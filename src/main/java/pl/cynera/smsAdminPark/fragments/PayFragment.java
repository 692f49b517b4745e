/*
 * Payment screen. The accept button takes the amount typed into the price field and asks
 * PaymentsInformationRequest.getRequest for payment data on a worker thread. A non-null result is
 * passed to activity.payForProduct. When AdminUnit.isOnline is false the call is skipped with a
 * popup; otherwise it is wrapped in showWait and closeWait. Cancel returns through onBackPressed.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.PaymentsInformationRequest;

public class PayFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    View rootView;
    LayoutInflater inflater;

    /**
     * Amount field. It is looked up as an EditText, but only its text is read, so the TextView
     * type is enough.
     */
    TextView price;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        rootView = view;
        price = (EditText) rootView.findViewById(R.id.price);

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
                                // The raw field text is passed on as is; no parsing or validation
                                // of the amount happens in this class.
                                PaymentsInformationRequest request = PaymentsInformationRequest.getRequest(price.getText().toString(), activity);
                                // Logs the result at error level, printing "null" when no request
                                // came back.
                                Log.e("pay", String.valueOf(request));
                                // A null result shows no popup; the wait state is simply closed
                                // below.
                                if (request != null) {
                                    activity.payForProduct(request);
                                }
                            } catch (IOException e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            } catch (ConnectionException e) {
                                e.getPopupMessage(activity);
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

        return view;
    }

    @Override
    public void refresh() {

    }
}
