/*
 * A Loader that calls PaymentManager.getTransactionStatus on a background thread with the merchant
 * id, token, number and language given at construction. Success or failure reaches the caller as
 * an AsyncResult.
 */
package pl.syvelia.paymentsmobile.dotpay.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

/**
 * Fetches, off the main thread, the current state of the operation with the given token and
 * number.
 */
public class TransactionStatusLoader extends AsyncTaskLoader<AsyncResult<PaymentResult, Exception>> {

    private final String merchantId;
    private final String token;
    private final String number;
    private final String lang;

    public TransactionStatusLoader(Context context, String merchantId, String token, String number, String lang) {
        super(context);
        this.merchantId = merchantId;
        this.token = token;
        this.number = number;
        this.lang = lang;
    }

    @Override
    protected void onStartLoading() {
        // No earlier status is kept, so each start queries the gateway again and sees the newest
        // state.
        forceLoad();
    }

    @Override
    public AsyncResult<PaymentResult, Exception> loadInBackground() {
        // Failures are returned rather than thrown, with data null. A null status with no
        // exception means the call gave nothing.
        try {
            return new AsyncResult<>(PaymentManager.getInstance().getTransactionStatus(merchantId, token, number, lang), null);
        } catch (Exception e) {
            return new AsyncResult<>(null, e);
        }
    }
}
