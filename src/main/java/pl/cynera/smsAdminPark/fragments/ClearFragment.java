/*
 * Shows a paged list of payments and the account balance, with a button that opens the "pay"
 * screen. onCreateView builds a ViewControllerAdapter whose end event loads the next page when the
 * list's last item is reached. onResume calls refresh. refresh waits on a worker thread until the
 * connection service exists, then copies the loaded payments and the balance and passes them to
 * the activity handler for display.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.adapters.ViewControllerAdapter;

public class ClearFragment extends Fragment implements FragmentRefresh {

    private ViewControllerAdapter adapter;
    private TextView balance;
    MainActivity activity;
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment, container, false);

        adapter = new ViewControllerAdapter(this.inflater);
        // Links the adapter to the end event declared below, so reaching the last row can fetch
        // more.
        adapter.setEvent(end);


        ListView list = (ListView) view.findViewById(R.id.payments_list);
        list.setAdapter(adapter);

        balance = (TextView) view.findViewById(R.id.payments_balance);

        view.findViewById(R.id.payments_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setFragment("pay");
            }
        });



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


    // loads the next page of payments when the end of the list is reached
    ViewControllerAdapter.EndEvent end = new ViewControllerAdapter.EndEvent() {
        @Override
        public void showLastItem() {

            // More is requested only while fewer payments are loaded than getCount reports. For
            // example, 20 of 45 loaded triggers a fetch, and once all 45 are loaded, reaching the
            // end does nothing.
            if (AdminUnit.isOnline(activity)) if(activity.connection != null) if(activity.connection.service != null ) if(activity.connection.service.paymentsRequest != null) if(activity.connection.service.paymentsRequest.getPayments()!=null) if(activity.connection.service.paymentsRequest.getPayments().size() < activity.connection.service.paymentsRequest.getCount()) {
                activity.showWait();
                // Rows from getRequestNext are appended to the adapter; a null result adds
                // nothing.
                ArrayList payments = activity.connection.service.paymentsRequest.getRequestNext(activity);
                if(payments != null)
                    adapter.addItems(new ArrayList<>(payments));
                activity.closeWait();
            }

        }
    };

    public void refresh(){
        if(activity!=null)    {

            new Thread(new Runnable(){
                public void run(){

                    // Polls every 200 ms until both connection and service exist, with no upper
                    // limit on the wait.
                    while (activity.connection == null || activity.connection.service == null){
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if(activity.connection != null) if(activity.connection.service != null ) if(activity.connection.service.paymentsRequest != null) if(activity.connection.service.paymentsRequest.getPayments() != null){

                        // The adapter gets a new list holding the current payments rather than the
                        // request's own list.
                        final ArrayList payments = new ArrayList<>();
                        payments.addAll(activity.connection.service.paymentsRequest.getPayments());
                        // The adapter update is handed to the activity's handler instead of being
                        // made from this worker thread.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setObjects(payments);

                            }
                        });
                    }

                    if(activity.connection != null) if(activity.connection.service != null ) if(activity.connection.service.paymentStatusRequest != null){

                        // The balance text is read here on the worker thread, and only the setText
                        // call is posted.
                        final String balanceText = activity.connection.service.paymentStatusRequest.getBalance();
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                balance.setText(balanceText);

                            }
                        });

                    }

                }
            }).start();
        }
    }
}
