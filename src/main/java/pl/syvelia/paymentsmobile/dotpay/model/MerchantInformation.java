package pl.syvelia.paymentsmobile.dotpay.model;

import java.util.ArrayList;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Json.Form;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentDetails;

/**
 * The /channels/ answer: the channels a payment may use, the forms they ask for, the payment
 * summary and the countries. Absent lists stay empty.
 */
public class MerchantInformation {

    private List<Channel> channels = new ArrayList<>();
    private PaymentDetails payment_details;
    private List<Form> forms = new ArrayList<>();
    private List<Country> countries = new ArrayList<>();

    public List<Channel> getChannels() {
        return channels;
    }

    public PaymentDetails getPaymentDetails() {
        return payment_details;
    }

    public List<Form> getForms() {
        return forms;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
