package pl.syvelia.paymentsmobile.dotpay.model;

/**
 * Argument of PhoneAddressFormView.OnCustomEventListener; carries no data.
 */
public class PaymentsDetails {
}
