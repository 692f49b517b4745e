/*
 * Six constants naming the fragment steps of the payment flow.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

public enum Step {
    PAYMENT_FRAGMENT,
    WEB_REDIRECTION_FRAGMENT,
    RESULT_FRAGMENT,
    CHANNEL_FRAGMENT,
    TRANSFER_BANK_WEB_VIEW_FRAGMENT,
    TRANSFER_FRAGMENT
}
