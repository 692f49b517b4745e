/*
 * Refreshes stored payment results in the background, on the IntentService worker thread, whenever
 * a startService overload runs. Each run first completes records that lack a token, number and
 * creation time. Then, at most once per five minutes by the stored last-update time, it re-fetches
 * the status of recent unfinished payments. Progress reaches the UI only through the default
 * EventBus, as sticky start, stop and error SyncEvents plus a PaymentHistoryChangedEvent. The
 * DataManager's payment result slot is shared state: it is set before each status request and read
 * back by addMissingData.
 */
package pl.syvelia.paymentsmobile.dotpay.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentHistoryChangedEvent;
import pl.syvelia.paymentsmobile.dotpay.events.SyncEvent;
import pl.syvelia.paymentsmobile.dotpay.exeptions.NoConnectionException;
import pl.syvelia.paymentsmobile.dotpay.exeptions.OperationException;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.utils.CalendarHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class SyncService extends IntentService {
    public static final int SYNC_FULL = 1;
    public static final int SYNC_PACKAGE = 2;
    public static final int SYNC_PACKAGES = 3;

    public static final int SYNC_IDLE = 0;
    public static final int SYNC_WORKING = 1;
    public static final int SYNC_ERROR = 2;

    /**
     * The throttle window for the status refresh, and the age in days beyond which payments are no
     * longer re-checked.
     */
    public static final int NUMBER_OF_MINUTES = 5;
    public static final int NUMBER_OF_DAYS = 14;
    private final long startTime = 10000;
    private final long interval = 2000;
    private List<PaymentResult> paymentResultList;


    public SyncService() {
        super(SyncService.class.getName());
    }

    public static void startService(Context context) {
        startService(context, SYNC_FULL, SYNC_IDLE);
    }

    public static void startService(Context context, int syncType) {
        startService(context, syncType, SYNC_IDLE);
    }

    public static void startService(Context context, int syncType, int status) {
        L.w("SyncService.startService()");

        // A null context starts nothing and reports no error.
        if (context != null) {
            context.startService(new Intent(context, SyncService.class));

        }
    }

    @Override
    public boolean stopService(Intent name) {
        L.w("SyncService.StopService");
        return super.stopService(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        L.w("SyncService.onHandleIntent()");
        performFullTransactionSync();
    }

    @Override
    public void onDestroy() {
        L.w("SyncService.onDestroy()");
        super.onDestroy();
    }

    /**
     * Missing-data repair runs before the throttle check, so incomplete records are retried on
     * every start even when the status refresh is skipped.
     */
    private void performFullTransactionSync() {
        checkTransactionWithMissingData();
        // Example: with the last update at 12:00 and now 12:07, the cutoff is 12:02, so the sync
        // proceeds; at 12:04 the cutoff is 11:59 and it is skipped.
        boolean olderThan5Minutes = CalendarHelper.isOlderThanTime(AppSDK.getInstance().getPreferencesManager().getLastTimeUpdate(), NUMBER_OF_MINUTES);
        if (olderThan5Minutes) {
            //Wyślij event
            EventBus.getDefault().postSticky(new SyncEvent("", SyncEvent.START_SYNCHRONISE));
            checkTransactionResults();
            EventBus.getDefault().post(new PaymentHistoryChangedEvent());
            //Wyślij event
            EventBus.getDefault().postSticky(new SyncEvent("", SyncEvent.STOP__SYNCHRONISE));
        }
    }

    /**
     * Polls payments from the last fourteen days whose state is neither rejected nor completed,
     * and saves each server answer through PaymentManager.
     */
    private void checkTransactionResults() {
        L.w("SyncService.checkTransactionResults() <- Event START_SYNCHRONISE sent ");

        // The whole list is filtered before any request is made. A payment with no date counts as
        // recent and is checked.
        List<PaymentResult> listToCheck = new ArrayList<PaymentResult>();
        List<PaymentResult> paymentResultList = PaymentManager.getInstance().loadTransactionList();
        L.d("SyncService.checkTransactionResults() " + paymentResultList.size());
        for (PaymentResult paymentResult : paymentResultList) {
            if (!CalendarHelper.isOlderThanData(paymentResult, NUMBER_OF_DAYS) && isToCHeckTransactionStatus(paymentResult)) {
                listToCheck.add(paymentResult);
            }
        }

        for (PaymentResult paymentResult : listToCheck) {
            // This must come before addMissingData, which reads the slot to copy control,
            // recipient and language onto the fresh result.
            AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
            try {
                PaymentResult refreshedPaymentResult = PaymentManager.getInstance().getTransactionStatus(paymentResult);
                L.d("SyncService -> checkTransactionResults: " + refreshedPaymentResult.toString());
                addMissingData(refreshedPaymentResult);
                PaymentManager.getInstance().addRefreshedPaymentResult(refreshedPaymentResult);

            } catch (NoConnectionException e) {
                EventBus.getDefault().postSticky(new SyncEvent(e.getMessage(), SyncEvent.ERROR_NETWORK));
                L.d("SyncService.checkTransactionResults() " + e.toString());
            } catch (OperationException e) {
                EventBus.getDefault().postSticky(new SyncEvent(e.getDetails(), SyncEvent.ERROR_SERVER));
                L.d("SyncService.checkTransactionResults() " + e.toString());
            }

        }
        // The time is stamped after the loop whatever the outcome, so failed payments wait for the
        // next five-minute window.
        AppSDK.getInstance().getPreferencesManager().setLastTimeUpdate((new Date()).getTime());
    }

    /**
     * Requests the token, number and creation time for each record the database reports as
     * incomplete, then marks it as having info and not interrupted, and saves it. Failures are
     * only printed: one failed record does not stop the others, and a database error skips the
     * whole step.
     */
    private void checkTransactionWithMissingData() {
        L.e("SyncService.checkTransactionWithMissingData() ");
        try {
            List<PaymentResult> paymentsList = AppSDK.getInstance().getDBHelper().getPaymentResultWithMissingData();
            L.d("SyncService > ilość elementów bezz podstawowych danych: " + paymentsList.size());
            for (PaymentResult paymentResult : paymentsList) {
                try {
                    L.d("SyncService > payment result: " + paymentResult.toString());
                    OperationTokenResult operationTokenResult = PaymentManager.getInstance().checkOperationTokenResult(paymentResult.getRecipientId(),
                            paymentResult.getStringAmount(), paymentResult.getCurrency(), paymentResult.getControl(), paymentResult.getChannel_id());
                    paymentResult.setToken(operationTokenResult.getToken());
                    paymentResult.setNumber(operationTokenResult.getNumber());
                    paymentResult.setCreation_datetime(operationTokenResult.getCreation_datetime());
                    paymentResult.setIsTransactionInterrupted(false);
                    paymentResult.setHasTransactionInfo(true);
                    PaymentManager.getInstance().addRefreshedPaymentResult(paymentResult);
                } catch (OperationException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rejected and completed states are final; every other state returns true and is polled
     * again.
     */
    private boolean isToCHeckTransactionStatus(PaymentResult paymentResult) {
        boolean result = true;
        switch (paymentResult.getStateType()) {

            case REJECTED:
                result = false;
                L.w("isToCHeckTransactionStatus()  REJECTED");
                break;
            case COMPLETED:
                result = false;
                L.w("isToCHeckTransactionStatus()  COMPLETED");
                break;
        }
        L.w("isToCHeckTransactionStatus() status ->" + result);
        return result;
    }


    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Control and recipient id are copied from the stored payment only when non-empty, so a blank
     * stored value keeps the server's value. Both are dereferenced and must not be null. Language
     * falls back to "pl" when the stored one is null or empty. The object passed in is returned.
     */
    private PaymentResult addMissingData(PaymentResult refreshedPaymentResult) {
        PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();
        if (!paymentResult.getControl().equalsIgnoreCase("")) {
            refreshedPaymentResult.setControl(paymentResult.getControl());
        }
        if (!paymentResult.getRecipientId().equalsIgnoreCase("")) {
            refreshedPaymentResult.setRecipientId(paymentResult.getRecipientId());
        }
        if (paymentResult.getPaymentLanguage() == null || (paymentResult.getPaymentLanguage() != null && paymentResult.getPaymentLanguage().equalsIgnoreCase(""))) {
            refreshedPaymentResult.setPaymentLanguage("pl");
        } else {
            refreshedPaymentResult.setPaymentLanguage(paymentResult.getPaymentLanguage());
        }
        return refreshedPaymentResult;
    }
}
