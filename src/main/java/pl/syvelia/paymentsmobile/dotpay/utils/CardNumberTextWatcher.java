package pl.syvelia.paymentsmobile.dotpay.utils;

import android.widget.EditText;

import pl.syvelia.paymentsmobile.dotpay.view.CreditCardView;

/**
 * The card number watcher that CreditCardView attaches to its number field: the grouping by four
 * of CreditCardView.CreditCardNumberFormattingTextWatcher.
 */
public class CardNumberTextWatcher extends CreditCardView.CreditCardNumberFormattingTextWatcher {

    public CardNumberTextWatcher(EditText editText) {
    }
}
