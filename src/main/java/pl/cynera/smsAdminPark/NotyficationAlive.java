package pl.cynera.smsAdminPark;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

/**
 * Posts and cancels status-bar notifications that reopen MainActivity with an "action" extra. All
 * failures are printed or swallowed rather than thrown.
 */
@SuppressLint("NewApi") public class NotyficationAlive {
	/**
	 * The id serves both as the notification id for notify and cancel and as the PendingIntent
	 * request code, so each id keeps its own intent; FLAG_UPDATE_CURRENT replaces the extras of an
	 * earlier intent with the same id. The dialog flag adds sound, vibration and a blue light.
	 */
	public static void startNotyfication(String title, String text, int icon,int id, Context context, int action,boolean permament,boolean dialog) {
		try {
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.putExtra("action", action);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pending = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				Notification.Builder builder = new Notification.Builder(context).setContentTitle(title).setContentText(text).setSmallIcon(icon).setContentIntent(pending);
				
				if (dialog) {
					builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
					// Pattern alternates wait and vibrate in milliseconds: wait 1 s, vibrate 1 s,
					// wait 1 s.
					builder.setVibrate(new long[]{1000, 1000, 1000});
					builder.setLights(Color.BLUE, 3000, 3000);
				}
				
				if (!permament)
					builder.setAutoCancel(false);

				notification = builder.build();
			}
			else
			{
				// On older releases only the icon, ticker text and time are set, so the title,
				// content intent and dialog alerts are not applied.
				notification = new Notification(icon, text, System.currentTimeMillis());
			}
			
			// When permament is false, the notification is marked ongoing so the user cannot swipe
			// it away, and it alerts only the first time this id is posted.
			if (!permament)
				notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(id,notification);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi") public static void stopNotyfication(int id,Context context) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(id);
		}catch (Exception e) {}
	}
	
	public static void stopNotyficationAll(Context context) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}catch(Exception e){}
	}
}
