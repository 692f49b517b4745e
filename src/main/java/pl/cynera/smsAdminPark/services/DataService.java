/*
 * Keeps the parking data of the logged-in account in memory and turns it into one ongoing
 * notification per active layover. onCreate and every start command call refresh. On a worker
 * thread, refresh pulls each data set from the server when online, or from the cached instances
 * when not. It then updates the notifications, rebuilds the favorites and signals the registered
 * MainRefresh. Clients bind through BaseConnection and read the public fields of the bound
 * instance directly. On destroy, the service posts final notifications and hands each layover to
 * ShowInfoService alarms, which onCreate cancels for the layovers it loads.
 */
package pl.cynera.smsAdminPark.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.MainRefresh;
import pl.cynera.smsAdminPark.NotyficationAlive;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversFinishedRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversRequest;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;
import pl.cynera.smsAdminPark.connection.requests.ParksRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentStatusRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentsRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.FavoritesGenerator;
import pl.cynera.smsAdminPark.data.Layover;
import pl.cynera.smsAdminPark.data.User;

public class DataService extends Service {

    /**
     * Latest result of each data set, replaced by refresh. Any of them may be null after a failed
     * fetch or after a logout, so readers must check before use.
     */
    public LoginRequest loginRequest;
    public CarsRequest carsRequest;
    public LayoversFinishedRequest layoversFinishedRequest;
    public LayoversRequest layoversRequest;
    public PaymentsRequest paymentsRequest;
    public ParksRequest parksRequest;
    public PaymentStatusRequest paymentStatusRequest;
    public User user;
    /**
     * Fully qualified class name. It serves as the action of the keep-alive alarm intent and is
     * matched against running services in actionStart.
     */
    private static final String NAME = DataService.class.getName();
    /**
     * Ids of layovers whose notification refresh has posted, kept so that notifications can be
     * cancelled once their layover leaves the list. It is read and changed only inside the
     * synchronized block of refresh.
     */
    ArrayList<Long> notes = new ArrayList<>();
    public FavoritesGenerator favorites;

    /**
     * Client-side handle for binding to DataService. service holds the bound instance once
     * connected and is null before that, after a disconnect and after stop.
     */
    public static class BaseConnection implements ServiceConnection {

        public DataService service;
        /**
         * Set once bindService has returned, so repeated start calls bind only once and stop
         * unbinds only after a successful start.
         */
        boolean started;

        public BaseConnection(){
            started = false;
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.e("DataService", "service is connection");
            // onBind always returns MyBinder, so this cast gives the DataService instance itself.
            service = ((DataService.MyBinder) binder).getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("DataService", "service is disconnection");
            service = null;
        }

