/*
 * Drives the car screens of MainActivity under Robolectric against the ParkingApiServer that Host
 * starts. Each test signs up a fresh account, seeds cars through the app's own requests before
 * Host.launch so the first load already sees them, and opens the cars list through carsPage.
 * Screens are located by fragment class because views share ids. Every step after a click goes
 * through Host.waitFor, so the main looper drains and background requests land before the next
 * check. Server state is read only inside synchronized (Host.parking).
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.CarsImages;
import pl.cynera.smsAdminPark.fragments.AddCarFragment;
import pl.cynera.smsAdminPark.fragments.Clear2Fragment;
import pl.cynera.smsAdminPark.fragments.Clear4Fragment;
import pl.cynera.smsAdminPark.fragments.SelectCarFragment;
import pl.cynera.smsAdminPark.fragments.UpdateCarFragment;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    /** Waits for the dashboard to count that many cars, then opens the cars page and waits for its list. */
    static MainActivity carsPage(ActivityController<MainActivity> controller, int cars) {
        MainActivity a = controller.get();
        // The first number stays zero because these tests park nothing, so for one car the label
        // must read "0/1". It is polled because the count appears only after the service has
        // loaded the account's data.
        Host.waitFor("dashboard", () -> ("0/" + cars).equals(Host.text(a, Clear2Fragment.class, R.id.cars_count)));
        Host.find(a, Clear2Fragment.class, R.id.cars).performClick();
        // The null check comes first because the cars page view exists only once the click has
        // been processed. getCount then waits until the adapter holds every expected car.
        Host.waitFor("cars list", () -> Host.find(a, Clear4Fragment.class, R.id.cars_list) != null
                && Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_list).getCount() == cars);
        return a;
    }

    /** Opens the edit screen of the first car on the cars page. */
    static void edit(MainActivity a) {
        // A null view is passed, so the list's listener gets only the position. Position 0 is the
        // only car in the tests that call edit.
        Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_list).performItemClick(null, 0, 0);
        // Waiting for a non-empty plate, not just the field, means the screen has been filled from
        // the chosen car before callers read or overwrite it.
        Host.waitFor("edit screen", () -> Host.find(a, UpdateCarFragment.class, R.id.add_car_number) != null
                && Host.<EditText>find(a, UpdateCarFragment.class, R.id.add_car_number).length() > 0);
    }

    @Test
    public void addsCarWithUpperCasePlateAndChosenPicture() throws Exception {
        Host.signUp("addcar@example.pl");
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = carsPage(controller, 0);
        Host.find(a, Clear4Fragment.class, R.id.cars_add_car).performClick();
        Host.waitFor("add screen", () -> Host.find(a, AddCarFragment.class, R.id.add_car_number) != null);
        Host.<EditText>find(a, AddCarFragment.class, R.id.add_car_number).setText("wx 12ab");
        Host.<EditText>find(a, AddCarFragment.class, R.id.add_car_info).setText("Skoda");
        Host.find(a, AddCarFragment.class, R.id.car_image).performClick();
        // The grid must hold all 48 items before position 13 is clicked, or the click could hit an
        // adapter that is still filling.
        Host.waitFor("picture grid", () -> Host.find(a, SelectCarFragment.class, R.id.list_item) != null
                && Host.<GridView>find(a, SelectCarFragment.class, R.id.list_item).getCount() == 48);
        Host.<GridView>find(a, SelectCarFragment.class, R.id.list_item).performItemClick(null, 13, 0);
        // This wait confirms two things: the add screen is back, and it has already converted the
        // typed plate before accept is tapped.
        Host.waitFor("add screen", () -> "WX 12AB".equals(Host.text(a, AddCarFragment.class, R.id.add_car_number)));
        Host.find(a, AddCarFragment.class, R.id.accept).performClick();

        // Requiring the list to be shown, not only to count one, ensures the add screen has closed
        // and the cars page is visible before the item is read.
        Host.waitFor("car listed", () -> Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_list).getCount() == 1
                && Host.shown(Host.find(a, Clear4Fragment.class, R.id.cars_list)));
        Car car = (Car) Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_list).getItemAtPosition(0);
        assertEquals("WX 12AB", car.getPlate_number());
        assertEquals("Skoda", car.description);
        // CarsImages keeps the picture per car id, so this checks that grid position 13 was linked
        // to the id the server assigned to the new car.
        assertEquals("auto16", CarsImages.getInstance(a).getCar(car.id));
        controller.pause().stop().destroy();
    }

    @Test
    public void firstEditKeepsTheStoredPicture() throws Exception {
        Context ctx = Host.signUp("editcar@example.pl");
        Car car = CarsRequest.createRequest("PO 111", "Opel", ctx);
        // The picture is written straight into CarsImages, so the app never chose it through the
        // grid.
        CarsImages.getInstance(ctx).putCar(car.id, "auto35", ctx);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = carsPage(controller, 1);
        edit(a);
        assertEquals("PO 111", Host.text(a, UpdateCarFragment.class, R.id.add_car_number));
        Host.<EditText>find(a, UpdateCarFragment.class, R.id.add_car_info).setText("Opel Astra");
        controller.pause().resume(); // leaving the app briefly keeps the typed text
        // The accept tap waits until the welcome view is hidden again after the resume, so it
        // reaches the edit screen and not the welcome view.
        Host.waitFor("back in the app", () -> !a.welcome.isShown());
        Host.find(a, UpdateCarFragment.class, R.id.accept).performClick();
        Host.waitFor("saved", () -> {
            // Reading the server's car map under the Host.parking lock follows the rule these
            // tests keep for all server state.
            synchronized (Host.parking) {
                return "Opel Astra".equals(Host.parking.cars.get(car.id).description);
            }
        });
        // A null selectedFragment marks the edit overlay as closed. Any rewrite of the picture
        // during the save has therefore happened before the check below.
        Host.waitFor("pager", () -> a.selectedFragment == null);
        // Only the description changed, so the picture seeded before launch must survive the first
        // edit unchanged.
        assertEquals("auto35", CarsImages.getInstance(a).getCar(car.id));
        controller.pause().stop().destroy();
    }

    @Test
    public void deletesCarAfterConfirming() throws Exception {
        Context ctx = Host.signUp("delcar@example.pl");
        Car car = CarsRequest.createRequest("GD 222", "", ctx);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity a = carsPage(controller, 1);
        edit(a);
        Host.find(a, UpdateCarFragment.class, R.id.delete).performClick();
        // Host.confirm compares the popup question exactly before tapping Yes, so a different
        // dialog fails here instead of being accepted.
        Host.confirm(a, "Czy chcesz usunąć pojazd");
        // Waiting for both the closed overlay and an empty list makes the server check below
        // follow the app's own refresh.
        Host.waitFor("list emptied", () -> a.selectedFragment == null
                && Host.<ListView>find(a, Clear4Fragment.class, R.id.cars_list).getCount() == 0);
        synchronized (Host.parking) {
            assertFalse(Host.parking.cars.containsKey(car.id));
        }
        controller.pause().stop().destroy();
    }
}
