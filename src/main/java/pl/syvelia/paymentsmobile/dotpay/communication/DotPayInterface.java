/*
 * Declares the Retrofit 1 HTTP calls to the payment service. Synchronous GETs map the JSON answer
 * to currency lists, language lists, an operation-token result, a payment result or merchant
 * channel information, and an asynchronous call unregisters a card. DotPayInvoker and
 * DotPayUnregisterInvoker build implementations of it through a RestAdapter, which supplies the
 * base endpoint that every relative path here is joined to.
 */
package pl.syvelia.paymentsmobile.dotpay.communication;

import java.util.List;
import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.model.Json.Currency;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Language;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.UnregisterData;
import pl.syvelia.paymentsmobile.dotpay.model.MerchantInformation;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface DotPayInterface {

    void unregisterCard(UnregisterData data);

    /**
     * The Headers annotation belongs to the callback overload below. That overload posts the
     * unregistration data as a JSON body to the endpoint root and hands the raw Response to the
     * callback instead of returning it.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })

    @POST("/")
    void unregisterCard(@Body UnregisterData unregisterData, Callback<Response> response);

    @GET("/currencies/")
    public List<Currency> getCurrencies();

    @GET("/langs/")
    public List<Language> getLanguages();

    /**
     * Each Query argument becomes one query-string parameter, and a null argument is left out of
     * the request.
     */
    @GET("/payment_operation_token/")
    public OperationTokenResult checkOperationToken(@Query("id") String Id,
                                                    @Query("amount") String amount,
                                                    @Query("currency") String currency,
                                                    @Query("control") String control,
                                                    @Query("channel") String channel);

    @GET("/payment_operation/")
    public PaymentResult checkTransactionResult(@Query("id") String Id,
                                                @Query("token") String token,
                                                @Query("number") String number,
                                                @Query("lang") String lang);

    /**
     * The map's entries are added as extra query parameters after the five named ones, so callers
     * can pass optional parameters without changing this signature.
     */
    @GET("/channels/")
    public MerchantInformation getChannels(@Query("id") String id,
                                           @Query("amount") String amount,
                                           @Query("currency") String currency,
                                           @Query("lang") String lang,
                                           @Query("credit_card_customer_id") String credit_card_customer_id,
                                           @QueryMap Map<String, String> uriParams);
}
