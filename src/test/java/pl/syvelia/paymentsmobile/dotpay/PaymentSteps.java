package pl.syvelia.paymentsmobile.dotpay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.cynera.smsAdminPark.Host;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.connection.requests.PaymentsInformationRequest;
import pl.syvelia.paymentsmobile.dotpay.activity.ChannelActivity;
import pl.syvelia.paymentsmobile.dotpay.activity.PaymentActivity;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.utils.WebViewHelper;

/**
 * The steps of a payment as the parking app starts it, for the tests of this package, and the part
 * of the gateway's page, which a WebView under Robolectric does not load.
 */
final class PaymentSteps {

    /** The module's screens set up since the last end; they stay registered on the event bus until stopped. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private PaymentSteps() {}

    /**
     * Registers a new account, asks the parking API for a payment of 12,50 as PayFragment does and
     * hands it to MainActivity.payForProduct; returns the channel list opened (called on the UI
     * thread, the module loads the channels on its own thread).
     */
    static ChannelActivity start(MainActivity app) throws Exception {
        Host.signUp(UUID.randomUUID() + "@example.pl");
        app.payForProduct(PaymentsInformationRequest.getRequest("12,50", app));
        Host.waitFor("the channel list", () -> {
            Intent last = shadowOf(app).peekNextStartedActivity(); // until then the location permission request
            return last != null && last.getComponent() != null;
        });
        return opened(app, ChannelActivity.class);
    }

    /** Taps the channel of that id on the list; returns the payment screen opened, on its payer form. */
    static PaymentActivity pick(ChannelActivity list, int id) {
        GridView grid = list.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((Channel) grid.getAdapter().getItem(i)).getId() == id) grid.getAdapter().getView(i, null, grid).performClick();
        PaymentActivity pay = opened(list, PaymentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /** Sets up the activity of that class that the given one started last, failing if it started another. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Stops the module's screens and the app, as at the end of every test. */
    static void end(ActivityController<MainActivity> app) {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        app.pause().stop().destroy();
    }

    /** Ticks both consents of the form (the payer's names come from the parking account) and taps Next. */
    static void next(PaymentActivity pay) {
        ((CheckBox) pay.findViewById(R.id.acceptRegulationsCheckBox)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.acceptPersonalPolicyChBox)).setChecked(true);
        pay.findViewById(R.id.nextBt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a new card on the card form: number, security code and the first expiry year offered. */
    static void typeCard(PaymentActivity pay) {
        shadowOf(Looper.getMainLooper()).idle(); // lays out rows just shown
        ((EditText) pay.findViewById(R.id.credit_card_numberEv)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.credit_card_security_codeEv)).setText("123");
        ((Spinner) pay.findViewById(R.id.credit_card_expiration_date_yearSpinner)).setSelection(1);
    }

    /** The web step's view. */
    static WebView web(PaymentActivity pay) {
        return (WebView) pay.getSupportFragmentManager().findFragmentByTag("stepFragment").getView();
    }

    /** The result screen's status description ("" before it shows). */
    static String result(PaymentActivity pay) {
        TextView text = pay.findViewById(R.id.paymentStatusDescriptionTv);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Plays the page: fetches what the gateway serves for the url the view loaded last and calls
     * the JavaScript interface it registered as the page's script line does.
     */
    static void playPage(WebView view) throws Exception {
        String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8);
        Matcher m = Pattern.compile("Android\\.(result|instruction)\\(\"([A-Za-z0-9+/=]*)\"\\)").matcher(page);
        assertTrue(page, m.find());
        Object bridge = shadowOf(view).getJavascriptInterface(WebViewHelper.ANDROID);
        bridge.getClass().getMethod(m.group(1), String.class).invoke(bridge, m.group(2));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
