/*
 * Hosts a single-activity app whose home screen is a seven-page swipeable panel, with other
 * screens as named fragments swapped into a frame that hides the panel. On each resume a
 * background thread starts the data service connection and waits until its service is bound. It
 * then wires the service's refresh callback to the panel pages, chooses the login screen or the
 * panels from the stored login state, and starts a one-minute refresh timer; onPause undoes that
 * wiring. Google and Facebook sign-in both end in a Firebase credential sign-in whose ID token is
 * passed to LoginRequest for the backend login. The activity also sets up the payment SDK for
 * payForProduct, keeps a one-shot location fix in location_, and offers wait, OK and yes/no
 * overlays whose methods post their view changes to the main-thread handler.
 */
package pl.cynera.smsAdminPark;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.cynera.smsAdminPark.Interfaces.MainRefresh;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.connection.requests.LayoversFinishedRequest;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;
import pl.cynera.smsAdminPark.connection.requests.ParksRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentsInformationRequest;
import pl.cynera.smsAdminPark.connection.requests.PaymentsRequest;
import pl.cynera.smsAdminPark.fragments.AcceptLayoverFragment;
import pl.cynera.smsAdminPark.fragments.AddCarFragment;
import pl.cynera.smsAdminPark.fragments.Clear1Fragment;
import pl.cynera.smsAdminPark.fragments.Clear2Fragment;
import pl.cynera.smsAdminPark.fragments.Clear3Fragment;
import pl.cynera.smsAdminPark.fragments.Clear4Fragment;
import pl.cynera.smsAdminPark.fragments.Clear5Fragment;
import pl.cynera.smsAdminPark.fragments.ClearFragment;
import pl.cynera.smsAdminPark.fragments.ContactFragment;
import pl.cynera.smsAdminPark.fragments.FinishLayoverFragment;
import pl.cynera.smsAdminPark.fragments.LoginFragment;
import pl.cynera.smsAdminPark.fragments.LoginOptionsFragment;
import pl.cynera.smsAdminPark.fragments.ParkFragment;
import pl.cynera.smsAdminPark.fragments.PayFragment;
import pl.cynera.smsAdminPark.fragments.PrivacyPolicyFragment;
import pl.cynera.smsAdminPark.fragments.RegisterFragment;
import pl.cynera.smsAdminPark.fragments.RulesFragment;
import pl.cynera.smsAdminPark.fragments.SelectCarFragment;
import pl.cynera.smsAdminPark.fragments.SelectFragment;
import pl.cynera.smsAdminPark.fragments.SendFragment;
import pl.cynera.smsAdminPark.fragments.SettingsFragment;
import pl.cynera.smsAdminPark.fragments.SettingsSetFragment;
import pl.cynera.smsAdminPark.fragments.UpdateCarFragment;
import pl.cynera.smsAdminPark.fragments.UserFragment;
import pl.cynera.smsAdminPark.services.DataService;
import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentManagerCallback;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentInformation;

public class MainActivity extends FragmentActivity {

    /**
     * Log tag used by the sign-in and Google client callbacks.
     */
    static String TAG = "pl.cynera.smsAdminPark.MainActivity";

    /**
     * Created while the activity is constructed on the main thread, so this handler is bound to
     * the main looper and every post below runs on the UI thread; background threads and the timer
     * route view changes through it for that reason.
     */
    public Handler handler = new Handler();
    /**
     * Created in onCreate only after doAction has run, which is why doAction's waiting thread
     * checks it for null; its service field stays null until start has bound the service.
     */
    public DataService.BaseConnection connection;

