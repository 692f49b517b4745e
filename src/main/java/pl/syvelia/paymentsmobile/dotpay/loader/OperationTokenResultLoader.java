/*
 * A Loader that runs PaymentManager.checkOperationTokenResult on a background thread each time it
 * starts, using the five values fixed at construction. The outcome goes to the loader callbacks as
 * an AsyncResult.
 */
package pl.syvelia.paymentsmobile.dotpay.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;

/**
 * Looks up, off the main thread, the token and number of the operation made for a merchant id,
 * amount, currency, control and channel.
 */
public class OperationTokenResultLoader extends AsyncTaskLoader<AsyncResult<OperationTokenResult, Exception>> {

    /**
     * These values never change after construction; different arguments need a new loader
     * instance.
     */
    private final String merchantId;
    private final String amount;
    private final String currency;
    private final String control;
    private final String channel;

    public OperationTokenResultLoader(Context context, String merchantId, String amount, String currency, String control, String channel) {
        super(context);
        this.merchantId = merchantId;
        this.amount = amount;
        this.currency = currency;
        this.control = control;
        this.channel = channel;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start runs the request again, including a return to the
        // screen.
        forceLoad();
    }

    @Override
    public AsyncResult<OperationTokenResult, Exception> loadInBackground() {
        // A thrown exception is returned as the AsyncResult's exception with null data. Callers
        // therefore check getException instead of catching.
        try {
            return new AsyncResult<>(PaymentManager.getInstance().checkOperationTokenResult(merchantId, amount, currency, control, channel), null);
        } catch (Exception e) {
            return new AsyncResult<>(null, e);
        }
    }
}
