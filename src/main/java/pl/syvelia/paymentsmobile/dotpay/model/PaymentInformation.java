package pl.syvelia.paymentsmobile.dotpay.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host asks to be paid: merchant id, amount, description and currency, plus optional
 * payer data (keys such as firstname, lastname, email), extra query parameters for the gateway,
 * the merchant's control value and the notification URL.
 */
public class PaymentInformation {

    private String merchantId;
    private double amount;
    private String description;
    private String currency;
    private Map<String, String> senderInformation = new HashMap<>();
    private Map<String, String> additionalInformation = new HashMap<>();
    /**
     * Null means the SDK makes a unique one.
     */
    private String control;
    private String urlc;

    public PaymentInformation(String merchantId, double amount, String description, String currency) {
        this.merchantId = merchantId;
        this.amount = amount;
        this.description = description;
        this.currency = currency;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, String> getSenderInformation() {
        return senderInformation;
    }

    public void setSenderInformation(Map<String, String> senderInformation) {
        this.senderInformation = senderInformation;
    }

    public Map<String, String> getAdditionalInformation() {
        return additionalInformation;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public String getUrlc() {
        return urlc;
    }

    public void setUrlc(String urlc) {
        this.urlc = urlc;
    }
}
