/*
 * Shows the locally stored payment history, newest first, and lets the user open details for a
 * payment, refresh its status from the server or delete it. Each start registers the fragment on
 * the default EventBus and launches a sync service. Resume, payment events and some sync events
 * all rebuild the list from PaymentManager. A refresh stores the chosen payment in the SDK
 * DataManager, and the loader callbacks read it back from there as shared state. A payment without
 * transaction info first runs the operation-token loader, which chains into the transaction-status
 * loader. The refreshed result is then merged, saved and shown.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.HistoryAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.HistoryListener;
import pl.syvelia.paymentsmobile.dotpay.adapter.inflater.HistoryInflater;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentHistoryChangedEvent;
import pl.syvelia.paymentsmobile.dotpay.events.SyncEvent;
import pl.syvelia.paymentsmobile.dotpay.loader.AsyncResult;
import pl.syvelia.paymentsmobile.dotpay.loader.OperationTokenResultLoader;
import pl.syvelia.paymentsmobile.dotpay.loader.TransactionStatusLoader;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.service.SyncService;
import pl.syvelia.paymentsmobile.dotpay.utils.DialogFactory;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class TransactionHistoryFragment extends BaseFragment {

    /**
     * Stateless, so one shared instance serves every sort; it orders payments by ascending payment
     * date.
     */
    private static final TransactionComparator TRANSACTION_COMPARATOR = new TransactionComparator();

    LinearLayout fragmentListHistory;
    LinearLayout historyTitleContainerLl;
    View dividerView;
    TextView paymentLabelTv;
    ListView listView;
    HistoryAdapter historyAdapter;

    /**
     * Stays null until populateList loads it, so the adapter built in onCreateView on a first
     * creation gets a null list.
     */
    List<PaymentResult> paymentResultList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dpsdk_fragment_list_history, container, false);

        fragmentListHistory = (LinearLayout) view.findViewById(R.id.fragmentListHistory);
        historyTitleContainerLl = (LinearLayout) view.findViewById(R.id.historyTitleContainerLl);
        dividerView = view.findViewById(R.id.historyDividerView);
        paymentLabelTv = (TextView) view.findViewById(R.id.paymentLabelTv);
        listView = (ListView) view.findViewById(R.id.historyList);
        // The adapter takes the list as it is now; populateList in onResume replaces this adapter
        // whenever PaymentManager returns a non-null list.
        historyAdapter = new HistoryAdapter(new HistoryInflater(historyListener, getActivity()), getContext(), paymentResultList);

        // Must come after the findViewById calls, because setUpStyle dereferences the title
        // container, divider, root layout and label.
        setUpStyle(getActivity());

        return view;
    }

    /**
     * Passed to every HistoryInflater the fragment creates, so item taps in the list come back
     * here to build the action menu or the preview.
     */
    HistoryListener historyListener = new HistoryListener() {
        // Indices into the items array built in showDialog: details is 0, refresh is 1 and delete
        // is 2 in both three-entry arrays.
        private static final int PAYMENT_DETAILS = 0;
        private static final int REFRESH = 1;
        private static final int REFRESH_R = 1;
        private static final int DELETE = 2;
        private static final int RETRY = 3;

        @Override
        public void showDialog(final PaymentResult paymentResult) {
            String[] items;
            // REJECTED and the refreshable states are disjoint, so at most one of the two switches
            // in onClick runs for a given payment.
            boolean repeatable = paymentResult.getStateType() == StateType.REJECTED;
            boolean refreshable = paymentResult.getStateType() == StateType.NEW
                    || paymentResult.getStateType() == StateType.PROCESSING
                    || paymentResult.getStateType() == StateType.COMPLETED;
            boolean isFinished = paymentResult.getStateType() == StateType.COMPLETED;

            if (repeatable){
                items = new String[]{
                        getResources().getString(R.string.dpsdk_payment_item_action_details),
                        getResources().getString(R.string.dpsdk_payment_item_action_refresh),
                        getResources().getString(R.string.dpsdk_payment_item_action_delete),
                };
            } else if (refreshable) {
                items = new String[]{
                        getResources().getString(R.string.dpsdk_payment_item_action_details),
                        getResources().getString(R.string.dpsdk_payment_item_action_refresh),
                        getResources().getString(R.string.dpsdk_payment_item_action_delete),
                };
            } else {
                // Any state other than REJECTED, NEW, PROCESSING or COMPLETED gets a one-entry
                // menu with only the details action.
                items = new String[]{getResources().getString(R.string.dpsdk_payment_item_action_details)};
            }

            new AlertDialog.Builder(getContext())
                    .setItems(items
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The menu is closed before the action runs, so a preview
                                    // dialog opened below does not appear on top of it.
                                    dialog.dismiss();
                                    if (repeatable) {
                                        switch (which) {
                                            case DELETE:
                                                deletePayment(paymentResult);
                                                break;
                                            case REFRESH_R:
                                                refreshPayment(paymentResult);
                                                break;
                                            case PAYMENT_DETAILS:
                                                // The refresh only starts the loaders; the preview
                                                // on the next line opens at once with the payment as
                                                // it stands, and the list updates when the loaders
                                                // finish.
                                                refreshPayment(paymentResult);
                                                showPreview(paymentResult);
                                                break;
                                            case RETRY:
                                                break;
                                        }
                                    }
                                    if (refreshable) {
                                        switch (which) {
                                            case DELETE:
                                                deletePayment(paymentResult);
                                                break;
                                            case REFRESH:
                                                refreshPayment(paymentResult);
                                                break;
                                            case PAYMENT_DETAILS:
                                                refreshPayment(paymentResult);
                                                showPreview(paymentResult);
                                                break;
                                        }
                                    }
                                }
                            })
                    .show();
        }

        @Override
        public void showPreview(final PaymentResult paymentResult) {
            DialogFactory.createHistoryDetailDialog(getActivity(), paymentResult).show();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the onEventMainThread handlers receive events only
        // between onStart and onStop.
        EventBus.getDefault().register(this);
        // A sync is requested every time the fragment becomes visible again, not only on first
        // creation.
        syncPayments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events stop arriving after onStop, so reloading here picks up any history changes made
        // while the fragment was stopped.
        populateList();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void syncPayments() {
        SyncService.startService(getActivity(), SyncService.SYNC_PACKAGES);
    }

    private void setUpStyle(Context context) {
        setHistoryTitleTextVisibility();
        // Both colors are resource ids from Configuration, resolved to color values through
        // ResourcesHelper.
        dividerView.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryDividerColor()));
        fragmentListHistory.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryBackgroundColor()));

        paymentLabelTv.setText(Configuration.getHistoryTitleText());
        ResourcesHelper.setTextStyle(paymentLabelTv, context, Configuration.getHistoryTitleStyle());
    }

    private void setHistoryTitleTextVisibility() {
        if (Configuration.isHistoryTitleVisible()) {
            historyTitleContainerLl.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no space in the layout.
            historyTitleContainerLl.setVisibility(View.GONE);
        }
    }

    private void populateList() {
        // Reloaded from PaymentManager on every call; if it returns null, the old adapter and list
        // stay on screen.
        paymentResultList = PaymentManager.getInstance().loadTransactionList();
        if (paymentResultList != null) {
            // Sorting ascending and then reversing gives newest first: dates d2, d1, d3 with
            // d1<d2<d3 sort to d1, d2, d3 and reverse to d3, d2, d1.
            Collections.sort(paymentResultList, TRANSACTION_COMPARATOR);
            Collections.reverse(paymentResultList);
            // A fresh adapter is built around the new list instead of updating the old one, so the
            // ListView always shows the list just loaded.
            historyAdapter = new HistoryAdapter(new HistoryInflater(historyListener, getActivity()), getContext(), paymentResultList);
            listView.setAdapter(historyAdapter);
            listView.invalidate();
        }
    }

    /** EVENTS SUBSCRIBED BY SDK LISTENER **/

    public void onEventMainThread(PaymentEndedEventArgs endArg) {
        populateList();
    }

    public void onEventMainThread(PaymentHistoryChangedEvent event) {
        populateList();
    }

    public void onEventMainThread(SyncEvent syncEvent) {
        L.i("HistoryView.onEventMainThread() called with syncEvent = [" + syncEvent.getStatus() + "]");
        // Both error statuses hide the spinner and toast the event name, and STOP__RETRY also
        // reloads the list; any status not listed is ignored.
        switch (syncEvent.getStatus()) {
            case SyncEvent.ERROR_SERVER:
                hideSpinnerLoader();
                Toast.makeText(getContext(), syncEvent.getName(), Toast.LENGTH_SHORT).show();
                break;
            case SyncEvent.START_SYNCHRONISE:
                showSpinnerLoader(getActivity().getString(R.string.dpsdk_loading_dialog));
                break;
            case SyncEvent.STOP__SYNCHRONISE:
                hideSpinnerLoader();
                break;
            case SyncEvent.STOP__RETRY:
                hideSpinnerLoader();
                populateList();
                break;
            case SyncEvent.ERROR_NETWORK:
                hideSpinnerLoader();
                Toast.makeText(getContext(), syncEvent.getName(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /** ADAPTER ACTIONS **/

    private void deletePayment(final PaymentResult paymentResult) {
        // The list is rebuilt right after the delete so the removed entry disappears at once.
        PaymentManager.getInstance().deleteRelatedOperation(paymentResult);
        populateList();
    }

    private void refreshPayment(final PaymentResult paymentResult) {
        // Loader callbacks receive no Bundle arguments (null is passed), so onCreateLoader reads
        // the payment from the DataManager; it must be stored before a loader starts.
        AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
        // A payment without transaction info has no token or number yet, so the operation-token
        // loader must fetch them before a status query can be made.
        if (!paymentResult.isHasTransactionInfo()) {
            getOperationTokenResult();
        } else {
            getTransactionStatus();
        }
    }

    private void getOperationTokenResult() {
        // Both loaders use id 0, so restartLoader here replaces whichever of the two loaders was
        // last registered under that id.
        getActivity().getSupportLoaderManager().restartLoader(0, null, operationTokenCallback);
    }

    private void getTransactionStatus() {
        getActivity().getSupportLoaderManager().restartLoader(0, null, transactionStatusCallback);
    }

    private LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>> operationTokenCallback = new LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>>() {

        @Override
        public Loader<AsyncResult<OperationTokenResult, Exception>> onCreateLoader(int id, Bundle args) {
            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();

            return new OperationTokenResultLoader(getContext(), paymentResult.getRecipientId(), paymentResult.getStringAmount(),
                    paymentResult.getCurrency(), paymentResult.getControl(), paymentResult.getChannel_id());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<OperationTokenResult, Exception>> loader, AsyncResult<OperationTokenResult, Exception> data) {
            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();
            // The payment is marked interrupted and without transaction info before the result is
            // checked; only a successful result sets hasTransactionInfo back to true.
            paymentResult.setHasTransactionInfo(false);
            paymentResult.setIsTransactionInterrupted(true);

            // After an exception the loader is reset and a toast shown, but execution still
            // reaches the data check below.
            if (data.getException() != null) {
                Toast.makeText(getContext(), data.getException().getMessage(), Toast.LENGTH_SHORT).show();
                loader.reset();
            }

            if (data.getData() != null) {
                OperationTokenResult result = data.getData();
                paymentResult.setToken(result.getToken());
                paymentResult.setNumber(result.getNumber());
                paymentResult.setCreation_datetime(result.getCreation_datetime());
                paymentResult.setHasTransactionInfo(true);

                // The updated payment is stored back first, because the status loader's
                // onCreateLoader reads the token and number from the DataManager.
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
                getTransactionStatus();
            } else {
                loader.reset();
            }

        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<OperationTokenResult, Exception>> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>> transactionStatusCallback = new LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>>() {

        @Override
        public Loader<AsyncResult<PaymentResult, Exception>> onCreateLoader(int id, Bundle args) {
            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();

            return new TransactionStatusLoader(getContext(), paymentResult.getRecipientId(),
                    paymentResult.getToken(), paymentResult.getNumber(), paymentResult.getPaymentLanguage());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<PaymentResult, Exception>> loader, AsyncResult<PaymentResult, Exception> data) {
            // The spinner is hidden whether the load succeeded or failed.
            hideSpinnerLoader();

            if (data.getException() != null) {
                Toast.makeText(getContext(), data.getException().getMessage(), Toast.LENGTH_SHORT).show();
                loader.reset();
            }

            hideSpinnerLoader();

            if (data.getData() != null) {

                PaymentResult paymentResult = data.getData();
                // The server result can lack fields the app already knows, so they are copied over
                // from the payment held in the DataManager.
                paymentResult = addMissingData(paymentResult);

                // Saved to PaymentManager before populateList runs, so the reload just below reads
                // the refreshed entry.
                PaymentManager.getInstance().addRefreshedPaymentResult(paymentResult);
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);

                populateList();
                historyAdapter.notifyDataSetChanged();

            } else {
                loader.reset();
            }

        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<PaymentResult, Exception>> loader) {

        }
    };

    /**
     * Copies control, recipient id and payment language from the DataManager's payment onto the
     * loaded one when they are non-empty. Control and recipient id must not be null, since
     * equalsIgnoreCase is called on them directly; only the language is null-checked. The loaded
     * object is changed in place and returned.
     */
    private PaymentResult addMissingData(PaymentResult paymentResult){
        PaymentResult appPaymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();

        if(!appPaymentResult.getControl().equalsIgnoreCase("")){
            paymentResult.setControl(appPaymentResult.getControl());
        }

        if(!appPaymentResult.getRecipientId().equalsIgnoreCase("")){
            paymentResult.setRecipientId(appPaymentResult.getRecipientId());
        }

        if(appPaymentResult.getPaymentLanguage() != null && !appPaymentResult.getPaymentLanguage().equalsIgnoreCase("")){
            paymentResult.setPaymentLanguage(appPaymentResult.getPaymentLanguage());
        }

        return paymentResult;
    }

    static class TransactionComparator implements Comparator<PaymentResult> {
        @Override
        public int compare(PaymentResult lhs, PaymentResult rhs) {
            // Both payment dates must be non-null, since compareTo is called on the left one and
            // receives the right one.
            return lhs.getPaymentDate().compareTo(rhs.getPaymentDate());
        }
    }
}
