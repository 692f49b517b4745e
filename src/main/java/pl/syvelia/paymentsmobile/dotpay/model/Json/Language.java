package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * A payment language code from /langs/, e.g. "pl".
 */
public class Language {

    private String lang;

    public String getLang() {
        return lang;
    }
}
