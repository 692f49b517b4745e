/*
 * Tests Google and Facebook sign-in from the login screen by feeding Robolectric activity results
 * back to MainActivity. Each button is pressed twice, and each press consumes the intent it
 * started. The first result fails and must raise the authorization-failed popup and leave login
 * showing. The second result carries an email, a display name and a token. Afterwards the stored
 * session's email must match, and the parking server must hold an account for that email with a
 * uid and the given name.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.cynera.smsAdminPark.AccountTest.account;
import static pl.cynera.smsAdminPark.AccountTest.popup;
import static pl.cynera.smsAdminPark.AccountTest.shows;
import static pl.cynera.smsAdminPark.AccountTest.view;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import parkingapi.ParkingApiServer;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

/** Google and Facebook sign-in: the sign-in screen's result reaches the parking API through api_firebase. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void googleSignIn() {
        // The nanoTime suffix keeps the email unique on the shared server, so account(email) finds
        // only this test's account.
        String email = "google" + System.nanoTime() + "@example.pl";
        // A result without an account is a failure.
        signIn(R.id.login_google, GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent(), email, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Anna Google")
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "id-" + email));
        assertEquals("Anna Google", account(email).name);
    }

    @Test
    public void facebookLogin() {
        String email = "facebook" + System.nanoTime() + "@example.pl";
        // For Facebook, the failing answer is a cancelled result with no data intent.
        signIn(R.id.login_facebook, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null, email, new Intent()
                .putExtra(LoginManager.EXTRA_EMAIL, email)
                .putExtra(LoginManager.EXTRA_DISPLAY_NAME, "Piotr Facebook")
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-" + email));
        assertEquals("Piotr Facebook", account(email).name);
    }

    /** Presses the button twice: the first answer fails with the popup, the second signs in and shows the pager. */
    private static void signIn(int button, String action, int failCode, Intent failure, String email, Intent account) {
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = c.get();
        shows(a, "login");
        // started clicks the button and returns the intent it launched. receiveResult delivers the
        // result to the activity as if the sign-in screen had answered.
        shadowOf(a).receiveResult(started(a, button, action), failCode, failure);
        popup(a, "Autoryzacja nie powiodła się");
        a.popup_ok.performClick();
        shows(a, "login");

        // The button is pressed again, and the success result is delivered for that new intent.
        shadowOf(a).receiveResult(started(a, button, action), Activity.RESULT_OK, account);
        // A null selectedFragment means no overlay is open, so the shown pager is the signed-in
        // home.
        Host.waitFor("pager", () -> a.selectedFragment == null && Host.shown(a.pager));
        assertEquals(email, LoginRequest.getInstance(a).getEmail());
        ParkingApiServer.Account signedIn = account(email);
        // A uid on the server account shows it was made or linked through the external sign-in.
        assertNotNull(signedIn.uid);
        c.pause().stop().destroy();
    }

    private static Intent started(MainActivity a, int button, String action) {
        view(a, "login", button).performClick();
        // getNextStartedActivityForResult removes the recorded start, so each call sees only the
        // latest button press.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }
}
