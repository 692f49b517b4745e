/*
 * Enumerates the outcomes a payment process can report: success, cancellation, and distinct error
 * kinds such as connection, authentication or an expired API.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum ProcessResultType {

    OK,
    CONNECTION_ERROR,
    APPLICATION_ERROR,
    CANCELED,
    OPERATION_NOT_FOUND,
    UNKNOWN_ACCOUNT,
    UNKNOWN_CURRENCY,
    AUTHENTICATION_ERROR,
    REQUIRED_PARAMETERS_NOT_PRESENT,
    PAYMENT_API_EXPIRED,
    UNKNOWN_ERROR



}
