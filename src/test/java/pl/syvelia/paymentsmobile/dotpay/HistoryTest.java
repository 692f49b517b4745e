/*
 * Tests the payment module's history screen in two hosts: TransactionHistoryFragment added to a
 * bare AppCompatActivity, and HistoryView set as the content view. pay fetches the gateway
 * server's payment page, extracts the result JSON it embeds, and stores it through PaymentManager,
 * so entries start as "new". setPaid changes only the gateway's record. runSync or a row's refresh
 * then pulls the change into the list, and assertCompleted checks the description and the
 * completed color. Each row's menu drives details, refresh and delete.
 */
package pl.syvelia.paymentsmobile.dotpay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.Host;
import pl.syvelia.paymentsmobile.dotpay.fragment.TransactionHistoryFragment;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.service.SyncService;
import pl.syvelia.paymentsmobile.dotpay.view.HistoryView;

/** The history screen as a host app shows it: the fragment, or the view in its own layout. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fragmentListsSyncsShowsDetailsAndDeletes() throws Exception {
        // Both payments exist before the screen opens, so the list shows them from the start.
        PaymentResult paid = pay("Postój A"), open = pay("Postój B");
        setPaid(paid);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its list can be found at once.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TransactionHistoryFragment()).commitNow();
        ListView list = host.get().findViewById(R.id.historyList);
        // Before a sync, the paid entry still shows its locally stored "new" status.
        assertEquals("new", item(list, paid).getStatus());
        runSync();
        assertCompleted(list, paid);

        row(list, paid).performClick();
        // Tapping a row opens the details dialog with the status label for completed.
        assertEquals("Wykonana", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pd_general_transaction_status)).getText().toString());
        // Entry 2 deletes the row, and the adapter no longer holds it.
        menu(list, open, 2);
        assertNull(item(list, open));
        host.pause().stop().destroy();
    }

    @Test
    public void viewListsSyncsRefreshesShowsDetailsAndDeletes() throws Exception {
        PaymentResult paid = pay("Postój C"), later = pay("Postój D");
        setPaid(paid);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        HistoryView view = new HistoryView(host.get(), null);
        host.get().setContentView(view);
        // initView runs after setContentView, once the view is attached to the activity.
        view.initView(host.get());
        ListView list = view.findViewById(R.id.historyList);
        runSync();
        assertCompleted(list, paid);
        // Its gateway record was unchanged during the sync, so it stays "new".
        assertEquals("new", item(list, later).getStatus());

        // It is marked paid only after the sync, so only the refresh from the details entry can
        // pick up the change.
        setPaid(later);
        menu(list, later, 0); // details: refreshes the entry, then shows it
        assertEquals("Postój D", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pd_paymentTv)).getText().toString());
        // The refresh finishes after the dialog opens, so the test waits for the row's status.
        Host.waitFor("refreshed row", () -> "completed".equals(item(list, later).getStatus()));
        assertCompleted(list, later);
        menu(list, later, 2);
        assertNull(item(list, later));
        host.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(view)); // the closed screen's view is let go
    }

    /** Pays at the stand-in's page as the web step does, and stores the page's result as the module does. */
    private PaymentResult pay(String description) throws Exception {
        Host.startStubs();
        AppSDK.initialize(app);
        // The recipient id matches the id parameter of the page request.
        AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientId("700100");
        // A random control keeps each payment distinct on the gateway.
        String page = new String(new URL(PaymentGatewayServer.BASE + "/payment/?amount=12.5&id=700100&currency=PLN&lang=pl&description="
                + URLEncoder.encode(description, "UTF-8") + "&channel=1&firstname=Jan&lastname=Nowak&email=jan%40example.pl&bylaw=true"
                + "&personal_data=true&type=5&application=android&application_version=android&control=" + UUID.randomUUID()).openStream().readAllBytes(), UTF_8);
        // The page passes the result to Android.result as a Base64 string. The (?s) flag lets the
        // pattern span lines, and the captured text decodes to the JSON.
        String json = new String(Base64.getDecoder().decode(page.replaceAll("(?s).*Android\\.result\\(\"([^\"]+)\"\\).*", "$1")), UTF_8);
        PaymentResult result = new Gson().fromJson(json, PaymentResult.class);
        PaymentManager.getInstance().addPaymentResult(result);
        return result;
    }

    private static void setPaid(PaymentResult result) {
        // The gateway server updates its operations from its own thread, so they are changed under
        // its lock.
        synchronized (Host.gateway) {
            Host.gateway.operations.get(result.getToken()).status = "completed";
        }
    }

    /**
     * Runs the SyncService the screen started, as Android would. The module's singletons outlive a
     * test, so the last sync time of an earlier test is cleared first, as on a new install.
     */
    private void runSync() {
        AppSDK.getInstance().getPreferencesManager().setLastTimeUpdate(0);
        // getNextStartedService takes the intent the screen started, and handleIntent runs the
        // service on this thread.
        Robolectric.buildIntentService(SyncService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Idling the main looper delivers the list updates posted by the sync.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int index(ListView list, PaymentResult result) {
        // Entries are matched by token because row positions depend on the adapter's order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((PaymentResult) list.getAdapter().getItem(i)).getToken().equals(result.getToken())) return i;
        // -1 marks a missing entry, which item turns into null.
        return -1;
    }

    private static PaymentResult item(ListView list, PaymentResult result) {
        int i = index(list, result);
        return i < 0 ? null : (PaymentResult) list.getAdapter().getItem(i);
    }

    private static View row(ListView list, PaymentResult result) {
        return list.getAdapter().getView(index(list, result), null, list);
    }

    /** Opens the row's menu and picks an entry: 0 details, 1 refresh, 2 delete. */
    private static void menu(ListView list, PaymentResult result, int entry) {
        row(list, result).findViewById(R.id.menuBt).performClick();
        // clickOnItem picks the menu entry, and idling runs the work it posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCompleted(ListView list, PaymentResult result) {
        View row = row(list, result);
        assertEquals(result.getDescription(), ((TextView) row.findViewById(R.id.paymentDetailsTv)).getText().toString());
        // A completed row's amount uses the module's configured completed color.
        assertEquals(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()),
                ((TextView) row.findViewById(R.id.amountTv)).getCurrentTextColor());
    }
}
