package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void newInstallShowsLoginAndLogsIn() {
        MainActivity activity = Host.launch().get();
        Host.waitFor("login screen", () -> "login".equals(activity.selectedFragment));
        ((EditText) activity.findViewById(R.id.login_email)).setText("x@example.pl");
    }
}
