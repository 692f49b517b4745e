/*
 * Drives whole payments through the parking app's MainActivity against the stub gateway in Host,
 * from the channel list to the result screen. Each test launches the app, lets PaymentSteps start
 * a payment of 12,50 and pick a channel by id, then works the payer form, plays the gateway page
 * that the WebView cannot load itself, and checks the step, result text, intents or callbacks.
 * Each test stops its screens and the app with PaymentSteps.end. The tests share the AppSDK and
 * PaymentManager singletons, read the payment model and result from the data manager, and change
 * the gateway's operations only while holding the lock on Host.gateway, which also holds its
 * answers back.
 */
package pl.syvelia.paymentsmobile.dotpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.cynera.smsAdminPark.Host.shown;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.Host;
import pl.cynera.smsAdminPark.MainActivity;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.activity.ChannelActivity;
import pl.syvelia.paymentsmobile.dotpay.activity.PaymentActivity;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentManagerCallback;
import pl.syvelia.paymentsmobile.dotpay.fragment.TransferBankWebView;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Operation;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.Step;
import pl.syvelia.paymentsmobile.dotpay.utils.OnClickHelper;

/**
 * Under Robolectric, work posted to the main looper waits until the looper is idled, so the tests
 * idle it after clicks and page calls before asserting.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The form of channel 11 shows the personal data, phone and address, and agreement parts but
     * no card view; Next is refused twice and passes only once both the city and the postcode are
     * valid.
     */
    @Test
    public void channelOpensItsFormWhichRefusesNextUntilValidThenPrintedTransferOffersDownload() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 11);
        assertTrue(shown(pay.findViewById(R.id.udf_personalDataView)) && shown(pay.findViewById(R.id.phoneAddressView))
                && shown(pay.findViewById(R.id.udf_agreementView)));
        assertFalse(shown(pay.findViewById(R.id.udf_credit_card_view)));
        ((EditText) pay.findViewById(R.id.streetEv)).setText("Marszałkowska");
        ((EditText) pay.findViewById(R.id.bdgEv)).setText("10");
        ((EditText) pay.findViewById(R.id.postCodeLEv)).setText("00590");
        PaymentSteps.next(pay);
        assertEquals(Step.PAYMENT_FRAGMENT, pay.getCurrentDotPayStepStep()); // city empty, postcode not NN-NNN
        ((EditText) pay.findViewById(R.id.cityEv)).setText("Warszawa");
        PaymentSteps.next(pay);
        // The city is now filled, yet the postcode still lacks its dash, so the form stays on the
        // payment step.
        assertEquals(Step.PAYMENT_FRAGMENT, pay.getCurrentDotPayStepStep());
        ((EditText) pay.findViewById(R.id.postCodeLEv)).setText("00-590");
        PaymentSteps.next(pay);
        // With the postcode 00-590, the form passes to the web step.
        assertEquals(Step.WEB_REDIRECTION_FRAGMENT, pay.getCurrentDotPayStepStep());
        // The page's call leads to the instruction, whose button offers a download, and the
        // fragment in the container is flagged as a cash payment.
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Button download = pay.findViewById(R.id.btnPdf);
        assertTrue(shown(download) && download.getText().toString().equals(pay.getString(R.string.dpsdk_download_btn_info)));
        assertTrue(pay.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getBoolean(PaymentActivity.CASH_PAYMENT));
        PaymentSteps.end(app);
    }

    @Test
    public void payerFormTakesWhatTheModelHoldsAndOnlyCountriesInItsCountryList() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        ChannelActivity channels = PaymentSteps.start(app.get());
        // The model is changed between the list opening and the pick, so the form built on pick
        // must take these values.
        PaymentModel model = AppSDK.getInstance().getDataManager().getPaymentModel();
        model.getSenderInformation().put("street", null); // the payer's account has no street
        model.setVoucherNumb("1234567890"); // typed before the payer went to change the channel
        model.setVoucherValue("50");
        // That channel's form names are rewritten so its form shows the address part, with the
        // country spinner, next to the card form.
        for (Channel c : model.getChannels()) if (c.getId() == 248) c.form_names = List.of("personal_data", "address", "credit_card", "agreement");
        PaymentActivity pay = PaymentSteps.pick(channels, 248);
        Spinner countries = pay.findViewById(R.id.country_spinner);
        // The spinner holds four countries with Polska first, and the null street does not stop
        // the form from opening.
        assertEquals(4, countries.getAdapter().getCount());
        assertEquals("Polska", countries.getAdapter().getItem(0).toString());
        assertEquals("1234567890", ((EditText) pay.findViewById(R.id.voucherNumberEv)).getText().toString());
        assertEquals("50", ((EditText) pay.findViewById(R.id.voucherValueEv)).getText().toString());
        PaymentSteps.end(app);
    }

    @Test
    public void payingWithTheStoredCardAfterAllSendsNoCardTypedOnAnEarlierTap() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        ChannelActivity channels = PaymentSteps.start(app.get());
        // A card is stored as if from an earlier payment, so the card form offers paying again
        // with it.
        Credit_card_info stored = new Credit_card_info();
        stored.setCredit_card_id("CC-AGAIN-1");
        stored.setMasked_number("411111******1111");
        PaymentManager.getInstance().storeCardData(stored);
        PaymentActivity pay = PaymentSteps.pick(channels, 248);
        CheckBox again = pay.findViewById(R.id.credit_card_view_pay_again_check_box);
        // Unchecking pay-again lets the new card be typed into the rows that typeCard fills.
        again.setChecked(false);
        PaymentSteps.typeCard(pay);
        pay.findViewById(R.id.nextBt).performClick(); // refused: the consents are not ticked
        assertEquals(Step.PAYMENT_FRAGMENT, pay.getCurrentDotPayStepStep());
        // Rechecking pay-again must make the next request use the stored card id and drop the card
        // typed before the refused tap.
        again.setChecked(true);
        PaymentSteps.next(pay);
        // The url the web step loaded carries the request's parameters, so it shows what was sent.
        String url = shadowOf(PaymentSteps.web(pay)).getLastLoadedUrl();
        assertTrue(url, url.contains("credit_card_id=CC-AGAIN-1"));
        assertFalse(url, url.contains("credit_card_number"));
        PaymentSteps.end(app);
    }

    @Test
    public void cardPaymentPollsUntilPaidAndOkReportsSuccess() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        // The callback already set on PaymentManager is read by reflection and wrapped, so the
        // test records successes while the app still receives every report.
        Field field = PaymentManager.class.getDeclaredField("paymentManagerCallback");
        field.setAccessible(true);
        PaymentManagerCallback main = (PaymentManagerCallback) field.get(PaymentManager.getInstance());
        List<PaymentEndedEventArgs> succeeded = new ArrayList<>();
        PaymentManager.getInstance().setPaymentManagerCallback(new PaymentManagerCallback() {
            public void onPaymentSuccess(PaymentEndedEventArgs e) { succeeded.add(e); main.onPaymentSuccess(e); }
            public void onPaymentFailure(PaymentEndedEventArgs e) { main.onPaymentFailure(e); }
        });
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 248);
        PaymentSteps.typeCard(pay);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        TextView status = pay.findViewById(R.id.paymentStatusTv);
        // After the page, the result screen shows waiting while the gateway has not yet completed
        // the operation.
        assertEquals(pay.getString(R.string.dpsdk_payment_state_waiting), status.getText().toString());
        synchronized (Host.gateway) {
            // The operation is found by the token of the result the page delivered and is marked
            // completed under the lock.
            Host.gateway.operations.get(AppSDK.getInstance().getDataManager().getPaymentResult().getToken()).status = "completed";
        }
        // Advancing the main looper's clock by a second runs the delayed status checks posted to
        // it; the answer arrives from another thread, hence the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor("the paid state", () -> pay.getString(R.string.dpsdk_payment_state_executed).equals(status.getText().toString()));
        // The control button on the paid screen reports success with state COMPLETED to the
        // callback and closes the payment screen.
        pay.findViewById(R.id.rControlBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StateType.COMPLETED, succeeded.get(0).getResult().getStateType());
        assertTrue(pay.isFinishing());
        PaymentSteps.end(app);
    }

    @Test
    public void cardStoredWithItsSecurityCodeKeepsTheCodeOffTheDevice() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 248);
        PaymentSteps.typeCard(pay);
        ((CheckBox) pay.findViewById(R.id.credit_card_store_check_box)).setChecked(true); // ticks storing the code too
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        OnClickHelper.handleOneClick(AppSDK.getInstance().getDataManager().getPaymentResult()); // as the result screen does once paid
        // The card is stored for one-click before the preferences are inspected, so the check
        // below covers what storing wrote.
        assertTrue(PaymentManager.getInstance().isOneClickDataAvailable());
        // The preferences file is read whole; neither the security code nor a privateKey entry may
        // be in it.
        Map<String, ?> stored = pay.getSharedPreferences("SHARED_PREFS_SETTINGS", 0).getAll();
        assertFalse(stored.toString(), stored.containsKey("credit_card_security_code") || stored.containsKey("privateKey"));
        assertFalse(PaymentManager.getInstance().isOneClickCVVDataAvailable()); // paying again asks for the code
        PaymentSteps.end(app);
    }

    @Test
    public void leavingTheResultScreenWhileItPollsEndsThePollingWithoutACrash() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 248);
        PaymentSteps.typeCard(pay);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        String token = AppSDK.getInstance().getDataManager().getPaymentResult().getToken();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // previous handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (Host.gateway) { // a status request is under way as the screen goes
                // Idling one second fires a status check whose request then blocks on the
                // gateway's lock while the screens and the app are stopped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                PaymentSteps.end(app);
            }
            // A real sleep lets the blocked request finish once the lock is released, and idling
            // then delivers its answer after the screen has gone.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Host.gateway) {
                // Completing the operation now would show up in the stored result if polling went
                // on after leaving.
                Host.gateway.operations.get(token).status = "completed";
            }
            // Three simulated seconds give any surviving poll time to fire; the stored transaction
            // must still read new.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        for (PaymentResult stored : PaymentManager.getInstance().loadTransactionList()) // no request after leaving
            if (token.equals(stored.getToken())) assertEquals("new", stored.getStatus());
    }

    @Test
    public void transferShowsInstructionsThenTheBankPageAndChecksStatus() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 73);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Operation op = AppSDK.getInstance().getDataManager().getPaymentModel().getPaymentInstructionResult().getPayment_instruction().getOperation();
        // The instruction screen shows the pager and the control button, and its text opens with
        // the bank login instruction.
        assertTrue(shown(pay.findViewById(R.id.pager)) && shown(pay.findViewById(R.id.ctrlButton)));
        assertTrue(((TextView) pay.findViewById(R.id.infoPaymentText)).getText().toString().startsWith("Zaloguj się do swojego banku"));
        ViewPager pager = pay.findViewById(R.id.pager);
        // Tapping the channel holder moves the pager to its second page, which holds the bank
        // WebView.
        pay.findViewById(R.id.channelHolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        WebView bank = null;
        // The bank page's fragment is found among all fragments; its url joins the gateway's base
        // and the operation number.
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) if (f instanceof TransferBankWebView) bank = (WebView) f.getView();
        assertEquals(PaymentGatewayServer.BASE + "/bank/?number=" + op.getNumber(), shadowOf(bank).getLastLoadedUrl());
        // Back on the first page, the control button asks for the status, and the result screen
        // must name the operation and keep the instruction's token.
        pager.setCurrentItem(0);
        pay.findViewById(R.id.ctrlButton).performClick();
        Host.waitFor("the result screen", () -> PaymentSteps.result(pay).contains(op.getNumber()));
        assertEquals(op.getToken(), AppSDK.getInstance().getDataManager().getPaymentResult().getToken());
        PaymentSteps.end(app);
    }

    @Test
    public void cashInstructionCallButtonDialsItsNumber() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 17);
        ((EditText) pay.findViewById(R.id.phoneEv)).setText("+48 600 100 200");
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Button call = pay.findViewById(R.id.btnPdf);
        assertEquals(pay.getString(R.string.dpsdk_call_btn_info), call.getText().toString());
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        call.performClick();
        Intent dial = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+48225550100", dial.getDataString());
        PaymentSteps.end(app);
    }

    @Test
    public void backOnTheTransferStepInterruptsThePayment() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 73);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        String number = AppSDK.getInstance().getDataManager().getPaymentModel().getPaymentInstructionResult().getPayment_instruction().getOperation().getNumber();
        // Back during the transfer step asks for confirmation, and the positive button interrupts
        // the payment, after which the module looks up the operation's status.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the status of the operation found", () -> PaymentSteps.result(pay).contains(number));
        // The result keeps the operation number, is flagged as interrupted and carries the
        // interruption status text.
        PaymentResult result = AppSDK.getInstance().getDataManager().getPaymentResult();
        assertTrue(result.isTransactionInterrupted());
        assertEquals(number, result.getNumber());
        assertEquals(pay.getString(R.string.dpsdk_payment_interruption_status), result.getStatus_i18n());
        PaymentSteps.end(app);
    }

    @Test
    public void interruptedPaymentWhoseStatusCannotBeReadCanStillBeFinished() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 73);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Operation op = AppSDK.getInstance().getDataManager().getPaymentModel().getPaymentInstructionResult().getPayment_instruction().getOperation();
        synchronized (Host.gateway) { // the gateway names the operation by a token its status query does not know
            Host.gateway.operations.get(op.getToken()).token = "expired";
        }
        // The toast count taken before the back press lets the wait below detect the toast shown
        // when the status query fails.
        int toasts = ShadowToast.shownToastCount();
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the failed status query", () -> ShadowToast.shownToastCount() > toasts);
        // Even without a status, the result screen names the operation, and its control button
        // still closes the payment screen.
        assertTrue(PaymentSteps.result(pay), PaymentSteps.result(pay).contains(op.getNumber()));
        pay.findViewById(R.id.rControlBtn).performClick();
        assertTrue(pay.isFinishing());
        PaymentSteps.end(app);
    }
}
