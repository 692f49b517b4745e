/*
 * Robolectric UI tests that drive MainActivity through helpers imported from AccountTest and
 * through Host. signUp prepares an account, Host.launch starts the activity, and home waits for
 * the signed-in pager. shows, popup, view, text and type then act on overlay fragments, which are
 * addressed by their string keys. Back presses are checked in layers: an open popup closes first,
 * then the overlay, then the pager's page history, and last the activity finishes. Each test runs
 * its controller through pause, stop and destroy so the activity is torn down before the next
 * test.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.cynera.smsAdminPark.AccountTest.fromSettings;
import static pl.cynera.smsAdminPark.AccountTest.home;
import static pl.cynera.smsAdminPark.AccountTest.openRegister;
import static pl.cynera.smsAdminPark.AccountTest.page;
import static pl.cynera.smsAdminPark.AccountTest.popup;
import static pl.cynera.smsAdminPark.AccountTest.shows;
import static pl.cynera.smsAdminPark.AccountTest.signUp;
import static pl.cynera.smsAdminPark.AccountTest.text;
import static pl.cynera.smsAdminPark.AccountTest.type;
import static pl.cynera.smsAdminPark.AccountTest.view;

import android.text.Html;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.fragments.SelectFragment;
import pl.cynera.smsAdminPark.fragments.UpdateCarFragment;

/** Rules, privacy policy, contact and send screens, Back navigation with the popup, and every screen opening. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void rulesAndPrivacyPolicyOpenFromSettings() throws Exception {
        // The account is registered before launch so that home can reach the signed-in pager.
        signUp("rules");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        fromSettings(a, R.id.setting_rules, "rules");
        // The rules resource is HTML; fromHtml strips the markup so the text matches what the
        // TextView shows. The isBlank check stops an empty resource from passing the equality by
        // default.
        String rules = Html.fromHtml(a.getString(R.string.rules)).toString();
        assertFalse(rules.isBlank());
        assertEquals(rules, text(a, "rules", R.id.rules));
        // The privacy policy button is pressed only after Back has brought the pager back into
        // view.
        a.onBackPressed();
        Host.waitFor("pager", () -> Host.shown(a.pager));
        a.findViewById(R.id.privacy_policy).performClick();
        shows(a, "privacy_policy");
        WebView web = (WebView) view(a, "privacy_policy", R.id.privacy_policy_webView);
        // Robolectric's WebView shadow records the last URL it was given, so the address is
        // checked without loading anything.
        assertEquals("https://www.parking-app.example/polityka-prywatnosci/", shadowOf(web).getLastLoadedUrl());
        c.pause().stop().destroy();
    }

    @Test
    public void contactPageSendsMessageAndBackLeadsHome() throws Exception {
        // signUp returns the account's email, which is used later to find the stored contact
        // message.
        String email = signUp("contact");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        page(a, R.id.move_contact, 6);
        // Page 3 is set as a starting point so that Back from page 6 has an earlier page to return
        // to.
        a.pager.setCurrentItem(3, false);
        page(a, R.id.contact, 6);
        a.findViewById(R.id.contact_send).performClick();
        shows(a, "send");
        type(a, "send", R.id.message, "Proszę o fakturę za marzec");
        view(a, "send", R.id.send).performClick();
        // Sending must raise the confirmation popup and then clear the message field.
        popup(a, "Wiadomość została wysłana");
        Host.waitFor("cleared message", () -> text(a, "send", R.id.message).isEmpty());
        // The parking server keeps contacts on its own thread, so the list is read under its lock.
        synchronized (Host.parking) {
            assertTrue(Host.parking.contacts.stream().anyMatch(m -> email.equals(m.get("email"))
                    && "Jan Kowalski".equals(m.get("name")) && "Proszę o fakturę za marzec".equals(m.get("body"))));
        }
        // The popup is closed first; otherwise the next Back would only hide it instead of leaving
        // the send overlay.
        a.popup_ok.performClick();
        a.onBackPressed();
        Host.waitFor("pager page 6", () -> Host.shown(a.pager) && a.pager.getCurrentItem() == 6);
        a.onBackPressed();
        Host.waitFor("page 3", () -> a.pager.getCurrentItem() == 3);
        // With no earlier page left, Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    /** Back on an open popup hides it; once a popup was closed, the next Back navigates. */
    @Test
    public void backHidesPopupAndThenNavigates() {
        // No account is signed up, so the activity starts on the login screen.
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = c.get();
        openRegister(a);
        // Accepting the empty form raises the name-required popup.
        view(a, "register", R.id.accept).performClick();
        popup(a, "Podaj imię i nazwisko");
        // Back with the popup open hides it and leaves the register overlay in place.
        a.onBackPressed();
        assertFalse(Host.shown(a.popup_view));
        shows(a, "register");
        view(a, "register", R.id.accept).performClick();
        popup(a, "Podaj imię i nazwisko");
        a.popup_ok.performClick();
        // With the popup closed, Back leaves register for options, and the next Back goes to
        // login.
        a.onBackPressed();
        shows(a, "options");
        a.onBackPressed();
        shows(a, "login");
        c.pause().stop().destroy();
    }

    /** Every overlay and every pager page opens without a missing resource. */
    @Test
    public void everyScreenOpens() throws Exception {
        signUp("screens");
        ActivityController<MainActivity> c = Host.launch();
        MainActivity a = home(c);
        // The data that the screens' openers hand over first.
        ((SelectFragment) a.fragmentsMap.get("select")).setObjects(new ArrayList<>(), null, false, "Wybierz");
        ((UpdateCarFragment) a.fragmentsMap.get("updateCar")).setData(CarsRequest.createRequest("WE 12345", "Auto", a));
        // Every key in fragmentsMap is visited, so any fragment added to the map is covered
        // without changing the test.
        for (String name : a.fragmentsMap.keySet()) {
            a.setFragment(name);
            shows(a, name);
        }
        // Passing null hides the overlays so that the pager is visible for the page loop.
        a.setFragment(null);
        // The pager has pages 0 to 6.
        for (int i = 0; i < 7; i++) {
            int page = i;
            a.pager.setCurrentItem(page, false);
            Host.waitFor("page " + page, () -> {
                // FragmentPagerAdapter tags each page fragment "android:switcher:<pager
                // id>:<position>". This lookup finds the fragment for the page, and its view must
                // be shown.
                Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
                return a.pager.getCurrentItem() == page && f != null && Host.shown(f.getView());
            });
        }
        c.pause().stop().destroy();
    }
}
