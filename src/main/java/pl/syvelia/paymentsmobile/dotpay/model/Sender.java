package pl.syvelia.paymentsmobile.dotpay.model;

/**
 * One entry of a channel's validation_fields; its content is not read.
 */
public class Sender {
}