        /**
         * Binds with BIND_AUTO_CREATE, which creates the service if it is not running. It then
         * blocks the caller, polling every 100 ms, until onServiceConnected has set service. Every
         * exception is swallowed. If bindService itself throws, started stays false; if the sleep
         * is interrupted, started is already true.
         */
        public void start(Context context) {

            if (!started) {
                try {
                    Log.e("DataService", "service start");
                    context.bindService(new Intent(context, DataService.class), this, BIND_AUTO_CREATE);
                    started = true;
                    // wait until the binder delivers the service instance
                    while (service == null) {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Exceptions from unbindService, for example when this connection is not registered, are
         * swallowed and leave started and service unchanged.
         */
        public void stop(Context context) {

            if (started) {
                try {
                    Log.e("DataService", "service stop");
                    context.unbindService(this);
                    started = false;
                    service = null;
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Optional listener, called from the worker thread. refresh passes code 2 after the finished
     * layovers and code 1 after payments and again after payment status. It passes code 3 after
     * notifications and favorites, or after a logout, and code 0 at the end of every run.
     */
    public MainRefresh fragmentRefresh;

    /**
     * Each call starts a new thread; the threads take turns on this service, so two refreshes never
     * rewrite the fields at once. Per data set: a successful fetch replaces the field, an
     * IOException falls back to the cached instance, and a ConnectionException leaves the field
     * null. The finished layovers and the payments are cleared before their fetch; the other
     * fields keep their value while theirs runs, so bound clients never read a transient null.
     */
    public void refresh(){
        new Thread(new Runnable() {
            @Override
            public void run() { synchronized (DataService.this) {
                // The login state is read again on every run, so a logout takes effect on the next
                // refresh.
                DataService context = DataService.this;
                loginRequest = LoginRequest.getInstance(context);
                if (loginRequest != null && loginRequest.isLogin()) {
                    // Online: each data set is fetched in its own try block, so one failing
                    // request does not stop the others. The outer catch turns any other exception
                    // into a null field.
                    if (isOnline()) {
                        try {
                            try {
                                carsRequest = CarsRequest.getRequest(context);
                            } catch (IOException e) {
                                e.printStackTrace();
                                carsRequest = CarsRequest.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                                carsRequest = null;
                            }
                        } catch (Exception e){
                            carsRequest = null;
                        }
                        try {
                            try {
                                user = User.getRequest(context);
                            } catch (IOException e) {
                                e.printStackTrace();
                                user = User.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                                user = null;
                            }
                        } catch (Exception e){
                            user = null;
                        }
                        try {
                            try {
                                parksRequest = ParksRequest.getRequest(context);
                            } catch (IOException e) {
                                e.printStackTrace();
                                parksRequest = ParksRequest.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                                parksRequest = null;
                            }
                        } catch (Exception e){
                            parksRequest = null;
                        }
                        // Because the field is null at this point, the count test below is always
                        // true. Every successful fetch therefore replaces the field and fires code
                        // 2. On a ConnectionException the field stays null.
                        layoversFinishedRequest = null;
                        try {
                            try {
                                LayoversFinishedRequest req = LayoversFinishedRequest.getRequest(DataService.this);
                                if (layoversFinishedRequest == null || req == null || req.getCount() != layoversFinishedRequest.getCount()){
                                    layoversFinishedRequest = req;
                                    if (fragmentRefresh != null) fragmentRefresh.refresh(2);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                layoversFinishedRequest = LayoversFinishedRequest.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e){
                        }
                        try {
                            try {
                                layoversRequest = LayoversRequest.getRequest(context);
                            } catch (IOException e) {
                                e.printStackTrace();
                                layoversRequest = LayoversRequest.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                                layoversRequest = null;
                            }
                        } catch (Exception e){
                            layoversRequest = null;
                        }
                        // As with the finished layovers, the cleared field makes the condition
                        // true at its first operand, so parksRequest.getCount() is never
                        // evaluated. Each successful fetch fires code 1.
                        paymentsRequest = null;
                        try {
                            try {
                                PaymentsRequest req = PaymentsRequest.getRequest(DataService.this);
                                if (paymentsRequest == null || req == null || parksRequest.getCount() != req.getCount()){
                                    paymentsRequest = req;
                                    if (fragmentRefresh != null) fragmentRefresh.refresh(1);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                paymentsRequest = PaymentsRequest.getInstance(context);
                            } catch (ConnectionException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e){
                        }
                        // Unlike the blocks above, this fetch has no catch-all; only IOException
                        // and ConnectionException are handled.
                        try {
                            paymentStatusRequest = PaymentStatusRequest.getRequest(context);
                        } catch (IOException e) {
                            e.printStackTrace();
                            paymentStatusRequest = PaymentStatusRequest.getInstance(context);
                        } catch (ConnectionException e) {
                            e.printStackTrace();
                            paymentStatusRequest = null;
                        }
                        // The wallet page shows the balance too, so it is refreshed again now that
                        // the status is fetched.
                        if (fragmentRefresh != null) fragmentRefresh.refresh(1);

                    } else {
                        // Offline: every data set except user and payment status is reloaded from
                        // its cached instance; those two keep their previous values.
                        carsRequest = CarsRequest.getInstance(context);
                        layoversFinishedRequest = LayoversFinishedRequest.getInstance(context);
                        layoversRequest = LayoversRequest.getInstance(context);
                        parksRequest = ParksRequest.getInstance(context);
                        paymentsRequest = PaymentsRequest.getInstance(context);
                    }

                    // Notifications need both lists to be non-empty. Otherwise every notification
                    // is cancelled, while notes keeps its ids.
                    if (layoversRequest != null && layoversRequest.getCount() > 0 && carsRequest != null && carsRequest.getCount() > 0) {
                        for (Layover l : layoversRequest.getLayovers()) {
                            if (!notes.contains(l.getId())) notes.add(l.getId());
                            // A layover whose car is not in the list gets no notification, as in
                            // ShowInfoService.
                            if (l != null && carsRequest.getCar(l.getCar_id()) != null) {
                                Long time = l.getTimeToMessage(DataService.this, true);
                                Car car = carsRequest.getCar(l.getCar_id());
                                // A null time selects the finished text, the only one posted here
                                // with true as the seventh argument. onDestroy passes true for all
                                // three texts.
                                if (time == null) {
                                    NotyficationAlive.startNotyfication("smsAdminPark", "Zako" + Character.toString((char) 0x0144) + "czono parkowanie [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), true, false);
                                } else {
                                    Log.d("DataService - refresh", l.getId() + " | " + AdminUnit.getTime(time));
                                    // Example: planned_to 1,000,000 and time_end 300,000 give a
                                    // threshold of 700,000. A time of 800,000 then shows the
                                    // ending text and 600,000 shows the parked text.
                                    if (time > l.getPlanned_to() - ShowInfoService.time_end) {
                                        NotyficationAlive.startNotyfication("smsAdminPark", "Parkowanie dobiega ko" + Character.toString((char) 0x0144) + "ca [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), false, false);
                                    } else {
                                        NotyficationAlive.startNotyfication("smsAdminPark", "Posiadasz zaparkowany pojazd [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), false, false);
                                    }
                                }
                            }
                        }
                        // drop notifications of layovers that no longer exist
                        ArrayList<Long> rem = new ArrayList<Long>();
                        // Ids are collected first and removed after the loop, because removing
                        // from an ArrayList during a for-each over it throws
                        // ConcurrentModificationException.
                        for (Long l : notes) {
                            if (layoversRequest.getLayover(l) == null) {
                                NotyficationAlive.stopNotyfication((int) l.longValue(), DataService.this);
                                rem.add(l);
                            }
                        }
                        notes.removeAll(rem);

                    } else {
                        NotyficationAlive.stopNotyficationAll(DataService.this);
                    }

                    // The cached favorites are kept if present. A new generator is built and
                    // stored with setInstance only when none exist and finished layovers, cars and
                    // parks are all loaded.
                    favorites = FavoritesGenerator.getInstance(context,parksRequest,carsRequest);
                    if ((favorites == null || favorites.getFavorites() == null) && layoversFinishedRequest != null && carsRequest != null && parksRequest != null){
                        favorites = new FavoritesGenerator(layoversFinishedRequest,parksRequest,carsRequest);
                        favorites.setInstance(DataService.this);
                    }
                    if (fragmentRefresh != null) fragmentRefresh.refresh(3);

                } else {
                    // Logged out or no login: every data set, all notifications and the stored
                    // favorites are cleared. loginRequest keeps what getInstance returned.
                    carsRequest = null;
                    layoversFinishedRequest = null;
                    layoversRequest = null;
                    parksRequest = null;
                    paymentsRequest = null;
                    paymentStatusRequest = null;
                    user = null;
                    favorites = null;
                    NotyficationAlive.stopNotyficationAll(DataService.this);
                    FavoritesGenerator.removeInstance(DataService.this);
                    if (fragmentRefresh != null) fragmentRefresh.refresh(3);
                }
                if (fragmentRefresh != null) fragmentRefresh.refresh(0);
            }}
        }).start();
    }

    /**
     * Sets a StrictMode policy permitting everything on the calling thread; that policy stays on
     * the thread after return. Then reports whether the active network is connected or connecting.
     * Any exception, such as from a null NetworkInfo when no network is active, gives false.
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
     * One binder handed to every client. getService returns the outer instance, so the cast in
     * BaseConnection works only for clients in this process.
     */
    private final IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public DataService getService(){
            return DataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
    }

    /**
     * The cached data is loaded before refresh, so bound clients can read something while the
     * first refresh runs on its own thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loginRequest = LoginRequest.getInstance(this);
        carsRequest = CarsRequest.getInstance(this);
        layoversFinishedRequest = LayoversFinishedRequest.getInstance(this);
        layoversRequest = LayoversRequest.getInstance(this);
        // The keep-alive alarms that onDestroy set for these layovers are cancelled, since this
        // service keeps their notifications current again.
        if (layoversRequest != null)
            for (Layover l : layoversRequest.getLayovers())
                ShowInfoService.stopKeepAlives(this, (int) l.getId());
        // Payment status and user are not loaded here, so they stay null until a successful online
        // refresh.
        parksRequest = ParksRequest.getInstance(this);
        paymentsRequest = PaymentsRequest.getInstance(this);
        refresh();
    }

    /**
     * Posts a notification for each layover, every one with true as the seventh argument. It then
     * schedules a ShowInfoService alarm at getTimeToMessage with false, so the notification keeps
     * updating; a layover whose time is null gets no alarm. An exception for one layover, such as
     * a car missing from the list, is printed and the loop goes on. With an empty list, every
     * notification is cancelled.
     */
    @Override
    public void onDestroy() {
        if (layoversRequest != null && layoversRequest.getCount() > 0 && carsRequest != null && carsRequest.getCount() > 0) {
            for (Layover l : layoversRequest.getLayovers()) {
                try {
                    Long time = l.getTimeToMessage(DataService.this, true);
                    Car car = carsRequest.getCar(l.getCar_id());
                    if (time == null) {
                        NotyficationAlive.startNotyfication("smsAdminPark", "Zako" + Character.toString((char) 0x0144) + "czono parkowanie [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), true, false);
                    } else {
                        if (time > l.getPlanned_to() - ShowInfoService.time_end) {
                            NotyficationAlive.startNotyfication("smsAdminPark", "Parkowanie dobiega ko" + Character.toString((char) 0x0144) + "ca [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), true, false);
                        } else {
                            NotyficationAlive.startNotyfication("smsAdminPark", "Posiadasz zaparkowany pojazd [" + car.getPlate_number() + "]", R.drawable.smsaminpark_n, (int) l.getId(), DataService.this, (int) l.getId(), true, false);
                        }
                    }
                    // schedule ShowInfoService to keep the notification updated
                    Long keepAliveTime = l.getTimeToMessage(DataService.this, false);
                    if (keepAliveTime != null) {
                        Log.d("DataService - destroy", l.getId() + " | " + AdminUnit.getTime(keepAliveTime));
                        ShowInfoService.startKeepAlives(this, keepAliveTime,(int)l.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            NotyficationAlive.stopNotyficationAll(this);
        }
        super.onDestroy();
    }

    /**
     * Schedules a wake-up alarm that starts this service at the given wall-clock time in
     * milliseconds, which leads to onStart and a refresh. Every call builds the same intent with
     * request code 0, so the PendingIntent matches and a new call replaces the previous alarm
     * instead of adding one.
     */
    static public void startKeepAlives(Context context, long time){
        Intent i = new Intent();
        i.setClass(context, DataService.class);
        i.setAction(NAME);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
        am.set( AlarmManager.
                RTC_WAKEUP, time, pi);
    }

    /**
     * Builds the intent exactly as startKeepAlives does, so the PendingIntent matches and the
     * alarm is cancelled.
     */
    static public void stopKeepAlives(Context context){
        Intent i = new Intent();
        i.setClass(context, DataService.class);
        i.setAction(NAME);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
        am.cancel(pi);
    }

    long time_keep = 5 * 1000;

    /**
     * Runs on every startService call, including the keep-alive alarm and actionStart. Each call
     * starts a new refresh thread, which waits for any refresh already holding the lock.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        refresh();
    }

    /**
     * Scans the running services for this class name. If it finds one, it returns without starting
     * anything, so no refresh is triggered in that case.
     */
    public static void actionStart(Context context) {
        Intent startServiceIntent = new Intent(context, DataService.class);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NAME.equals(service.service.getClassName())) {
                return;
            }
        }
        startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(startServiceIntent);
    }
}
