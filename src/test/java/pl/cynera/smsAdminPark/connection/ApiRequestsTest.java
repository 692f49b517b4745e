/*
 * Calls the app's request classes directly against the parking API server that Host.startStubs
 * runs, with the app context. Each test registers a fresh email so tests can share one server. A
 * refused call throws ConnectionException, and refusal pulls out the first server message for
 * comparison. The paging tests wrap the context so that a server-side change happens between the
 * first page and the next. Payment and status checks change server records under the Host.parking
 * lock.
 */
package pl.cynera.smsAdminPark.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import parkingapi.ParkingApiServer;

import pl.cynera.smsAdminPark.Host;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversFinishedRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;
import pl.cynera.smsAdminPark.connection.requests.ParksRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentStatusRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentsInformationRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentsRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.Layover;
import pl.cynera.smsAdminPark.data.LayoverFinished;
import pl.cynera.smsAdminPark.data.Park;
import pl.cynera.smsAdminPark.data.Payment;
import pl.cynera.smsAdminPark.data.User;

/** The app's request classes, called as its screens and DataService call them, against the parking API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * Sessions are kept through this context's shared preferences, which LoginRequest.getInstance
     * reads back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String email;

    @Before
    public void setUp() {
        Host.startStubs();
        // nanoTime makes the email unique to each test.
        email = "api" + System.nanoTime() + "@example.pl";
    }

    private LoginRequest register() throws Exception {
        // Password and its repeat match here; the mismatch case passes a different repeat.
        return LoginRequest.getRegisterRequest(email, "tajne123", "tajne123", "600100200", "Jan Kowalski", context);
    }

    /** The server's message carried by a refused call. */
    private static String refusal(ThrowingRunnable call) {
        // Only the first message of the refusal is compared.
        return assertThrows(ConnectionException.class, call).errorResponse.messages.get(0).message;
    }

    @Test
    public void registerStoresSessionAndRefusesTakenEmailOrMismatch() throws Exception {
        LoginRequest login = register();
        assertTrue(login.isLogin());
        // getInstance reads the stored session, so the same token shows that registration saved
        // it.
        assertEquals(login.getAuthentication_token(), LoginRequest.getInstance(context).getAuthentication_token());
        assertEquals("Adres e-mail jest już zajęty", refusal(this::register));
        assertEquals("Hasło i jego powtórzenie nie są zgodne", refusal(() -> LoginRequest.getRegisterRequest(
                "x" + email, "tajne123", "inne123", "600100200", "Jan Kowalski", context)));
    }

    @Test
    public void loginAndRefusedLogin() throws Exception {
        register();
        // The stored session is cleared so the test can show that a refused login leaves none
        // behind.
        LoginRequest.removeInstance(context);
        assertEquals("Nieprawidłowy adres e-mail lub hasło", refusal(() -> LoginRequest.getLoginRequest(email, "zle", context)));
        assertNull(LoginRequest.getInstance(context));
        LoginRequest login = LoginRequest.getLoginRequest(email, "tajne123", context);
        assertTrue(login.isLogin());
        assertEquals("Jan Kowalski", User.getRequest(context).name);
    }

    @Test
    public void firebaseSignInFindsOrMakesTheAccount() throws Exception {
        assertTrue(LoginRequest.getFirebaseRequest(email, "Anna Nowak", "uid-" + email, "fire-token", context).isLogin());
        long id = User.getRequest(context).id;
        // Even with an empty email, the same uid signs into the same user id, so the account is
        // found by uid.
        assertTrue(LoginRequest.getFirebaseRequest("", "Anna Nowak", "uid-" + email, "fire-token", context).isLogin());
        assertEquals(id, User.getRequest(context).id);
    }

    @Test
    public void newPasswordReturnsMessages() throws Exception {
        register();
        // A reset answers with messages instead of throwing, and the old password stops working
        // afterwards.
        ErrorResponse response = LoginRequest.getResetRequest(email, context);
        assertTrue(response.messages.get(0).message.contains(email));
        assertEquals("Nieprawidłowy adres e-mail lub hasło", refusal(() -> LoginRequest.getLoginRequest(email, "tajne123", context)));
    }

    @Test
    public void profileGetAndUpdate() throws Exception {
        register();
        User user = User.getRequest(context);
        assertEquals(email, user.email);
        User.updateRequest(user.id + "", "Jan Nowak", email, "600999888", context);
        user = User.getRequest(context);
        assertEquals("Jan Nowak", user.name);
        // After re-reading the profile, the cached User instance also holds the new phone number.
        assertEquals("600999888", User.getInstance(context).phone_number);
    }

    @Test
    public void carsAddListUpdateDelete() throws Exception {
        register();
        Car car = CarsRequest.createRequest("KR 12345", "srebrny", context);
        assertTrue(car.getId() > 0);
        CarsRequest.updateRequest(car.getId() + "", "KR 54321", "czarny", context);
        CarsRequest cars = CarsRequest.getRequest(context);
        assertEquals(1, cars.getCount());
        assertEquals("KR 54321", cars.getCar(car.getId()).getPlate_number());
        // A successful delete returns an empty body.
        assertEquals("", CarsRequest.deleteRequest(car.getId() + "", context));
        assertTrue(CarsRequest.getRequest(context).getCars().isEmpty());
    }

    /**
     * The app's context, but the second read of the stored session (made as the first follow-up page is asked
     * for) first makes that change; pages asked for without end fail the test.
     */
    private Context beforeNextPage(ThrowingRunnable change) {
        return new ContextWrapper(context) {
            // reads counts shared-preference reads per wrapper. A new wrapper is made for each
            // list call, so the change runs once per call.
            int reads;

            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                try {
                    if (++reads == 2) change.run();
                } catch (Throwable t) {
                    // getSharedPreferences cannot throw checked exceptions, so failures of the
                    // change are rethrown as AssertionError.
                    throw new AssertionError(t);
                }
                // A paging loop that never stops would otherwise hang the test.
                if (reads > 50) throw new AssertionError("pages asked for without end");
                return super.getSharedPreferences(name, mode);
            }
        };
    }

    @Test
    public void listsLoadEachPageOnceAndStopAtAnEmptyPage() throws Exception {
        register();
        // Twelve cars and eleven layovers are more than one server page, so each list must ask for
        // a second page.
        long[] cars = new long[12];
        for (int i = 0; i < cars.length; i++) cars[i] = CarsRequest.createRequest("KR " + i, "", context).getId();
        for (int i = 0; i < 11; i++) LayoversRequest.createLayover(cars[i], 1L, 1L, null, context);
        assertEquals(12, CarsRequest.getRequest(context).getCars().size());
        long layover = LayoversRequest.getRequest(context).getLayovers().get(0).getId();
        assertEquals(11, LayoversRequest.getInstance(context).getLayovers().size());
        // A car deleted, a layover finished or a park closed while the list loads leaves its last page empty.
        assertEquals(11, CarsRequest.getRequest(beforeNextPage(() -> CarsRequest.deleteRequest(cars[11] + "", context))).getCars().size());
        // Finishing one of 11 layovers between pages leaves 10. The second page comes back empty
        // and loading stops without duplicates.
        assertEquals(10, LayoversRequest.getRequest(beforeNextPage(() -> LayoversRequest.finishLayover(layover, context))).getLayovers().size());
        List<ParkingApiServer.Park> parks;
        synchronized (Host.parking) {
            // The park list is shared by later tests, so the original is copied and restored in
            // finally.
            parks = new ArrayList<>(Host.parking.parks);
            while (Host.parking.parks.size() <= ParkingApiServer.PAGE_SIZE) Host.parking.parks.add(parks.get(0));
        }
        try {
            assertEquals(10, ParksRequest.getRequest(beforeNextPage(() -> {
                // Removing the first entry of page two before that page is read leaves one full
                // page of 10 and an empty second page.
                synchronized (Host.parking) { Host.parking.parks.remove(ParkingApiServer.PAGE_SIZE); }
            })).getParks().size());
        } finally {
            synchronized (Host.parking) {
                Host.parking.parks.clear();
                Host.parking.parks.addAll(parks);
            }
        }
    }

    @Test
    public void parksListWhole() throws Exception {
        register();
        ParksRequest parks = ParksRequest.getRequest(context);
        // getCount matching the list size shows that every page was loaded.
        assertEquals(parks.getCount(), parks.getParks().size());
        Set<String> cities = new HashSet<>();
        for (Park p : parks.getParks()) cities.add(p.city);
        assertTrue(cities.size() >= 2);
        assertTrue(ParksRequest.getInstance(context).getPark(1).getPricing_table().length() > 0);
    }

    @Test
    public void layoverCheckQuotesTimeAndFee() throws Exception {
        register();
        long car = CarsRequest.createRequest("KR 1", "", context).getId();
        // Park 1 charges 6.60 for up to 2 h and 40.00 for its longest tariff, 24 h.
        Layover quote = LayoversRequest.getRequestLayoverCheck(car, 1L, 1L, 30L, context);
        // Hours 1 and minutes 30 are quoted as "1h 30min", which falls in the up-to-2 h tariff, so
        // the fee is 6.60.
        assertEquals("1h 30min", quote.getTimeToHMin());
        assertEquals("6.60", quote.getPlanned_fee());
        // With no hours and no minutes, the quote uses the longest tariff: 24h for 40.00.
        Layover unlimited = LayoversRequest.getRequestLayoverCheck(car, 1L, null, null, context);
        assertEquals("24h", unlimited.getTimeToHMin());
        assertEquals("40.00", unlimited.getPlanned_fee());
        // Minutes left null with one hour gives a plain "1h".
        assertEquals("1h", LayoversRequest.getRequestLayoverCheck(car, 1L, 1L, null, context).getTimeToHMin());
        // Quoting never creates a layover.
        assertTrue(LayoversRequest.getRequest(context).getLayovers().isEmpty());
    }

    @Test
    public void layoverCreateListAndFinish() throws Exception {
        register();
        long car = CarsRequest.createRequest("KR 2", "", context).getId();
        LayoversRequest.createLayover(car, 2L, 2L, null, context);
        Layover active = LayoversRequest.getRequest(context).getLayovers().get(0);
        assertEquals(car, active.getCar_id());
        // Two hours on park 2 put planned_to more than 7000 s ahead, as a millisecond timestamp.
        assertTrue(active.getPlanned_to() > System.currentTimeMillis() + 7000 * 1000L);
        // A car that already has an active layover is refused a second one.
        assertEquals("Pojazd KR 2 jest już zaparkowany", refusal(() -> LayoversRequest.createLayover(car, 1L, null, null, context)));
        LayoversRequest.finishLayover(active.getId(), context);
        assertTrue(LayoversRequest.getRequest(context).getLayovers().isEmpty());
        LayoversFinishedRequest finished = LayoversFinishedRequest.getRequest(context);
        assertEquals(1, finished.getCount());
        LayoverFinished done = finished.getLayovers().get(0);
        assertEquals(active.getId(), done.getId());
        assertTrue(done.to >= done.from);
        // The finished entry records the fee the server charged for the park 2 stay.
        assertEquals("2.50", done.fee);
    }

    @Test
    public void paymentsCreateListPagedAndStatus() throws Exception {
        register();
        PaymentsInformationRequest info = PaymentsInformationRequest.getRequest("25,50", context);
        // The amount is echoed as typed, comma included, and the payment is addressed to the
        // server's merchant id.
        assertEquals("25,50", info.payment_information.amount);
        assertEquals(Host.parking.merchantId, info.payment_information.id);
        // The registered full name is split into first name and last name for the sender.
        assertEquals("Jan", info.sender_information.get("firstname"));
        assertEquals("Kowalski", info.sender_information.get("lastname"));
        assertEquals(email, info.sender_information.get("email"));
        assertNotNull(info.urlc);
        for (int i = 0; i < 11; i++) PaymentsInformationRequest.getRequest("1", context);
        // 12 payments: the first page holds 10, the next call of the list's end brings the rest.
        PaymentsRequest payments = PaymentsRequest.getRequest(context);
        assertEquals(12, payments.getCount());
        assertEquals(10, payments.getPayments().size());
        assertEquals(2, payments.getRequestNext(context).size());
        // Once every page has been fetched, getRequestNext returns null.
        assertNull(payments.getRequestNext(context));
        Set<Long> ids = new HashSet<>();
        for (Payment p : payments.getPayments()) ids.add(p.getId());
        assertEquals(12, ids.size());
        // control is the payment's id, so the first payment appears among the twelve.
        assertTrue(ids.contains(Long.valueOf(info.control)));

        synchronized (Host.parking) {
            // Only the 25.50 payment is completed, so the eleven payments of 1 add no income. A 30
            // min layover on park 1 then costs 1.50, giving a balance of 25.50 - 1.50 = 24.00.
            Host.parking.payments.get(Long.valueOf(info.control)).status = "completed";
        }
        long car = CarsRequest.createRequest("KR 3", "", context).getId();
        LayoversRequest.createLayover(car, 1L, null, 30L, context);
        LayoversRequest.finishLayover(LayoversRequest.getRequest(context).getLayovers().get(0).getId(), context);
        PaymentStatusRequest status = PaymentStatusRequest.getRequest(context);
        assertEquals("25.50", status.getIncomes());
        assertEquals("1.50", status.getLayover_expenses());
        assertEquals("24.00", status.getBalance());
    }

    @Test
    public void contactMessageIsKept() throws Exception {
        LoginRequest login = register();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("name", login.getName());
        postData.put("email", login.getEmail());
        postData.put("body", "Proszę o fakturę " + email);
        // The message is posted to the contacts endpoint named by the api_contacts resource, as
        // the send screen does.
        Connection.request(postData, true, "POST", context.getString(R.string.api_contacts), context);
        synchronized (Host.parking) {
            assertTrue(Host.parking.contacts.stream().anyMatch(m -> m.get("body").equals("Proszę o fakturę " + email)
                    && m.get("email").equals(email)));
        }
    }
}
