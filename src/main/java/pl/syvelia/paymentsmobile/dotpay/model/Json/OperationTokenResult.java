/*
 * A read-only answer with no setters, so the fields are filled only from outside. The creation
 * time stays raw text for callers to parse.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * The /payment_operation_token/ answer. creation_datetime starts with yyyy-MM-dd'T'HH:mm:ss.
 */
public class OperationTokenResult {

    private String token;
    private String number;
    private String creation_datetime;

    public String getToken() {
        return token;
    }

    public String getNumber() {
        return number;
    }

    public String getCreation_datetime() {
        return creation_datetime;
    }
}
