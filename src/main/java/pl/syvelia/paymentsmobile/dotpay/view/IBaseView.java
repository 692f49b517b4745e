package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A custom SDK view that builds its own children and can show a progress spinner.
 */
public interface IBaseView {

    void prepareView(Context context, AttributeSet attrs);

    void showSpinnerLoader(String message);

    void hideSpinner();
}
