package pl.syvelia.paymentsmobile.dotpay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pl.syvelia.paymentsmobile.dotpay.exeptions.ConnectionAnAvailableException;

public class ConnectivityHelper {

    /**
     * Returns true when a network is connected and throws otherwise, so callers only report the
     * failure in their catch.
     */
    public static boolean isConnected(Context context) throws ConnectionAnAvailableException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new ConnectionAnAvailableException();
        }
        return true;
    }
}
