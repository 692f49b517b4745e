/*
 * Drives the parking flows of MainActivity: planning a layover screen by screen, finishing one
 * from the dashboard clock and from the cars page, and toggling a favourite. Setup goes through
 * the app's requests before Host.launch. The parked helper then shifts the server's layover times
 * to simulate elapsed time. choose taps a row of the layover screen and picks an index in the
 * SelectFragment picker. progress reads the dashboard clock's private field by reflection. Server
 * maps are read and changed only inside synchronized (Host.parking), including the session removal
 * that makes a refresh fail.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import parkingapi.ParkingApiServer;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.fragments.AcceptLayoverFragment;
import pl.cynera.smsAdminPark.fragments.Clear1Fragment;
import pl.cynera.smsAdminPark.fragments.Clear2Fragment;
import pl.cynera.smsAdminPark.fragments.Clear3Fragment;
import pl.cynera.smsAdminPark.fragments.Clear4Fragment;
import pl.cynera.smsAdminPark.fragments.Clear5Fragment;
import pl.cynera.smsAdminPark.fragments.FinishLayoverFragment;
import pl.cynera.smsAdminPark.fragments.ParkFragment;
import pl.cynera.smsAdminPark.fragments.SelectFragment;
import pl.cynera.smsAdminPark.views.CircularProgressbarView;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    /**
     * The park label exactly as the picker, the park details and the favourites list render it.
     * Several assertions compare against it character for character.
     */
    static final String KR01 = "KR-01 ->\tul. Karmelicka 12, Kraków";

    /** Taps a choice row of the layover screen and then the picker's row at that index. */
    static void choose(MainActivity a, int row, int index) {
        Host.find(a, Clear5Fragment.class, row).performClick();
        // The picker is an overlay, so selectedFragment must switch to "select" and its list must
        // exist before the click.
        Host.waitFor("picker", () -> "select".equals(a.selectedFragment) && Host.find(a, SelectFragment.class, R.id.list_item) != null);
        ListView list = Host.find(a, SelectFragment.class, R.id.list_item);
        // A null view is passed, so only the index reaches the picker's listener.
        list.performItemClick(null, index, 0);
        // The pick closes the overlay. The row is looked up again to make sure the layover screen
        // is back before the caller continues.
        Host.waitFor("layover screen", () -> Host.find(a, Clear5Fragment.class, row) != null);
    }

    static float progress(MainActivity a) throws Exception {
        // getDeclaredField throws if the field is renamed, which fails the test instead of reading
        // a wrong value.
        Field f = CircularProgressbarView.class.getDeclaredField("progress");
        f.setAccessible(true);
        return f.getFloat(Host.find(a, Clear2Fragment.class, R.id.park_clock_progress));
    }

    @Test
    public void plansParkingThroughQuoteToTheDashboardClock() throws Exception {
        Context ctx = Host.signUp("plan@example.pl");
        CarsRequest.createRequest("KR 1234", "Fiat", ctx);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("dashboard", () -> "0/1".equals(Host.text(a, Clear2Fragment.class, R.id.cars_count)));
        Host.find(a, Clear2Fragment.class, R.id.park).performClick();
        Host.waitFor("layover screen", () -> Host.find(a, Clear5Fragment.class, R.id.set_car) != null);

        choose(a, R.id.set_car, 0);
        // The chosen car is drawn in set_car_view as a car row with its own car_plate_number. The
        // text is therefore looked up inside that view, not by screen.
        Host.waitFor("car chosen", () -> "KR 1234".equals(Host.text(Host.find(a, Clear5Fragment.class, R.id.set_car_view), R.id.car_plate_number)));
        choose(a, R.id.set_park, 1); // parks by city: Gdańsk, then Kraków's KR-01
        Host.waitFor("park chosen", () -> KR01.equals(Host.text(Host.find(a, Clear5Fragment.class, R.id.set_park_view), R.id.text)));
        // Tapping the chosen park opens its details. The test checks the name and the start of the
        // pricing table, then cancels back to the layover screen.
        Host.find(a, Clear5Fragment.class, R.id.set_park_view).performClick();
        Host.waitFor("park details", () -> KR01.equals(Host.text(a, ParkFragment.class, R.id.accept_layover_park_name)));
        assertTrue(Host.text(a, ParkFragment.class, R.id.accept_layover_park_table).startsWith("30 min - 1,50 zł"));
        Host.find(a, ParkFragment.class, R.id.cancel).performClick();
        // Both the overlay name and a visible set_time are required, so the next choose starts
        // from the layover screen and not from the closing details.
        Host.waitFor("layover screen", () -> "layover".equals(a.selectedFragment) && Host.shown(Host.find(a, Clear5Fragment.class, R.id.set_time)));
        choose(a, R.id.set_time, 1); // pricing entries by time: 30 min, then 1 h
        Host.waitFor("time chosen", () -> "1h za 3.00zł".equals(Host.text(Host.find(a, Clear5Fragment.class, R.id.set_time_view), R.id.text)));

        Host.find(a, Clear5Fragment.class, R.id.accept).performClick();
        // Accept shows a quote screen with the chosen price before anything is created. Accepting
        // on that screen starts the layover.
        Host.waitFor("quote", () -> "1h za 3.00zł".equals(Host.text(a, AcceptLayoverFragment.class, R.id.accept_layover_payment)));
        Host.find(a, AcceptLayoverFragment.class, R.id.accept).performClick();
        Host.waitFor("clock", () -> "KR 1234".equals(Host.text(a, Clear2Fragment.class, R.id.park_clock_car))
                && Host.shown(Host.find(a, Clear2Fragment.class, R.id.park_clock)));
        // Either value is accepted because a minute boundary may pass between the server storing
        // the start and the clock rendering it.
        assertTrue(Host.text(a, Clear2Fragment.class, R.id.park_clock_time).matches("1h|59min"));
        controller.pause().stop().destroy();
    }

    /** Signs up, adds a car and starts a 1 h layover at KR-01 through the app's requests, moved back by that many seconds. */
    static long parked(String email, String plate, long back) throws Exception {
        Context ctx = Host.signUp(email);
        Car car = CarsRequest.createRequest(plate, "", ctx);
        long id = LayoversRequest.createLayover(car.getId(), 1L, 1L, null, ctx).getId();
        synchronized (Host.parking) {
            ParkingApiServer.Layover l = Host.parking.layovers.get(id);
            // Both ends move by the same number of seconds, so the length stays 1 h while the
            // layover looks older. For example, 1770 s back on a 3600 s layover leaves 1830 s,
            // shown as "30min".
            l.from -= back;
            l.planned_to -= back;
        }
        return id;
    }

    @Test
    public void finishesFromTheDashboardClockThenHistoryShowsIt() throws Exception {
        long id = parked("finish@example.pl", "KR 5555", 1770);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("clock", () -> "KR 5555".equals(Host.text(a, Clear2Fragment.class, R.id.park_clock_car)));
        assertEquals("30min", Host.text(a, Clear2Fragment.class, R.id.park_clock_time));
        // The clock's progress must be 49.5 within 0.6, a window of 48.9 to 50.1. 1770 of 3600
        // seconds is about 49.2 percent, which falls inside it.
        assertEquals(49.5, progress(a), 0.6);

        Host.find(a, Clear2Fragment.class, R.id.park_clock).performClick();
        Host.confirm(a, "Czy chcesz zakończyć postój");
        Host.waitFor("park button back", () -> Host.shown(Host.find(a, Clear2Fragment.class, R.id.park)));
        synchronized (Host.parking) {
            // Finishing about 29.5 minutes in, the server records 1.50, the first step of the
            // pricing table checked in the planning test.
            assertEquals("1.50", Host.parking.finished.get(id).fee);
        }

        Host.find(a, Clear2Fragment.class, R.id.history).performClick();
        Host.waitFor("history row", () -> Host.<ListView>find(a, Clear3Fragment.class, R.id.layovers_list).getCount() == 1);
        ListView history = Host.find(a, Clear3Fragment.class, R.id.layovers_list);
        // getView with a null convertView builds the row straight from the adapter, so the price
        // is read whatever rows the list has laid out.
        assertEquals("1.50", Host.text(history.getAdapter().getView(0, null, history), R.id.layover_price));
        history.performItemClick(null, 0, 0);
        // The finished screen shows whole minutes used: 29, since 1770 s plus the test's run time
        // stays under 30 minutes.
        Host.waitFor("finished layover", () -> "29min za 1.50zł".equals(Host.text(a, FinishLayoverFragment.class, R.id.accept_layover_payment)));
        Host.waitFor("its car", () -> "KR 5555".equals(Host.text(Host.find(a, FinishLayoverFragment.class, R.id.accept_layover_car), R.id.car_plate_number)));
        controller.pause().stop().destroy();
    }

    @Test
    public void finishesFromTheCarsPageLayoverList() throws Exception {
        long id = parked("finish2@example.pl", "KR 6666", 0);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("dashboard", () -> "1/1".equals(Host.text(a, Clear2Fragment.class, R.id.cars_count)));
        Host.find(a, Clear2Fragment.class, R.id.cars).performClick();
        Host.waitFor("layover row", () -> Host.find(a, Clear4Fragment.class, R.id.cars_layovers) != null
                && Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_layovers).getCount() == 1);
        ListView layovers = Host.find(a, Clear4Fragment.class, R.id.cars_layovers);
        assertEquals("KR 6666", Host.text(layovers.getAdapter().getView(0, null, layovers), R.id.layover_plate_number));
        // A refresh while the session is refused leaves the service without cars; the rows still lay out.
        Map<String, ParkingApiServer.Account> sessions;
        synchronized (Host.parking) {
            // The sessions are copied before clearing, so the same accounts can be restored before
            // the finish request is sent.
            sessions = new HashMap<>(Host.parking.sessions);
            Host.parking.sessions.clear();
        }
        a.connection.service.refresh();
        // A null carsRequest marks the refused refresh. From here the service has layovers on
        // screen but no cars.
        Host.waitFor("no cars", () -> a.connection.service.carsRequest == null);
        ((BaseAdapter) layovers.getAdapter()).notifyDataSetChanged();
        // The rows are rebuilt with no cars in the service. The wait for the layout pass shows
        // that they still render.
        Host.waitFor("rows laid out", () -> !layovers.isLayoutRequested());
        synchronized (Host.parking) {
            // Sessions go back before the tap, so the finish request is accepted.
            Host.parking.sessions.putAll(sessions);
        }
        layovers.performItemClick(null, 0, 0);
        Host.confirm(a, "Czy chcesz zakończyć postój");
        Host.waitFor("list emptied", () -> layovers.getCount() == 0);
        synchronized (Host.parking) {
            assertTrue(Host.parking.finished.containsKey(id));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void finishesTheTappedLayoverThoughTheListChangesBeforeConfirming() throws Exception {
        Context ctx = Host.signUp("finish3@example.pl");
        long first = LayoversRequest.createLayover(CarsRequest.createRequest("KR 7001", "", ctx).getId(), 1L, 1L, null, ctx).getId();
        long second = LayoversRequest.createLayover(CarsRequest.createRequest("KR 7002", "", ctx).getId(), 1L, 1L, null, ctx).getId();
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("dashboard", () -> "2/2".equals(Host.text(a, Clear2Fragment.class, R.id.cars_count)));
        Host.find(a, Clear2Fragment.class, R.id.cars).performClick();
        Host.waitFor("layover rows", () -> Host.find(a, Clear4Fragment.class, R.id.cars_layovers) != null
                && Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_layovers).getCount() == 2);
        ListView layovers = Host.find(a, Clear4Fragment.class, R.id.cars_layovers);
        // Row 1 is tapped, and the confirmation popup now holds that choice while the list
        // underneath changes.
        layovers.performItemClick(null, 1, 0);
        // While the question is open, the first layover is finished elsewhere and the list is refreshed.
        LayoversRequest.finishLayover(first, ctx);
        a.connection.service.refresh();
        Host.waitFor("service refreshed", () -> a.connection.service.layoversRequest != null && a.connection.service.layoversRequest.getCount() == 1);
        // This refreshes the page fragment so the cars page list shrinks to one row while the
        // question is still open.
        a.fragmentRefresh.refresh(2);
        Host.waitFor("one row", () -> layovers.getCount() == 1);
        // After confirming, the finished layover must be the tapped one, the second, even though
        // row 1 no longer exists.
        Host.confirm(a, "Czy chcesz zakończyć postój");
        Host.waitFor("list emptied", () -> layovers.getCount() == 0);
        synchronized (Host.parking) {
            assertTrue(Host.parking.finished.containsKey(second));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void favouriteToggleIsListedAndOpensTheLayoverScreenPrefilled() throws Exception {
        CarsRequest.createRequest("KR 7777", "", Host.signUp("favourite@example.pl"));
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = controller.get();
        Host.waitFor("dashboard", () -> "0".equals(Host.text(a, Clear2Fragment.class, R.id.favorite_count)));
        Host.find(a, Clear2Fragment.class, R.id.park).performClick();
        Host.waitFor("layover screen", () -> Host.find(a, Clear5Fragment.class, R.id.set_car) != null);
        choose(a, R.id.set_car, 0);
        choose(a, R.id.set_park, 1);
        // The toggle's text is compared with two fixed characters, one before and one after the
        // tap. This first wait ensures the car and park pair has been applied.
        Host.waitFor("toggle", () -> "\ue900".equals(Host.text(a, Clear5Fragment.class, R.id.favorite)));
        Host.find(a, Clear5Fragment.class, R.id.favorite).performClick();
        assertEquals("\ue902", Host.text(a, Clear5Fragment.class, R.id.favorite));
        // ShadowToast records the latest toast, so the message is checked without waiting.
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        // A different park with the same car forms a pair that is not saved, so the toggle must
        // return to its first character.
        choose(a, R.id.set_park, 3); // WA-01 with this car is no favourite
        Host.waitFor("toggle off", () -> "\ue900".equals(Host.text(a, Clear5Fragment.class, R.id.favorite)));
        Host.find(a, Clear5Fragment.class, R.id.cancel).performClick();

        // Cancelling creates no layover, yet the count rises to 1. This shows the favourite was
        // stored when it was toggled.
        Host.waitFor("dashboard", () -> "1".equals(Host.text(a, Clear2Fragment.class, R.id.favorite_count)));
        Host.find(a, Clear2Fragment.class, R.id.favorite).performClick();
        Host.waitFor("favourites page", () -> a.pager.getCurrentItem() == 2 && Host.<ListView>find(a, Clear1Fragment.class, R.id.layovers_list).getCount() == 1);
        ListView favourites = Host.find(a, Clear1Fragment.class, R.id.layovers_list);
        // The row is built once and passed to performItemClick, so the click gets the same view
        // whose text is asserted.
        View row = favourites.getAdapter().getView(0, null, favourites);
        assertEquals("KR 7777", Host.text(row, R.id.car_plate_number));
        assertEquals(KR01, Host.text(row, R.id.text));
        favourites.performItemClick(row, 0, 0);
        // The favourite opens the layover overlay with its park, and the toggle already shows the
        // saved state.
        Host.waitFor("prefilled", () -> "layover".equals(a.selectedFragment)
                && KR01.equals(Host.text(Host.find(a, Clear5Fragment.class, R.id.set_park_view), R.id.text))
                && "\ue902".equals(Host.text(a, Clear5Fragment.class, R.id.favorite)));
        assertEquals("KR 7777", Host.text(Host.find(a, Clear5Fragment.class, R.id.set_car_view), R.id.car_plate_number));
        controller.pause().stop().destroy();
    }
}
