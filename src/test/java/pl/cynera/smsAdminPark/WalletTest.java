/*
 * Creates two payments through PaymentsInformationRequest before launch, and marks only the first
 * as completed on the parking server. Only that payment counts toward the 50.00 balance. The test
 * then checks the dashboard balance, the wallet page's balance and rows, and that the pay button
 * opens the pay overlay.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.cynera.smsAdminPark.connection.requests.PaymentsInformationRequest;
import pl.cynera.smsAdminPark.fragments.Clear2Fragment;
import pl.cynera.smsAdminPark.fragments.ClearFragment;
import pl.cynera.smsAdminPark.fragments.PayFragment;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletListsPaymentsWithBalanceAndOpensPay() throws Exception {
        Context ctx = Host.signUp("wallet@example.pl");
        // control holds the server's payment id as a string, which is parsed to mark the payment
        // as completed.
        String paid = PaymentsInformationRequest.getRequest("50", ctx).control;
        // The comma amount comes back as "20.50" in its row, while its new status keeps it out of
        // the balance.
        PaymentsInformationRequest.getRequest("20,5", ctx);
        synchronized (Host.parking) {
            Host.parking.payments.get(Long.parseLong(paid)).status = "completed";
        }
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("dashboard", () -> "50.00".equals(Host.text(a, Clear2Fragment.class, R.id.wallet_balance)));
        Host.find(a, Clear2Fragment.class, R.id.wallet).performClick();
        Host.waitFor("wallet page", () -> "50.00".equals(Host.text(a, ClearFragment.class, R.id.payments_balance))
                && Host.<ListView>find(a, ClearFragment.class, R.id.payments_list).getCount() == 2);
        ListView list = Host.find(a, ClearFragment.class, R.id.payments_list);
        // Position 0 holds the 20.50 payment made second, so the list shows the newest first. A
        // null convertView makes the adapter build fresh rows.
        View newest = list.getAdapter().getView(0, null, list), first = list.getAdapter().getView(1, null, list);
        assertEquals("20.50 nowa", Host.text(newest, R.id.payment_price) + " " + Host.text(newest, R.id.payment_status));
        assertEquals("50.00 wykonana", Host.text(first, R.id.payment_price) + " " + Host.text(first, R.id.payment_status));

        Host.find(a, ClearFragment.class, R.id.payments_pay).performClick();
        // The pay overlay counts as open once selectedFragment is "pay" and its price field is
        // shown.
        Host.waitFor("pay screen", () -> "pay".equals(a.selectedFragment) && Host.shown(Host.find(a, PayFragment.class, R.id.price)));
        controller.pause().stop().destroy();
    }
}
