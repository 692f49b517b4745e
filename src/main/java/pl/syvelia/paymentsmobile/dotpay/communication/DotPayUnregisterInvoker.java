/*
 * Builds a Retrofit client for card unregistration against an endpoint the caller passes in, with
 * a five-second connect timeout and full request logging. Each getInstance call builds a new
 * adapter for the given URL and replaces the stored instance, so the most recent URL always wins.
 */
package pl.syvelia.paymentsmobile.dotpay.communication;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class DotPayUnregisterInvoker {

    private static DotPayUnregisterInvoker instance;
    private DotPayInterface dotPayInterface;

    private DotPayUnregisterInvoker(String url) {
        RestAdapter restAdapter;
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(5000L, TimeUnit.MILLISECONDS);
        AppSDK.getInstance().getPreferencesManager().getApplicationVersion();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        dotPayInterface = restAdapter.create(DotPayInterface.class);
    }

    public static DotPayUnregisterInvoker getInstance(String url) {
        return instance = new DotPayUnregisterInvoker(url);
    }

}
