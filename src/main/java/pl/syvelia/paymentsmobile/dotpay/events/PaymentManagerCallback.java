package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Receives the end of a payment on the main thread: success only for an OK result, failure for
 * every error type.
 */
public interface PaymentManagerCallback {

    void onPaymentSuccess(PaymentEndedEventArgs paymentEndedEventArgs);

    void onPaymentFailure(PaymentEndedEventArgs paymentEndedEventArgs);
}
