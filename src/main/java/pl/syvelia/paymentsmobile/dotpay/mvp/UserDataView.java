package pl.syvelia.paymentsmobile.dotpay.mvp;

/**
 * The payer data form.
 */
public interface UserDataView {

    /**
     * Returns true when every shown section holds all its required, valid data.
     */
    boolean validateRequiredData();
}
