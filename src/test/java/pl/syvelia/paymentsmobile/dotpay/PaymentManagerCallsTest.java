package pl.syvelia.paymentsmobile.dotpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.Host;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.managers.PreferencesManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Currency;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Language;

/** The module's public calls that a host makes outside a payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerCallsTest {

    @Before
    public void host() {
        Host.startStubs();
        AppSDK.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void languagesKeepOnlyPolishAndEnglish() throws Exception {
        List<String> langs = PaymentManager.getInstance().getLanguages().stream().map(Language::getLang).collect(Collectors.toList());
        assertEquals(List.of("pl", "en"), langs);
    }

    @Test
    public void currenciesStartWithPln() throws Exception {
        List<String> currencies = PaymentManager.getInstance().getCurrencies().stream().map(Currency::getCurrency).collect(Collectors.toList());
        assertEquals(List.of("PLN", "EUR", "USD", "GBP", "CZK"), currencies);
    }

    @Test
    public void clearingOneClickDataUnregistersTheCardAndWipesIt() {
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
        PreferencesManager prefs = AppSDK.getInstance().getPreferencesManager();
        prefs.add_credit_card_customer_id(card.customer);
        AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientId("700100");
        Credit_card_info info = new Credit_card_info();
        info.setCredit_card_id(card.credit_card_id);
        info.setMasked_number(card.masked_number);
        info.setUnregister_url(card.unregister_url);
        PaymentManager.getInstance().storeCardData(info);
        assertTrue(PaymentManager.getInstance().isOneClickDataAvailable());

        PaymentManager.getInstance().clearOneClickData();
        assertFalse(PaymentManager.getInstance().isOneClickDataAvailable());
        assertEquals("", prefs.getCreditCardInfo().getCredit_card_id());
        assertEquals("", prefs.getCreditCardInfo().getUnregister_url());
        Host.waitFor("card unregistered", () -> {
            synchronized (Host.gateway) {
                return !Host.gateway.cards.containsKey(card.credit_card_id);
            }
        });
    }
}