    /**
     * Maps a refresh id to panel pages: 0 refreshes pages 3 and 5, 1 refreshes page 1, 2 refreshes
     * page 4, and 3 refreshes page 2, while any other id does nothing. Each case posts to the
     * handler so the page refresh runs on the UI thread whatever thread calls refresh. onResume
     * installs it as the service's fragmentRefresh and onPause removes it.
     */
    public MainRefresh fragmentRefresh = new MainRefresh() {
        @Override
        public void refresh(int id) {
            switch (id) {
                case 0:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAdapter.refreshFragments(3);
                            panelAdapter.refreshFragments(5);
                        }
                    });
                    break;
                case 1:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAdapter.refreshFragments(1);
                        }
                    });
                    break;
                case 2:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAdapter.refreshFragments(4);
                        }
                    });
                    break;
                case 3:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAdapter.refreshFragments(2);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Latest known location, seeded in startLocation from the provider's last fix and replaced by
     * the first update; it stays null until one of these yields a value.
     */
    public Location location_;
    LocationManager locationManager;
    /**
     * Built in onCreate before doAction so that the thread doAction may start can reach page3.
     */
    private PanelAdapter panelAdapter;
    private FrameLayout frame;
    private FirebaseAuth mAuth;
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth.AuthStateListener mAuthListener;
    public ViewPager pager;
    View popup_view;
    /**
     * Name of the screen shown in the frame, or null while the panel pager is shown. It is set
     * only inside setFragment's posted runnable, so it changes when the handler runs that
     * runnable, not when setFragment is called.
     */
    public String selectedFragment = null;
    /**
     * Value selectedFragment held before the latest setFragment; the back key on "select" returns
     * to it.
     */
    public String lastSelectedFragment = null;
    TextView popup_text;
    View popup_yes_no_view;
    View popup_no;
    View popup_yes;
    View popup_ok_view;
    View popup_ok;
    /**
     * Full-screen wait overlay toggled by showWait and closeWait.
     */
    private View wait;
    /**
     * Refresh timer created on onResume's background thread and cancelled and cleared in onPause.
     */
    Timer timer;
    /**
     * Splash view, hidden two seconds after onResume has decided between login and panels, and
     * shown again on every onPause.
     */
    View welcome;
    HorizontalScrollView scroll0;
    HorizontalScrollView scroll1;
    HorizontalScrollView scroll2;
    HorizontalScrollView scroll3;
    View scroll0_l;
    View scroll1_l;
    View scroll2_l;
    View scroll3_l;
    /**
     * Email from the latest sign-in, taken from the Google account or the Graph response before
     * the matching Firebase exchange starts; the Firebase callbacks read it for logging and for
     * the backend login.
     */
    String email;
    /**
     * Lets the permission dialog appear only on this instance's first onResume; a later resume
     * with a permission still missing starts no location updates.
     */
    boolean firstResume = true;

    /**
     * Supplies the seven panel pages. Each page is created once along with the adapter and getItem
     * returns those same objects, so refreshFragments and doAction reach the pages through these
     * fields.
     */
    private class PanelAdapter extends FragmentPagerAdapter {
        public PanelAdapter(FragmentManager fm) {
            super(fm);
        }

        SettingsFragment page0 = new SettingsFragment();
        ClearFragment page1 = new ClearFragment();
        Clear1Fragment page2 = new Clear1Fragment();
        Clear2Fragment page3 = new Clear2Fragment();
        Clear3Fragment page4 = new Clear3Fragment();
        Clear4Fragment page5 = new Clear4Fragment();
        ContactFragment page6 = new ContactFragment();

        /**
         * Calls refresh on the page with the given index; an index outside 0 to 6 refreshes page
         * 3, matching the fallback in getItem.
         */
        public void refreshFragments(int panel) {
            switch (panel) {
                case 0: {
                    page0.refresh();
                    break;
                }
                case 1: {
                    page1.refresh();
                    break;
                }
                case 2: {
                    page2.refresh();
                    break;
                }
                case 3: {
                    page3.refresh();
                    break;
                }
                case 4: {
                    page4.refresh();
                    break;
                }
                case 5: {
                    page5.refresh();
                    break;
                }
                case 6: {
                    page6.refresh();
                    break;
                }
                default: {
                    page3.refresh();
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return page0;
                case 1:
                    return page1;
                case 2:
                    return page2;
                case 3:
                    return page3;
                case 4:
                    return page4;
                case 5:
                    return page5;
                case 6:
                    return page6;
                // Out-of-range positions fall back to page 3, the default panel.
                default:
                    return page3;
            }
        }

        void changePage(int position) {
        }

        @Override
        public int getCount() {
            // Seven pages, page0 to page6; onPageScrolled also uses this count for its scroll
            // ratio.
            return 7;
        }
    }

    /**
     * An intent delivered to the already running activity is handled the same way as the launch
     * intent in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Named screens for setFragment and onBackPressed; each name maps to one fragment instance
        // that is reused every time that screen is shown.
        fragmentsMap = new HashMap<>();
        fragmentsMap.put("layover", new Clear5Fragment());
        fragmentsMap.put("select", new SelectFragment());
        fragmentsMap.put("settings", new SettingsSetFragment());
        fragmentsMap.put("park", new ParkFragment());
        fragmentsMap.put("selectCar", new SelectCarFragment());
        fragmentsMap.put("updateCar", new UpdateCarFragment());
        fragmentsMap.put("login", new LoginFragment());
        fragmentsMap.put("addCar", new AddCarFragment());
        fragmentsMap.put("rules", new RulesFragment());
        fragmentsMap.put("privacy_policy", new PrivacyPolicyFragment());
        fragmentsMap.put("send", new SendFragment());
        fragmentsMap.put("user", new UserFragment());
        fragmentsMap.put("pay", new PayFragment());
        fragmentsMap.put("register", new RegisterFragment());
        fragmentsMap.put("options", new LoginOptionsFragment());
        fragmentsMap.put("finished", new FinishLayoverFragment());
        fragmentsMap.put("acceptLayover", new AcceptLayoverFragment());

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);

        scroll0 = (HorizontalScrollView) findViewById(R.id.scroll0);
        scroll1 = (HorizontalScrollView) findViewById(R.id.scroll1);
        scroll2 = (HorizontalScrollView) findViewById(R.id.scroll2);
        scroll3 = (HorizontalScrollView) findViewById(R.id.scroll3);
        scroll0_l = findViewById(R.id.scroll0_l);
        scroll1_l = findViewById(R.id.scroll1_l);
        scroll2_l = findViewById(R.id.scroll2_l);
        scroll3_l = findViewById(R.id.scroll3_l);

        popup_view = findViewById(R.id.popup_view);
        wait = findViewById(R.id.wait);
        popup_text = findViewById(R.id.popup_text);
        popup_yes_no_view = findViewById(R.id.popup_yes_no_view);
        popup_no = findViewById(R.id.popup_no);
        popup_yes = findViewById(R.id.popup_yes);
        popup_ok_view = findViewById(R.id.popup_ok_view);
        popup_ok = findViewById(R.id.popup_ok);
        // OK and No only hide the popup; the Yes button's listener is installed per call by
        // showPopupYes.
        popup_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_view.setVisibility(View.GONE);
            }
        });
        popup_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_view.setVisibility(View.GONE);
            }
        });
        welcome = findViewById(R.id.welcome);

        frame = findViewById(R.id.fragment);
        pager = findViewById(R.id.viewPager);
        // The adapter is attached before doAction so its posted setCurrentItem(3) and any thread
        // it starts find the pager and page3 ready.
        panelAdapter = new PanelAdapter(getSupportFragmentManager());
        pager.setAdapter(panelAdapter);
        // Handles the launch intent; a thread it starts waits for connection, which is only
        // created a few lines further down.
        doAction(null);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // With seven pages, count/2 is 3 by integer division, so pos is scrollX plus three
            // page widths and q1 runs from 3/7 on page 0 to 9/7 on page 6. Example without a page
            // margin: pager width 1000 and scrollX 3000 on page 3 give pos 6000 and q1 6/7, so a
            // 3000-wide strip scrolls to 2000 × 6/7 = 1714. HorizontalScrollView.scrollTo clamps
            // offsets that fall past a strip's end.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // background strips scroll in proportion to the pager position
                double pos = (pager.getScrollX() + (double) pager.getMeasuredWidth() * (panelAdapter.getCount() / 2));
                double q1 = pos / pager.getMeasuredWidth() / panelAdapter.getCount();
                scroll1.scrollTo((int) ((scroll1_l.getMeasuredWidth() - pager.getMeasuredWidth()) * q1), 0);
                scroll2.scrollTo((int) ((scroll2_l.getMeasuredWidth() - pager.getMeasuredWidth()) * q1), 0);
                scroll3.scrollTo((int) ((scroll3_l.getMeasuredWidth() - pager.getMeasuredWidth()) * q1), 0);
                scroll0.scrollTo((int) ((scroll0_l.getMeasuredWidth() - pager.getMeasuredWidth()) * q1), 0);
            }

            @Override
            public void onPageSelected(int i) {
                panelAdapter.changePage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on page 3, the same page doAction and the back key return to.
        pager.setCurrentItem(3);

        // Only constructs the connection; it is started and bound on onResume's background thread.
        connection = new DataService.BaseConnection();

        // Both run here, before onStart, because onStart adds mAuthListener to mAuth, which
        // createAuth creates.
        initPayment();

        createAuth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w("Main", "onResume");

        // Below Android 6 permissions are granted at install time, so location starts at once.
        // From Android 6 the runtime dialog is requested on the first resume only. The dialog
        // itself pauses and resumes the activity, so once the user has granted both permissions
        // the next onResume finds the list empty and starts location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissions.size() > 0 && firstResume) {
                // Request code 1000 for the location permission request.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1000);
                firstResume = false;
            } else if (permissions.size() < 1) {
                startLocation();
            }
        }
        else
            startLocation();

        // Work that waits for the service binding runs off the main thread. connection.start gets
        // this activity, and the loop polls every 100 ms until connection.service is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.start(MainActivity.this);
                while (connection.service == null)
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                // From here refresh ids from the service reach the panel pages; onPause clears
                // this link again.
                connection.service.fragmentRefresh = fragmentRefresh;

                // A null instance, or one that is not logged in, opens the login screen; otherwise
                // the panels are shown. In both cases the splash is hidden about two seconds
                // later.
                final LoginRequest loginRequest = LoginRequest.getInstance(MainActivity.this);
                if (loginRequest == null || !loginRequest.isLogin())
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFragment("login");
                            hideWelcome();
                        }
                    });
                else
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFragment(null);
                            hideWelcome();
                        }
                    });

                // The timer refreshes immediately and then every 60 s. It is cancelled and cleared
                // in onPause, so each resume starts exactly one new timer, and none once paused.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, not the UI thread, and checks the
                        // service again on each tick.
                        if (connection.service != null)
                            connection.service.refresh();
                    }
                }, 0, 60000);
            }
        }).start();
    }

    /**
     * Sleeps on a new thread rather than the UI thread and then posts the hide, so the splash
     * stays up for about two seconds after the call.
     */
    void hideWelcome() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        welcome.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * A null intent, as passed from onCreate, falls back to the activity's own intent. The int
     * extra "action" holds a layover id, where 0 means none, and the pager is sent back to page 3
     * in every case.
     */
    void doAction(Intent intent) {
        if (intent == null)
            intent = getIntent();
        final int layoverId = intent.getIntExtra("action", 0);

        handler.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(3);
            }
        });
        if (layoverId != 0) {
            // Polls every 200 ms until onResume's thread has bound the service, then stores the
            // matching layover on page3. If layoversRequest is still null at that point, nothing
            // is stored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (connection != null && connection.service != null)
                            break;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection.service != null && connection.service.layoversRequest != null)
                        panelAdapter.page3.layover = connection.service.layoversRequest.getLayover(layoverId);
                }
            }).start();
        }
    }

    /**
     * Stops location updates before teardown; stopLocation tolerates a locationManager that was
     * never assigned.
     */
    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    /**
     * Reverses onResume. The timer is cancelled first so no further tick is scheduled, and the
     * refresh callback is detached before connection.stop. The service steps run only when the
     * service is bound. The splash is made visible so the next resume starts behind it.
     */
    @Override
    protected void onPause() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }
            timer = null;
        }
        if (connection.service != null) {
            connection.service.fragmentRefresh = null;
            connection.stop(this);
        }
        welcome.setVisibility(View.VISIBLE);
        stopLocation();
        Log.w("Main", "onPause");
        super.onPause();
    }

    /**
     * An open popup takes priority and is simply hidden. Otherwise navigation follows fixed
     * parent screens: "select" returns to whatever was shown before it, "park" and "acceptLayover"
     * return to "layover", "register" returns to "options", "options" returns to "login", and
     * "login" closes the activity. super.onBackPressed is never called, so the fragment back stack
     * filled by setFragment is not popped by the back key.
     */
    @Override
    public void onBackPressed() {
        if (popup_view.getVisibility() == View.GONE) {
            if (selectedFragment != null && selectedFragment.equals("select"))
                setFragment(lastSelectedFragment);
            else if (selectedFragment != null && selectedFragment.equals("park"))
                setFragment("layover");
            else if (selectedFragment != null && selectedFragment.equals("acceptLayover"))
                setFragment("layover");
            else if (selectedFragment != null && selectedFragment.equals("login"))
                finish();
            else if (selectedFragment != null && selectedFragment.equals("register"))
                setFragment("options");
            else if (selectedFragment != null && selectedFragment.equals("options"))
                setFragment("login");
            else if (frame.getVisibility() == View.VISIBLE) {
                setFragment(null);
            } else if (pager.getCurrentItem() != 3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(3);
                    }
                });
            } else {
                finish();
            }
        } else {
            popup_view.setVisibility(View.GONE);
        }
    }

    /**
     * Filled once in onCreate; keys are the screen names accepted by setFragment.
     */
    public HashMap<String, Fragment> fragmentsMap;

    /**
     * All work runs in a posted runnable, so callers on any thread can use it and successive calls
     * take effect in the order they were made.
     */
    public void setFragment(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hides the soft keyboard of the focused view before switching screens; any
                    // failure here is ignored.
                    View view = MainActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }

                // The old name is saved even when the new name is null or the same. For example,
                // login then select lets back on select return to login, while select then select
                // makes back on select return to select.
                lastSelectedFragment = selectedFragment;
                selectedFragment = name;
                if (name != null) {
                    try {
                        // A named screen replaces the frame's content and is pushed on the back
                        // stack under its name. An exception skips the visibility switch, while
                        // selectedFragment keeps the new name.
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(frame.getId(), fragmentsMap.get(name));
                        fragmentTransaction.addToBackStack(name);
                        fragmentTransaction.commit();

                        pager.setVisibility(View.GONE);
                        frame.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Null shows the panels and hides the frame without popping the fragment back
                    // stack.
                    frame.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the wait overlay; the view change runs on the UI thread.
     */
    public void showWait() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wait.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the wait overlay from any thread through the handler.
     */
    public void closeWait() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches the popup to its single OK button, which only hides the popup again.
     */
    public void showPopupOk(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                popup_yes_no_view.setVisibility(View.GONE);
                popup_ok_view.setVisibility(View.VISIBLE);
                popup_text.setText(text);
                popup_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The Yes listener is replaced on every call, so only the latest onYes runs, and the popup is
     * hidden before onYes is invoked; No only hides the popup.
     */
    public void showPopupYes(final String text, final View.OnClickListener onYes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                popup_yes_no_view.setVisibility(View.VISIBLE);
                popup_ok_view.setVisibility(View.GONE);
                popup_text.setText(text);
                popup_view.setVisibility(View.VISIBLE);

                popup_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup_view.setVisibility(View.GONE);
                        onYes.onClick(view);
                    }
                });
            }
        });
    }

    /**
     * Permits all operations under StrictMode's thread policy for the calling thread, then runs
     * the static test routine of five request classes with this activity. StrictMode exists from
     * API 9, hence the check against FROYO, which is API 8.
     */
    void test() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        LoginRequest.test(this);
        CarsRequest.test(this);
        PaymentsRequest.test(this);
        ParksRequest.test(this);
        LayoversFinishedRequest.test(this);
    }

    // firebase

    void createAuth() {
        // Sets up both sign-in routes and Firebase and runs once from onCreate. The Facebook SDK
        // is initialized before the LoginManager callback is registered below.
        FacebookSdk.sdkInitialize(this.getApplicationContext());


        // The ID token requested with the web client id is what firebaseAuthWithGoogle turns into
        // a Firebase credential; requesting email makes the account's address available there.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // connection failures are only logged.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed:" + connectionResult);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        mAuth = FirebaseAuth.getInstance();
        // This listener only logs the sign-in state; onStart adds it and onStop removes it.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid() + ":" + user.getEmail());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // onActivityResult hands every result to mCallbackManager, which delivers the Facebook
        // login outcome to the callback registered here.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            // Fetches the account's email with a Graph me request limited to the email field. The
            // Firebase exchange starts only once the response arrives, so email is set before
            // handleFacebookAccessToken reads it. optString gives an empty string when the field
            // is absent.
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),

                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());

                                email = object.optString("email");

                                handleFacebookAccessToken(loginResult.getAccessToken());
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Ends the wait overlay started by signInFacebook and shows the failure popup.
            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
                showPopupOk("Autoryzacja nie powiodła się");
                closeWait();
            }

            // Same ending as a cancel: the failure popup is shown and the wait overlay is closed.
            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
                showPopupOk("Autoryzacja nie powiodła się");
                closeWait();
            }
        });
    }

    /**
     * Request code that links signInGoogle's startActivityForResult to the branch in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Every result goes to the Facebook callback manager first. A Google result with RC_SIGN_IN
     * either starts the Firebase exchange or closes the wait overlay and shows the failure popup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        mCallbackManager.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                showPopupOk("Autoryzacja nie powiodła się");
                closeWait();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Stored first because the Firebase callbacks below read email for logging and for the
        // backend login.
        email = acct.getEmail();
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is registered with this activity, so the Tasks API drops it if the activity
        // stops before the sign-in completes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful() + ":email:" + email);

                        // A failed sign-in ends with the failure popup. A successful one continues
                        // only when AdminUnit.isOnline reports a connection; otherwise the
                        // connection popup is shown.
                        if (!task.isSuccessful()) {
                            showPopupOk("Autoryzacja nie powiodła się");
                            closeWait();
                        } else {
                            if (AdminUnit.isOnline(MainActivity.this)) {
                                final FirebaseUser user = mAuth.getCurrentUser();
                                Log.e("user-uid", "" + user.getUid());

                                // getToken(false) reuses the cached ID token unless it has
                                // expired. The token, uid, display name and stored email are then
                                // sent through LoginRequest.getFirebaseRequest.
                                user.getToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                                        if (!task.isSuccessful()) {
                                            showPopupOk("Autoryzacja nie powiodła się");
                                            closeWait();
                                            return;
                                        }
                                        try {
                                            GetTokenResult result = task.getResult();
                                            Log.e("LoginRequest : GOOGLE", email + "\n" + user.getDisplayName() + "\n" + user.getUid());
                                            // Only a successful backend login refreshes the
                                            // service data and shows the panels. An IOException
                                            // shows the connection popup, and a
                                            // ConnectionException shows its own message through
                                            // getPopupMessage. The wait overlay is closed after
                                            // the try, or after either caught exception.
                                            if (LoginRequest.getFirebaseRequest(email, user.getDisplayName(), user.getUid(), result.getToken(), MainActivity.this).isLogin()) {
                                                connection.service.refresh();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setFragment(null);
                                                    }
                                                });
                                            }
                                        } catch (IOException e) {
                                            showPopupOk("Problem z połączeniem");
                                            e.printStackTrace();
                                        } catch (ConnectionException e) {
                                            e.printStackTrace();
                                            e.getPopupMessage(MainActivity.this);
                                        }
                                        closeWait();
                                    }
                                });
                            }
                            else {
                                showPopupOk("Problem z połączeniem");
                                closeWait();
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same sequence as firebaseAuthWithGoogle, but with a Facebook credential built
     * from the access token. Email was already set by the Graph callback that calls this method.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful() + ":email:" + email);


                        if (!task.isSuccessful()) {
                            showPopupOk("Autoryzacja nie powiodła się");
                            closeWait();
                        } else {
                            if (AdminUnit.isOnline(MainActivity.this)) {
                                final FirebaseUser user = mAuth.getCurrentUser();
                                Log.e("user-uid", "" + user.getUid());

                                // Mirrors the Google path: a token failure ends the flow, and a
                                // successful backend login refreshes the data and returns to the
                                // panels.
                                user.getToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                                        if (!task.isSuccessful()) {
                                            showPopupOk("Autoryzacja nie powiodła się");
                                            closeWait();
                                            return;
                                        }
                                        try {
                                            GetTokenResult result = task.getResult();
                                            Log.e("LoginRequest : FACEBOOK", email + "\n" + user.getDisplayName() + "\n" + user.getUid());
                                            if (LoginRequest.getFirebaseRequest(email, user.getDisplayName(), user.getUid(), result.getToken(), MainActivity.this).isLogin()) {
                                                connection.service.refresh();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setFragment(null);
                                                    }
                                                });
                                            }
                                        } catch (IOException e) {
                                            showPopupOk("Problem z połączeniem");
                                            e.printStackTrace();
                                        } catch (ConnectionException e) {
                                            e.printStackTrace();
                                            e.getPopupMessage(MainActivity.this);
                                        }

                                        closeWait();
                                    }
                                });
                            }
                            else {
                                showPopupOk("Problem z połączeniem");
                                closeWait();
                            }
                        }
                    }
                });
    }

    /**
     * Attaches the logging auth listener while the activity is started; onStop removes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        // Removes the listener added in onStart so it runs only while the activity is started.
        super.onStop();
        if (mAuthListener != null)
            mAuth.removeAuthStateListener(mAuthListener);
    }

    /**
     * Shows the wait overlay, which the paths in onActivityResult and firebaseAuthWithGoogle
     * close, then launches the Google sign-in screen with RC_SIGN_IN.
     */
    public void signInGoogle() {
        showWait();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Shows the wait overlay and asks for the public profile and email; the callback registered in
     * createAuth closes the overlay or passes the token on.
     */
    public void signInFacebook() {
        showWait();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Signs out of Firebase and of the Google client; the Google result callback ignores its
     * status.
     */
    public void signOut() {
        mAuth.signOut();
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    /**
     * Like signOut, but asks Google to revoke the app's access to the account instead of only
     * signing out.
     */
    public void revokeAccess() {
        mAuth.signOut();
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    // dotpay

    public void initPayment() {
        // paymentManagerCallback is declared further down, but as a field initializer it is
        // already set when onCreate calls this method.
        AppSDK.initialize(this);
        PaymentManager.getInstance().setPaymentManagerCallback(paymentManagerCallback);
    }

    /**
     * Currency code used for every payment built in payForProduct.
     */
    private static final String CURRENCY = "PLN";

    /**
     * Receives the end of each payment started by payForProduct; a failure is received without any
     * action.
     */
    private PaymentManagerCallback paymentManagerCallback = new PaymentManagerCallback() {
        @Override
        public void onPaymentSuccess(PaymentEndedEventArgs paymentEventArgs) {
            // the final payment state is read but not acted on
            if (paymentEventArgs.getResult().getStateType() != StateType.COMPLETED) {
                paymentEventArgs.getResult().getStateType();
            }
        }

        @Override
        public void onPaymentFailure(PaymentEndedEventArgs paymentEventArgs) {

        }
    };

    /**
     * Builds the payment from the server response. The amount string may use a decimal comma, so
     * "12,50" becomes "12.50" and then 12.5, and a string Double.valueOf cannot parse throws
     * NumberFormatException to the caller. The finished PaymentInformation is handed to
     * PaymentManager together with this activity, and outcomes arrive in paymentManagerCallback.
     */
    public void payForProduct(PaymentsInformationRequest paymentsInformationRequest) {
        PaymentManager.getInstance().setApplicationVersion("Release version");
        PaymentInformation paymentInformation = new PaymentInformation(paymentsInformationRequest.payment_information.id, Double.valueOf(paymentsInformationRequest.payment_information.amount.replace(",", ".")), paymentsInformationRequest.payment_information.description, CURRENCY);
        // Channel colours are passed as resource ids.
        Configuration.setChannelBackgroundColor(R.color.background_top);
        Configuration.setChannelBackgroundItemColor(R.color.white);
        paymentInformation.setSenderInformation(paymentsInformationRequest.sender_information);
        paymentInformation.setControl(paymentsInformationRequest.control);
        paymentInformation.setUrlc(paymentsInformationRequest.urlc);
        Log.e("URLC", paymentInformation.getUrlc());
        PaymentManager.getInstance().initialize(this, paymentInformation);
    }

    // location

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        // Acts as a one-shot listener: the first update replaces location_ and stops further
        // updates, so a fresh fix is only requested by the next startLocation.
        @Override
        public void onLocationChanged(Location location) {
            location_ = location;
            stopLocation();
        }
    };

    /**
     * Picks the best enabled provider for default criteria and seeds location_ from its last known
     * fix before asking for updates. getLastKnownLocation runs before the permission check, so
     * without permission its SecurityException lands in the catch. A null provider or any other
     * exception also ends the method silently without updates.
     */
    void startLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            final String provider = locationManager.getBestProvider(criteria, true);
            location_ = locationManager.getLastKnownLocation(provider);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Asks for an update at most every 500 ms and 50 m, delivered on the calling thread's
            // looper, which is the main looper when called from onResume.
            locationManager.requestLocationUpdates(500, 50, criteria, locationListener, Looper.myLooper());
        } catch (Exception e) {

        }
    }

    /**
     * Removes the listener only when a location permission is held. A locationManager still null
     * because startLocation never ran throws into the catch, which ignores it.
     */
    void stopLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {

        }
    }
}
