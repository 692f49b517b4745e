package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Has no state; the event type alone is the signal: go back to the channel list.
 */
public class GoChannelListEvent {
}
