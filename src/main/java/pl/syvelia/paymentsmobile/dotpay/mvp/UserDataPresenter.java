package pl.syvelia.paymentsmobile.dotpay.mvp;

/**
 * Presenter slot of the payer data form; the form does its own work, so it has no members.
 */
public class UserDataPresenter {
}
