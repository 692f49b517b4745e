/*
 * Keeps one layover's notification up to date from cached data, driven by alarms that DataService
 * schedules when it is destroyed. Each alarm intent carries the layover id appended to its action.
 * onStart extracts the id, and refresh rereads the cached login, cars and layovers, reposts the
 * matching notification and schedules the next alarm. A finished layover gets its final
 * notification and no new alarm. When the login, the layover or its car is missing, the
 * notification is cancelled and no alarm is set.
 */
package pl.cynera.smsAdminPark.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.NotyficationAlive;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.FavoritesGenerator;
import pl.cynera.smsAdminPark.data.Layover;

public class ShowInfoService extends Service {

    private static final String NAME = ShowInfoService.class.getName();

    public LoginRequest loginRequest;
    private CarsRequest carsRequest;
    public LayoversRequest layoversRequest;
    /**
     * Window before planned_to, in milliseconds, in which the ending text is shown; 5 * 60 * 1000
     * is five minutes. DataService uses the same value.
     */
    public static long time_end = 5 * 60 * 1000;
    public static long time_keep = 30 * 60 * 1000;
    public FavoritesGenerator favorites = null;

    /**
     * Reads only cached instances, never the network. Every branch cancels the old notification
     * before posting, and every post here passes true for the last two arguments. Example: time
     * 800,000, planned_to 1,000,000 and time_end 300,000 give a threshold of 700,000. The ending
     * text is shown and the next alarm is set for 800,000.
     */
    public void refresh(final long id) {
        loginRequest = LoginRequest.getInstance(this);
        if (loginRequest != null && loginRequest.isLogin()) {
            carsRequest = CarsRequest.getInstance(this);
            layoversRequest = LayoversRequest.getInstance(this);
            if (layoversRequest != null && layoversRequest.getCount() > 0 && carsRequest != null && carsRequest.getCount() > 0) {
                Layover l = layoversRequest.getLayover(id);
                if (l != null) {
                    Long time = l.getTimeToMessage(ShowInfoService.this,false);
                    Car car = carsRequest.getCar(l.getCar_id());
                    if (car != null){
                        if (time != null) {
                            Log.d("ShowInfoService - refresh", l.getId() + " | " + AdminUnit.getTime(time));
                            if (time > l.getPlanned_to() - time_end) {
                                NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
                                NotyficationAlive.startNotyfication("smsAdminPark", "Parkowanie dobiega ko" + Character.toString((char) 0x0144) + "ca [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) id, ShowInfoService.this, (int) id, true, true);
                            } else {
                                NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
                                NotyficationAlive.startNotyfication("smsAdminPark", "Posiadasz zaparkowany pojazd [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) id, ShowInfoService.this, (int) id, true, true);
                            }
                            startKeepAlives(ShowInfoService.this, time,(int)id);
                        } else {
                            NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
                            NotyficationAlive.startNotyfication("smsAdminPark", "Zako" + Character.toString((char) 0x0144) + "czono parkowanie [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) id, ShowInfoService.this, (int) id, true, true);
                        }
                    } else NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
                } else NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
            } else NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
        } else {
            // Logged out: the cached references are dropped and this layover's notification is
            // cancelled, with no new alarm.
            layoversRequest = null;
            favorites = null;
            NotyficationAlive.stopNotyfication((int) id, ShowInfoService.this);
        }
    }

    /**
     * Same check as DataService.isOnline: permits everything in this thread's StrictMode policy
     * and returns false on any exception.
     */
    public boolean isOnline(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni.isConnectedOrConnecting();
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Start-only service; binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // the layover id is appended to the action so each layover gets its own alarm
    static public void startKeepAlives(Context context, long time,int layoverId){
        Intent i = new Intent();
        i.setClass(context, ShowInfoService.class);
        i.setAction(NAME+layoverId);
        Log.e("+action",""+layoverId);
        // All layover alarms share request code 0. PendingIntent matching compares actions, so
        // each id keeps its own alarm, and a repeat call for the same id replaces it. For example,
        // id 42 gives action NAME + "42".
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
        am.set( AlarmManager.
                RTC_WAKEUP, time, pi );
    }

    /**
     * Builds the same action as startKeepAlives, so only the alarm of this layover is cancelled
     * and the other layovers keep theirs.
     */
    static public void stopKeepAlives(Context context,int layoverId){
        Intent i = new Intent();
        i.setClass(context, ShowInfoService.class);
        i.setAction(NAME+layoverId);
        Log.e("-action",""+layoverId);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
        am.cancel(pi);
    }

    /**
     * This intent has no action, so it matches only a PendingIntent built without one, never a
     * per-layover alarm. DataService.onCreate cancels those with stopKeepAlives(Context,int).
     */
    static public void stopKeepAlives(Context context){
        Intent i = new Intent();
        i.setClass(context, ShowInfoService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
        am.cancel(pi);
    }

    /**
     * Handles only actions longer than NAME, that is, those carrying an id suffix. A null intent
     * makes getAction throw, which the catch prints. For action NAME + "42", the substring is "42"
     * and refresh(42) runs on a new thread.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try{
            final String action = intent.getAction();
            if (action != null && action.length() > NAME.length()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String layoverId = action.substring(NAME.length());
                        Log.e("action", "" + layoverId);
                        refresh(Long.valueOf(layoverId).longValue());
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
