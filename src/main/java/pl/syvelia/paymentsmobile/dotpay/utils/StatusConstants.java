/*
 * Six constants and no methods. Their values are lowercase and joined by underscores, and
 * String.equals is case-sensitive, so "Refund" would not equal REFUND.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

/**
 * Operation type names as the payment server sends them.
 */
public class StatusConstants {
    public static final String REFUND = "refund";
    public static final String INTERNAL_PAYMENT = "internal_payment";
    public static final String COMPLAINT = "complaint";
    public static final String WARRANTY = "warranty";
    public static final String PAYMENT = "payment";
    public static final String PAYMENT_MULTIMERCHANT_PARENT = "payment_multimerchant_parent";
}
