package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Called with the postal code regex of the country picked in the address form.
 */
public interface OnSelectedCountryListener {

    void onSelectCountry(String regex);
}
