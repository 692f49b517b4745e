/*
 * Names the stages of a payment, declared in order from not started to ended.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum PaymentState {
    UnStarted,
    Initialized,
    Intermediated,
    Finalized,
    Ended

}
