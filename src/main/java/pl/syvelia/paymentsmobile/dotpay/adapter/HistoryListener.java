package pl.syvelia.paymentsmobile.dotpay.adapter;

import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

/**
 * Receives the actions on a payment history row: the menu (button or long press) and the tap.
 */
public interface HistoryListener {
    void showDialog(PaymentResult paymentResult);

    void showPreview(PaymentResult paymentResult);
}
