package pl.syvelia.paymentsmobile.dotpay;

import android.content.Context;

import pl.syvelia.paymentsmobile.dotpay.db.DBHelper;
import pl.syvelia.paymentsmobile.dotpay.managers.PreferencesManager;
import pl.syvelia.paymentsmobile.dotpay.utils.DataManager;

/**
 * Process-wide holder of the SDK's preferences, payment data and database. initialize must run
 * before any other SDK call; later calls keep the first instance, so a payment in progress
 * survives the host activity being recreated.
 */
public class AppSDK {

    /**
     * The first screen a payment opens: the channel list, or the payment form of the remembered
     * channel.
     */
    public enum DotPayStep {
        CHANNEL_VIEW,
        PAYMENT_FORM_VIEW
    }

    private static AppSDK instance;

    private final PreferencesManager preferencesManager;
    private final DataManager dataManager;
    private final DBHelper dbHelper;
    private DotPayStep currentDotPayStep = DotPayStep.CHANNEL_VIEW;

    private AppSDK(Context context) {
        preferencesManager = new PreferencesManager(context);
        dataManager = new DataManager();
        dbHelper = new DBHelper(context);
    }

    /**
     * Keeps the application context, not the given one, so an Activity passed here is not leaked.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AppSDK(context.getApplicationContext());
        }
    }

    public static AppSDK getInstance() {
        return instance;
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public DBHelper getDBHelper() {
        return dbHelper;
    }

    public DotPayStep getCurrentDotPayStep() {
        return currentDotPayStep;
    }

    public void setCurrentDotPayStep(DotPayStep currentDotPayStep) {
        this.currentDotPayStep = currentDotPayStep;
    }
}
