/*
 * Checks how DataService turns the server's active layovers into notifications and keep-alive
 * alarms, and how a notification's intent opens MainActivity on its layover. The helper park
 * creates a car and a layover through the app's requests, so the server holds them before any
 * service starts. The first test creates the service to post the notification, then launches the
 * activity from that notification's saved intent while holding the Host.parking lock. The second
 * test creates two services in turn, to see the later one cancel the alarms the first one
 * scheduled.
 */
package pl.cynera.smsAdminPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.fragments.Clear2Fragment;
import pl.cynera.smsAdminPark.services.DataService;
import pl.cynera.smsAdminPark.services.ShowInfoService;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Signs up and parks a new car for 1 h at WA-01 through the app's requests; returns the layover id. */
    static long park(Context ctx, String plate) throws Exception {
        // Feeds the new car's id straight into createLayover and returns the created layover's id,
        // which later keys both the notification and the alarm action.
        return LayoversRequest.createLayover(CarsRequest.createRequest(plate, "", ctx).getId(), 3L, 1L, null, ctx).getId();
    }

    @Test
    public void layoverNotificationOpensTheAppOnThatLayover() throws Exception {
        Context ctx = Host.signUp("notified@example.pl");
        park(ctx, "WA 1111");
        long id = park(ctx, "WA 2222");
        // Creating the service alone, with no activity, is enough for it to load the layovers and
        // post their notifications.
        Robolectric.setupService(DataService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications are keyed by the layover id narrowed to int. This picks out the second
        // car's notification and ignores the first car's.
        Host.waitFor("notification", () -> notifications.getNotification((int) id) != null);
        Notification notification = notifications.getNotification((int) id);
        assertEquals("Posiadasz zaparkowany pojazd [WA 2222]", shadowOf(notification).getContentText());
        // getSavedIntent unwraps the PendingIntent. Host.launch then starts the activity from it
        // as if the notification had been tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();

        // The stand-in is held while the app opens, so the new service's refresh cannot clear the
        // cached layovers before doAction reads them.
        ActivityController<MainActivity> controller;
        synchronized (Host.parking) {
            controller = Host.launch(open);
            Clear2Fragment dashboard = (Clear2Fragment) controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof Clear2Fragment).findFirst().get();
            // waitFor still idles the main looper inside the lock, so the dashboard can run
            // doAction. It waits until the fragment holds exactly the layover the notification
            // named.
            Host.waitFor("doAction", () -> dashboard.layover != null && dashboard.layover.getId() == id);
        }
        MainActivity a = controller.get();
        Host.waitFor("clock", () -> "WA 2222".equals(Host.text(a, Clear2Fragment.class, R.id.park_clock_car)));
        // Besides selecting the layover, the intent leaves the pager on page 3.
        assertEquals(3, a.pager.getCurrentItem());
        controller.pause().stop().destroy();
    }

    @Test
    public void newServiceCancelsTheKeepAliveAlarmsOfCachedLayovers() throws Exception {
        Context ctx = Host.signUp("alarms@example.pl");
        long id = park(ctx, "WA 3333");
        ServiceController<DataService> first = Robolectric.buildService(DataService.class).create();
        // Both requests must be loaded with the single layover, so the alarm is already scheduled
        // when the first service is destroyed.
        Host.waitFor("layovers", () -> first.get().layoversRequest != null && first.get().layoversRequest.getCount() == 1
                && first.get().carsRequest != null);
        // Destroying the service leaves its alarm in place. The assertion shows that the action is
        // ShowInfoService's class name followed by the layover id.
        first.destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        assertEquals(ShowInfoService.class.getName() + id, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        Robolectric.buildService(DataService.class).create();
        // Nothing idles between create and this check, so the second service must cancel the
        // cached layover's alarm during its own creation.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
