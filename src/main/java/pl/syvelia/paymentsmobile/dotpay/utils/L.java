/*
 * Wraps android.util.Log and tags every message with one fixed tag, so all SDK logs can be
 * filtered together.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import android.util.Log;

public class L {
    public final static String TAG = "SYVELIA";


    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * A null exception falls back to the plain error call.
     */
    public static void e(String message, Exception e) {
        if (e != null) {
            Log.e(TAG, message, e);
        } else {
            Log.e(TAG, message);
        }
    }
}
