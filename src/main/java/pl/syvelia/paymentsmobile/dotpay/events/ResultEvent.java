/*
 * Empty event type with no fields, so only its class carries meaning.
 */
package pl.syvelia.paymentsmobile.dotpay.events;

public class ResultEvent {
}
