package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import parkingapi.ParkingApiServer;
import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;
import pl.cynera.smsAdminPark.services.DataService;
import pl.syvelia.paymentsmobile.dotpay.AppSDK;

/**
 * What Android does for the app and Robolectric leaves to the test: the stand-in servers run, a bound
 * service is created and its binder handed to the client, and the main looper runs while worker threads
 * finish their work.
 */
public final class Host {
    public static ParkingApiServer parking;
    public static PaymentGatewayServer gateway;

    private Host() {}

    public static void startStubs() {
        if (parking == null) parking = ParkingApiServer.start();
        if (gateway == null) gateway = PaymentGatewayServer.start();
    }

    /** Starts the stand-ins, makes DataService bindable and launches MainActivity through its launcher entry. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The same, from that intent (e.g. a notification's). */
    public static ActivityController<MainActivity> launch(Intent intent) {
        startStubs();
        newPaymentModule();
        Application app = RuntimeEnvironment.getApplication();
        DataService service = Robolectric.setupService(DataService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataService.class), service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        return controller;
    }

    /**
     * Drops the payment module's AppSDK, which keeps the first context it is given for the process, so
     * the next AppSDK.initialize uses this test's application (its preferences and database) as in a new process.
     */
    public static void newPaymentModule() {
        try {
            Field sdk = AppSDK.class.getDeclaredField("instance");
            sdk.setAccessible(true);
            sdk.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Registers a new account at the stand-in through the app's register request, which stores its session. */
    public static Context signUp(String email) throws Exception {
        startStubs();
        Context context = RuntimeEnvironment.getApplication();
        LoginRequest.getRegisterRequest(email, "haslo123", "haslo123", "600100200", "Jan Kowalski", context);
        return context;
    }

    /** The view with that id in the created fragment of that class (pager page or overlay); screens reuse ids. */
    public static <T extends View> T find(MainActivity activity, Class<? extends Fragment> screen, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (screen.isInstance(f) && f.getView() != null) return f.getView().findViewById(id);
        return null;
    }

    /** The text of the view with that id inside a container, or null while either is missing. */
    public static String text(View container, int id) {
        TextView view = container == null ? null : container.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The text of that view (see find), or null while its screen is not created. */
    public static String text(MainActivity activity, Class<? extends Fragment> screen, int id) {
        return text(find(activity, screen, id), id); // a view finds itself by its id
    }

    /** Waits for the Yes/No popup, checks its question and taps Yes. */
    public static void confirm(MainActivity activity, String question) {
        waitFor("popup", () -> shown(activity.findViewById(R.id.popup_yes)));
        assertEquals(question, ((TextView) activity.findViewById(R.id.popup_text)).getText().toString());
        activity.findViewById(R.id.popup_yes).performClick();
    }
}
