package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import parkingapi.ParkingApiServer;
import paymentgateway.PaymentGatewayServer;
import pl.cynera.smsAdminPark.services.DataService;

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
        startStubs();
        Application app = RuntimeEnvironment.getApplication();
        DataService service = Robolectric.setupService(DataService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataService.class), service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        controller.setup();
        return controller;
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
}
