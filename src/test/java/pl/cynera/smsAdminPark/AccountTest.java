/*
 * Robolectric tests that launch MainActivity through Host and drive it by clicking views and
 * typing text. Host.waitFor polls until a condition holds, and asserts then check the activity's
 * fields and the accounts held in Host.parking. Every test works under its own nanoTime-based
 * e-mail, so accounts from other tests do not clash. The stored session lives in the LoginRequest
 * singleton: signUp stores one, and removeInstance drops it so that the login screen shows. Each
 * test ends with pause, stop and destroy.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import parkingapi.ParkingApiServer;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

/** Session gate, login, register, password reset, logout, profile and settings, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * loginRefusedThenAccepted types this after a wrong password to get in, and register fills
     * both password fields with it.
     */
    static final String PASSWORD = "haslo123"; // Host.signUp's

    // ---- helpers shared by the screen and sign-in tests

    /** A new account whose session is stored (Host.signUp), under a unique e-mail. */
    static String signUp(String who) throws Exception {
        String email = who + System.nanoTime() + "@example.pl";
        Host.signUp(email);
        return email;
    }

    /** Waits until the session gate has shown the pager. */
    static MainActivity home(ActivityController<MainActivity> controller) {
        MainActivity a = controller.get();
        // welcome stays shown while the gate decides, so its disappearing marks the decision.
        Host.waitFor("the gate", () -> !a.welcome.isShown());
        // A null selected fragment together with a visible pager means the stored session let the
        // activity past login.
        assertNull(a.selectedFragment);
        assertTrue(Host.shown(a.pager));
        return a;
    }

    static View view(MainActivity a, String screen, int id) {
        // fragmentsMap is keyed by screen name. getView is null until that fragment has been
        // created, so call this only after shows has waited for the screen.
        return a.fragmentsMap.get(screen).getView().findViewById(id);
    }

    static void type(MainActivity a, String screen, int id, String text) {
        ((EditText) view(a, screen, id)).setText(text);
    }

    static String text(MainActivity a, String screen, int id) {
        return ((TextView) view(a, screen, id)).getText().toString();
    }

    static void shows(MainActivity a, String screen) {
        // All four conditions must hold, so a screen that is only half switched, with the pager
        // still visible or the view not yet attached, does not pass.
        Host.waitFor(screen, () -> screen.equals(a.selectedFragment) && a.fragmentsMap.get(screen).getView() != null
                && Host.shown(a.fragmentsMap.get(screen).getView()) && !Host.shown(a.pager));
    }

    /** From the login screen through the options screen to the register screen. */
    static void openRegister(MainActivity a) {
        shows(a, "login");
        // The same id means different things on each screen: on login it opens options, and on
        // options it opens register.
        view(a, "login", R.id.login_register).performClick();
        shows(a, "options");
        view(a, "options", R.id.login_register).performClick();
        shows(a, "register");
    }

    static void popup(MainActivity a, String text) {
        // The popup text must equal the given string exactly, so Polish messages must match
        // character for character.
        Host.waitFor("popup " + text, () -> Host.shown(a.popup_view) && text.equals(a.popup_text.getText().toString()));
    }

    /** From the settings page, taps that entry and waits for its screen. */
    static void fromSettings(MainActivity a, int entry, String screen) {
        // Clicking the settings tile puts the pager on page 0, where the settings entries are
        // shown.
        page(a, R.id.settings, 0);
        a.findViewById(entry).performClick();
        shows(a, screen);
    }

    /** Clicks a dashboard tile or pager view and waits for that page. */
    static void page(MainActivity a, int tile, int page) {
        a.findViewById(tile).performClick();
        Host.waitFor("page " + page, () -> a.pager.getCurrentItem() == page);
    }

    static ParkingApiServer.Account account(String email) {
        // The lock is Host.parking itself, which the server's requests also wait on, so the
        // accounts are read without a request running. The method returns null when no account has
        // the e-mail.
        synchronized (Host.parking) {
            return Host.parking.accounts.values().stream().filter(x -> email.equals(x.email)).findFirst().orElse(null);
        }
    }

    // ---- tests

    @Test
    public void newInstallShowsLoginAndStoredSessionShowsPager() throws Exception {
        ActivityController<MainActivity> c = Host.launch();
        shows(c.get(), "login");
        // Back on the login screen of a new install finishes the activity instead of going
        // anywhere else.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // This stores a session, so the next launch passes the gate straight to the pager.
        signUp("gate");
        c = Host.launch();
        home(c);
        c.pause().stop().destroy();
    }

    @Test
    public void loginRefusedThenAccepted() throws Exception {
        String email = signUp("login");
        // This drops the stored session but keeps the account, so the app opens on login.
        LoginRequest.removeInstance(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = c.get();
        shows(a, "login");
        type(a, "login", R.id.login_email, email);
        type(a, "login", R.id.login_password, "zle-haslo");
        view(a, "login", R.id.login_login).performClick();
        popup(a, "Nieprawidłowy adres e-mail lub hasło");
        // Dismissing the popup must leave the payer on the login screen to try again.
        a.popup_ok.performClick();
        assertFalse(Host.shown(a.popup_view));
        shows(a, "login");

        type(a, "login", R.id.login_password, PASSWORD);
        view(a, "login", R.id.login_login).performClick();
        // Waiting for the service's user e-mail as well proves that the pager holds this account's
        // data, not just any state.
        Host.waitFor("pager with the account's data", () -> a.selectedFragment == null && Host.shown(a.pager)
                && a.connection.service.user != null && email.equals(a.connection.service.user.email));
        // A successful login clears the password field.
        assertEquals("", text(a, "login", R.id.login_password));
        assertEquals(email, LoginRequest.getInstance(a).getEmail());
        c.pause().stop().destroy();
    }

    @Test
    public void register() {
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = c.get();
        openRegister(a);
        // The test builds the address itself because the register screen creates the account, not
        // signUp.
        String email = "register" + System.nanoTime() + "@example.pl";
        type(a, "register", R.id.login_name, "Ewa Nowak");
        type(a, "register", R.id.login_email, email);
        type(a, "register", R.id.login_phone_number, "600200300");
        type(a, "register", R.id.login_password, PASSWORD);
        type(a, "register", R.id.login_password_confirmation, PASSWORD);
        view(a, "register", R.id.accept).performClick();
        Host.waitFor("pager", () -> a.selectedFragment == null && Host.shown(a.pager));
        assertTrue(LoginRequest.getInstance(a).isLogin());
        assertEquals(email, LoginRequest.getInstance(a).getEmail());
        // The name and phone are read back from the server, proving that the form values reached
        // it.
        ParkingApiServer.Account account = account(email);
        assertEquals("Ewa Nowak", account.name);
        assertEquals("600200300", account.phone_number);
        c.pause().stop().destroy();
    }

    @Test
    public void passwordResetShowsServerMessageAndReturnsToLogin() throws Exception {
        String email = signUp("reset");
        LoginRequest.removeInstance(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = c.get();
        shows(a, "login");
        // On the login screen this button leads to options, whose e-mail field and login_login
        // button ask for a password reset.
        view(a, "login", R.id.login_register).performClick();
        shows(a, "options");
        type(a, "options", R.id.login_email, email);
        view(a, "options", R.id.login_login).performClick();
        // The server's message ends with the address the reset was asked for.
        popup(a, "Nowe hasło zostało wysłane na adres " + email);
        shows(a, "login");
        c.pause().stop().destroy();
    }

    @Test
    public void logoutFromSettings() throws Exception {
        signUp("logout");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        fromSettings(a, R.id.settings_logout, "login");
        assertNull(LoginRequest.getInstance(a));
        // Logout moves the pager away from the settings page 0 to page 3.
        assertEquals(3, a.pager.getCurrentItem());
        c.pause().stop().destroy();
    }

    @Test
    public void profileEditIsPrefilledAndUpdatesTheAccount() throws Exception {
        String email = signUp("profile");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        // The test waits for the service's user first, so the profile form has data to prefill.
        Host.waitFor("user data", () -> a.connection.service.user != null);
        fromSettings(a, R.id.settings_user, "user");
        Host.waitFor("prefilled form", () -> email.equals(text(a, "user", R.id.user_email)));
        // These are the name and number that an account made by signUp carries.
        assertEquals("Jan Kowalski", text(a, "user", R.id.user_name));
        assertEquals("600100200", text(a, "user", R.id.user_number));
        type(a, "user", R.id.user_name, "Jan Nowak");
        type(a, "user", R.id.user_number, "700800900");
        view(a, "user", R.id.accept).performClick();
        Host.waitFor("pager", () -> a.selectedFragment == null && Host.shown(a.pager));
        ParkingApiServer.Account account = account(email);
        assertEquals("Jan Nowak", account.name);
        assertEquals("700800900", account.phone_number);
        c.pause().stop().destroy();
    }

    @Test
    public void profileAcceptBeforeTheUserHasLoadedAsksToTryAgain() throws Exception {
        signUp("early");
        ActivityController<MainActivity> c;
        // Everything inside must finish before the lock is released, so the Accept tap happens
        // while the service's user is still null. It must bring up the connection-problem popup
        // and leave the wait indicator hidden.
        synchronized (Host.parking) { // the service's requests wait, so it has no user yet
            c = Host.launch();
            MainActivity a = home(c);
            fromSettings(a, R.id.settings_user, "user");
            view(a, "user", R.id.accept).performClick();
            popup(a, "Problem z połączeniem");
            assertFalse(Host.shown(a.findViewById(R.id.wait)));
        }
        // Destroying after releasing the lock lets the stalled requests finish first.
        c.pause().stop().destroy();
    }

    @Test
    public void settingsStoreTheReminderModeAndLocationFlag() throws Exception {
        signUp("settings");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        fromSettings(a, R.id.settings_set, "settings");
        int[] radios = {R.id.radio_0, R.id.radio_1, R.id.radio_2};
        // Going from mode 2 down to 0 makes each click select a radio other than the one clicked
        // just before it.
        for (int mode = 2; mode >= 0; mode--) {
            view(a, "settings", radios[mode]).performClick();
            // The mode is read right after the click with no waiting, so storing it has to happen
            // at once.
            assertEquals(mode, AdminUnit.getSettingsNotification(a));
        }
        // One click is expected to leave the location flag true.
        view(a, "settings", R.id.box).performClick();
        assertTrue(AdminUnit.getSettingsLocation(a));
        c.pause().stop().destroy();
    }
}
