/*
 * Holds in-memory state shared across the SDK: the payment being built, the last payment result
 * handled, two reload flags and a local language. The sync service and the one-click handler both
 * write the payment result slot, the sync service reads it back, and whichever wrote last wins.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

public class DataManager  {
    private PaymentModel paymentModel;
    private PaymentResult paymentResult;

    private boolean initHistoryReload = false;
    private boolean initPaymentReload = false;

    private String localLanguage;

    public DataManager() {
        clear();
    }




    public boolean isInitHistoryReload() {
        return initHistoryReload;
    }

    public void setInitHistoryReload(boolean initHistoryReload) {
        this.initHistoryReload = initHistoryReload;
    }

    public boolean isInitPaymentReload() {
        return initPaymentReload;
    }

    /**
     * The model is created lazily, so this never returns null; after clear or
     * setPaymentModel(null), the next call builds a fresh model.
     */
    public PaymentModel getPaymentModel() {
        if (paymentModel == null) {
            paymentModel = new PaymentModel();
        }
        return paymentModel;
    }
    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public void setInitPaymentReload(boolean initPaymentReload) {
        this.initPaymentReload = initPaymentReload;
    }



    public String getLocalLanguage() {
        return localLanguage;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    /**
     * Only the payment model is reset; the result, flags and language keep their values.
     */
    public void clear() {
        paymentModel = null;
    }
}
