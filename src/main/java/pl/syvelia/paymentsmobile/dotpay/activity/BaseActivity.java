/*
 * Common base for the SDK's screens: onCreate applies the language saved in the SDK preferences,
 * then hands view building to the subclass through setUpView.
 */
package pl.syvelia.paymentsmobile.dotpay.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.LanguageHelper;

public abstract class BaseActivity extends AppCompatActivity{
    private Boolean languageState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored application language is applied before the subclass builds its views.
        setLanguage();
        setUpView(savedInstanceState);
    }

    private void setLanguage() {
        L.i("BaseActivity.setLanguage() ");
        LanguageHelper.setLanguage(this, AppSDK.getInstance().getPreferencesManager().getApplicationLanguage());
    }

    /**
     * Subclasses build their layout here instead of overriding onCreate, so the language is
     * already set when their resources load.
     */
    public abstract void setUpView(Bundle savedInstanceState);

}
