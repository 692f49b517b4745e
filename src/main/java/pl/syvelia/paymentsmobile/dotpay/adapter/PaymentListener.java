/*
 * Callback for a chosen channel; showUserView has an empty body, so only subclasses react.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter;

import pl.syvelia.paymentsmobile.dotpay.model.Channel;

public class PaymentListener {
    public void showUserView(Channel item) {
    }
}
