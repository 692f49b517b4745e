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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.Host;
import pl.cynera.smsAdminPark.MainActivity;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.activity.PaymentActivity;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentManagerCallback;
import pl.syvelia.paymentsmobile.dotpay.fragment.TransferBankWebView;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Operation;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Step;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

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
        assertEquals(Step.PAYMENT_FRAGMENT, pay.getCurrentDotPayStepStep());
        ((EditText) pay.findViewById(R.id.postCodeLEv)).setText("00-590");
        PaymentSteps.next(pay);
        assertEquals(Step.WEB_REDIRECTION_FRAGMENT, pay.getCurrentDotPayStepStep());
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Button download = pay.findViewById(R.id.btnPdf);
        assertTrue(shown(download) && download.getText().toString().equals(pay.getString(R.string.dpsdk_download_btn_info)));
        PaymentSteps.end(app);
    }

    @Test
    public void cardPaymentPollsUntilPaidAndOkReportsSuccess() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        Field field = PaymentManager.class.getDeclaredField("paymentManagerCallback");
        field.setAccessible(true);
        PaymentManagerCallback main = (PaymentManagerCallback) field.get(PaymentManager.getInstance());
        List<PaymentEndedEventArgs> succeeded = new ArrayList<>();
        PaymentManager.getInstance().setPaymentManagerCallback(new PaymentManagerCallback() {
            public void onPaymentSuccess(PaymentEndedEventArgs e) { succeeded.add(e); main.onPaymentSuccess(e); }
            public void onPaymentFailure(PaymentEndedEventArgs e) { main.onPaymentFailure(e); }
        });
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 248);
        ((EditText) pay.findViewById(R.id.credit_card_numberEv)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.credit_card_security_codeEv)).setText("123");
        ((Spinner) pay.findViewById(R.id.credit_card_expiration_date_yearSpinner)).setSelection(1);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        TextView status = pay.findViewById(R.id.paymentStatusTv);
        assertEquals(pay.getString(R.string.dpsdk_payment_state_waiting), status.getText().toString());
        synchronized (Host.gateway) {
            Host.gateway.operations.get(AppSDK.getInstance().getDataManager().getPaymentResult().getToken()).status = "completed";
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor("the paid state", () -> pay.getString(R.string.dpsdk_payment_state_executed).equals(status.getText().toString()));
        pay.findViewById(R.id.rControlBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StateType.COMPLETED, succeeded.get(0).getResult().getStateType());
        assertTrue(pay.isFinishing());
        PaymentSteps.end(app);
    }

    @Test
    public void transferShowsInstructionsThenTheBankPageAndChecksStatus() throws Exception {
        ActivityController<MainActivity> app = Host.launch();
        PaymentActivity pay = PaymentSteps.pick(PaymentSteps.start(app.get()), 73);
        PaymentSteps.next(pay);
        PaymentSteps.playPage(PaymentSteps.web(pay));
        Operation op = AppSDK.getInstance().getDataManager().getPaymentModel().getPaymentInstructionResult().getPayment_instruction().getOperation();
        assertTrue(shown(pay.findViewById(R.id.pager)) && shown(pay.findViewById(R.id.ctrlButton)));
        assertTrue(((TextView) pay.findViewById(R.id.infoPaymentText)).getText().toString().startsWith("Zaloguj się do swojego banku"));
        ViewPager pager = pay.findViewById(R.id.pager);
        pay.findViewById(R.id.channelHolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        WebView bank = null;
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) if (f instanceof TransferBankWebView) bank = (WebView) f.getView();
        assertEquals(PaymentGatewayServer.BASE + "/bank/?number=" + op.getNumber(), shadowOf(bank).getLastLoadedUrl());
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
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the status of the operation found", () -> PaymentSteps.result(pay).contains(number));
        PaymentResult result = AppSDK.getInstance().getDataManager().getPaymentResult();
        assertTrue(result.isTransactionInterrupted());
        assertEquals(number, result.getNumber());
        assertEquals(pay.getString(R.string.dpsdk_payment_interruption_status), result.getStatus_i18n());
        PaymentSteps.end(app);
    }
}
