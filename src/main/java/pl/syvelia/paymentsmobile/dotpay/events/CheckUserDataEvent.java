package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Has no state; the event type alone is the signal: check the payer data.
 */
public class CheckUserDataEvent {
}
