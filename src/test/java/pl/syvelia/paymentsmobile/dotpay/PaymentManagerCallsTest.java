/*
 * Checks PaymentManager's calls that a host makes outside a payment, each against the stub gateway
 * that Host starts before every test along with a new payment module and an AppSDK on the
 * Robolectric application. Some tests change the gateway's state, by reflection or through its
 * public maps, and do so while holding the lock on Host.gateway; holding that lock also keeps the
 * gateway's answers back until it is released. The currency test puts back what it removed in a
 * finally block.
 */
package pl.syvelia.paymentsmobile.dotpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.Host;
import pl.syvelia.paymentsmobile.dotpay.activity.ChannelActivity;
import pl.syvelia.paymentsmobile.dotpay.communication.DotPayInvoker;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentManagerCallback;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.managers.PreferencesManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Currency;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Language;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentInformation;

/** The module's public calls that a host makes outside a payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerCallsTest {

    /**
     * Runs before each test: stubs first, then a new payment module, then AppSDK bound to the
     * Robolectric application that the module's calls below use.
     */
    @Before
    public void host() {
        Host.startStubs();
        Host.newPaymentModule();
        AppSDK.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void languagesKeepOnlyPolishAndEnglish() throws Exception {
        // The languages are mapped to their codes, and the result must be exactly pl then en, in
        // that order, since List equality compares order too.
        List<String> langs = PaymentManager.getInstance().getLanguages().stream().map(Language::getLang).collect(Collectors.toList());
        assertEquals(List.of("pl", "en"), langs);
    }

    @Test
    public void currenciesStartWithPln() throws Exception {
        // PLN must head the list, followed by EUR, USD, GBP and CZK in that order.
        List<String> currencies = PaymentManager.getInstance().getCurrencies().stream().map(Currency::getCurrency).collect(Collectors.toList());
        assertEquals(List.of("PLN", "EUR", "USD", "GBP", "CZK"), currencies);
    }

    @Test
    public void currenciesWithoutPlnHoldOnlyTheOthers() throws Exception {
        // Reflection reaches the gateway's private data object and then its currencies list; the
        // list is taken by reference, so removing PLN from it changes what the gateway holds.
        Field data = PaymentGatewayServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object served = data.get(Host.gateway);
        Field field = served.getClass().getDeclaredField("currencies");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") List<String> gatewayCurrencies = (List<String>) field.get(served);
        // The list is changed under the gateway's lock, so the change cannot interleave with a
        // request the gateway is answering.
        synchronized (Host.gateway) {
            gatewayCurrencies.remove("PLN");
        }
        try {
            List<String> currencies = PaymentManager.getInstance().getCurrencies().stream().map(Currency::getCurrency).collect(Collectors.toList());
            // Without PLN, the other four keep their order and nothing takes PLN's place.
            assertEquals(List.of("EUR", "USD", "GBP", "CZK"), currencies);
        } finally {
            synchronized (Host.gateway) {
                // Restored in finally, so a failed assertion still leaves PLN in the gateway's
                // list for later tests; it goes back at index 2 of the gateway's list, not at the
                // front where the module's list shows it.
                gatewayCurrencies.add(2, "PLN");
            }
        }
    }

    @Test
    public void productionRequestsLeaveNoTraceInTheLog() throws Exception {
        // The log is cleared only after the version change and the invoker reset, so the assertion
        // covers just what getLanguages writes under the Retrofit tag, and an empty list means it
        // wrote nothing there.
        PaymentManager.getInstance().setApplicationVersion("Release version");
        DotPayInvoker.reset();
        ShadowLog.clear();
        PaymentManager.getInstance().getLanguages();
        assertEquals(List.of(), ShadowLog.getLogsForTag("Retrofit"));
    }

    @Test
    public void aRefusedChannelRequestFailsThePaymentOnce() throws Exception {
        List<PaymentEndedEventArgs> failed = new ArrayList<>();
        // Records every failure report, so the test can count them; success reports are ignored.
        PaymentManager.getInstance().setPaymentManagerCallback(new PaymentManagerCallback() {
            public void onPaymentSuccess(PaymentEndedEventArgs e) {}
            public void onPaymentFailure(PaymentEndedEventArgs e) { failed.add(e); }
        });
        // The merchant thread is joined and the main looper then idled, so callbacks posted to the
        // main thread have run before the count; the refused request must be reported exactly
        // once.
        Thread merchant = new Thread(() -> PaymentManager.getInstance().initialize(RuntimeEnvironment.getApplication(),
                new PaymentInformation("999999", 12.5, "Postój", "PLN"))); // no such merchant
        merchant.start();
        merchant.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.size());
    }

    @Test
    public void initializeOnTheUiThreadReturnsBeforeTheChannelsLoad() {
        // A real activity is set up so that its shadow records the screen the module starts from
        // it.
        AppCompatActivity merchant = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        synchronized (Host.gateway) { // the gateway answers only after initialize has returned
            // If initialize waited on the UI thread for the channel list, it could not return
            // while this lock holds the gateway's answer back, and the test would hang here.
            PaymentManager.getInstance().initialize(merchant, new PaymentInformation("700100", 12.5, "Postój", "PLN"));
        }
        Host.waitFor("the channel list", () -> shadowOf(merchant).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peek only looked at; the screen started
        // must be ChannelActivity.
        assertEquals(ChannelActivity.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingOneClickDataUnregistersTheCardAndWipesIt() {
        // The card is registered on the gateway first, so its later removal from the cards map
        // shows that the unregister request reached the gateway.
        PaymentGatewayServer.CardInfo card = new PaymentGatewayServer.CardInfo();
        card.credit_card_id = "CC-CLEAR-1";
        card.masked_number = "411111******1111";
        card.unregister_url = PaymentGatewayServer.BASE + "/unregister";
        card.brand = Map.of("codename", "visa", "name", "Visa");
        card.merchant = "700100";
        card.customer = "0123456789abcdef0123456789abcdef";
        synchronized (Host.gateway) {
            Host.gateway.cards.put(card.credit_card_id, card);
        }
        // The customer id in preferences and the recipient id in the payment model match the
        // card's customer and merchant on the gateway; the card data stored next makes one-click
        // data available.
        PreferencesManager prefs = AppSDK.getInstance().getPreferencesManager();
        prefs.add_credit_card_customer_id(card.customer);
        AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientId("700100");
        Credit_card_info info = new Credit_card_info();
        info.setCredit_card_id(card.credit_card_id);
        info.setMasked_number(card.masked_number);
        info.setUnregister_url(card.unregister_url);
        PaymentManager.getInstance().storeCardData(info);
        assertTrue(PaymentManager.getInstance().isOneClickDataAvailable());

        // The local card data is wiped at once, with both fields set to empty strings rather than
        // null, while the unregister request finishes later, hence the wait below.
        PaymentManager.getInstance().clearOneClickData();
        assertFalse(PaymentManager.getInstance().isOneClickDataAvailable());
        assertEquals("", prefs.getCreditCardInfo().getCredit_card_id());
        assertEquals("", prefs.getCreditCardInfo().getUnregister_url());
        // The cards map is read under the gateway's lock, as it is written above.
        Host.waitFor("card unregistered", () -> {
            synchronized (Host.gateway) {
                return !Host.gateway.cards.containsKey(card.credit_card_id);
            }
        });
    }
}
