package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * Identifies an operation on the gateway; token and number are what its status is asked by.
 */
public class Operation {

    private String token;
    private String number;

    public String getToken() {
        return token;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "Operation{token='" + token + "', number='" + number + "'}";
    }
}
