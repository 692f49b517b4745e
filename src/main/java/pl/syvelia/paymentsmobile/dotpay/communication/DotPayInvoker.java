/*
 * Builds one Retrofit client for the payment service's query calls and passes each call straight
 * to DotPayInterface. The endpoint, log level and headers are fixed when the instance is built,
 * from the application version stored in the preferences. The test version gets the test endpoint,
 * full logging and the extra headers; any other value gets the release endpoint without them.
 * reset drops the instance so that the next getInstance call rebuilds it with the stored version
 * of that moment.
 */
package pl.syvelia.paymentsmobile.dotpay.communication;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Constants;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Currency;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Language;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.MerchantInformation;
import pl.syvelia.paymentsmobile.dotpay.utils.Settings;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class DotPayInvoker {

    /**
     * Call this after the stored application version changes, because the current instance keeps
     * the endpoint it was built with.
     */
    public static void reset() {
        DotPayInvoker.instance = null;
    }

    private static DotPayInvoker instance;
    private DotPayInterface dotPayInterface;
    /**
     * Adds the two identifying headers to every request. It is attached only to the test-version
     * adapter, so release requests go out without them.
     */
    RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("application", "android");
            request.addHeader("application_version", Settings.getSDKVersion());
        }
    };

    private DotPayInvoker() {
        RestAdapter restAdapter;
        OkHttpClient client = new OkHttpClient();
        // Only the connection phase is limited to five seconds; read and write timeouts stay at
        // the OkHttp defaults.
        client.setConnectTimeout(5000L, TimeUnit.MILLISECONDS);
        // The comparison ignores case, so "test version" also selects the test endpoint; the
        // stored version must be non-null here.
        if (AppSDK.getInstance().getPreferencesManager().getApplicationVersion().equalsIgnoreCase("Test version")) {
            Log.d("DotPayInvoker", "WERSJA TESTTOWA");
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.DOT_PAY_WEB_PAYMENT_URL_TEST)
                    .setClient(new OkClient(client))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setRequestInterceptor(requestInterceptor)
                    .build();
        } else {
            Log.d("DotPayInvoker", "WERSJA PRODUKCYJNA");
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.DOT_PAY_WEB_PAYMENT_URL_RELEASE)
                    .setClient(new OkClient(client))
                    // Requests and answers carry tokens, amounts and the card customer id, so
                    // only the test version writes them to the log.
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
        }
        dotPayInterface = restAdapter.create(DotPayInterface.class);
    }

    /**
     * The first call builds the adapter, which reads the preferences through AppSDK, so AppSDK
     * must be set up before then.
     */
    public static DotPayInvoker getInstance() {
        if (instance == null) {
            instance = new DotPayInvoker();
        }
        return instance;
    }

    /**
     * Like the other wrappers here, this runs the HTTP request synchronously on the calling thread
     * and returns the parsed JSON. Retrofit reports network and HTTP failures by throwing
     * RetrofitError.
     */
    public MerchantInformation getChannels(String id, String amount, String currency, String lang,
                                           String credit_card_customer_id, Map<String, String> additionalParams) {
        return dotPayInterface.getChannels(id, amount, currency, lang, credit_card_customer_id, additionalParams);
    }

    public PaymentResult checkTransactionResult(String id, String token, String number, String lang) {
        return dotPayInterface.checkTransactionResult(id, token, number, lang);
    }

    public OperationTokenResult checkOperationToken(String Id, String amount, String currency,
                                                    String control, String channel) {
        return dotPayInterface.checkOperationToken(Id, amount, currency, control, channel);
    }

    public List<Language> getLanguages() {
        return dotPayInterface.getLanguages();
    }

    public List<Currency> getCurrencies() {
        return dotPayInterface.getCurrencies();
    }

}
