package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Has no state; the event type alone is the signal: the stored payment history was updated.
 */
public class PaymentHistoryChangedEvent {
}
