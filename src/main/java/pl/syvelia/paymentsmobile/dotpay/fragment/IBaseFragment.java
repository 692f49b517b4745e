/*
 * Lets a fragment show an error message and clear it again.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

public interface IBaseFragment {

    void showError(String errorMsg);

    void hideError();
}
