package pl.syvelia.paymentsmobile.dotpay.model;

/**
 * A country the gateway serves, as listed in the /channels/ answer.
 */
public class Country {

    private String code;
    private String name;

}
