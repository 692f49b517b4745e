/*
 * Requests payment details for a given amount from the payments endpoint and keeps the last
 * response as JSON in the private "USER_SETTINGS" preferences, under the class name. getRequest
 * posts the amount, parses the reply with Gson into this class and saves it. getInstance(Context)
 * can then return the same data later without a network call. Both getInstance overloads turn any
 * failure into null.
 */
package pl.cynera.smsAdminPark.connection.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.data.PaymentInformation;

public class PaymentsInformationRequest {
    public PaymentInformation payment_information;
    public HashMap<String, String> sender_information;
    public String control, urlc;
    /**
     * Sends amount as the only POST field, with the method, flag and endpoint resource handed to
     * Connection. The parsed result is saved before it is returned and overwrites any earlier
     * stored response.
     */
    public static PaymentsInformationRequest getRequest(String amount, Context context) throws IOException, ConnectionException {
        HashMap<String, String> post = new HashMap<>();
        post.put("amount", amount);
        PaymentsInformationRequest request = getInstance(Connection.request(post,true,"POST", context.getString(R.string.api_payments), context));
        request.setInstance(context);
        return request;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Gson fills the public fields by their JSON names, so payment_information,
     * sender_information, control and urlc must match the reply's keys. Parse errors yield null
     * instead of an exception.
     */
    public static PaymentsInformationRequest getInstance(String json)
    {
        try {
            return new Gson().fromJson(json, PaymentsInformationRequest.class);

        } catch (Exception e) {
            return null;
        }
    }

    public static PaymentsInformationRequest getInstance(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                    Context.MODE_PRIVATE);
            return getInstance(prefs.getString(PaymentsInformationRequest.class.getName(), ""));
        }catch (Exception e)
        {
            return null;
        }
    }

    /**
     * commit writes synchronously, so a getInstance(Context) call made right afterwards reads this
     * value.
     */
    void setInstance(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getClass().getName(), this.toString());
        editor.commit();
    }

    public static void test(Context context)
    {
        try {
            PaymentsInformationRequest request = PaymentsInformationRequest.getRequest("1000", context);
            Log.d(PaymentsRequest.class.getSimpleName() + " - test", request.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
