package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Has no state; the event type alone is the signal: show the bank page of a transfer.
 */
public class GoToBankSiteEvent {
}
