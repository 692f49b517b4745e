/*
 * Fetches the payment status summary from the API in one authenticated GET and caches the reply as
 * JSON in USER_SETTINGS under this class's name. getRequest both returns the parsed summary and
 * stores it. getInstance(Context) reads the stored copy back, so the last figures are available
 * without a new request.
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

public class PaymentStatusRequest {


    /**
     * All five values are kept as strings, read by Gson from the JSON keys of the same names. No
     * arithmetic is done on them here.
     */
    String incomes, layover_expenses, sms_notification_expenses, invoice_expenses, balance;

    public String getBalance() {
        return balance;
    }

    public String getIncomes() {
        return incomes;
    }

    public String getInvoice_expenses() {
        return invoice_expenses;
    }

    public String getLayover_expenses() {
        return layover_expenses;
    }

    public String getSms_notification_expenses() {
        return sms_notification_expenses;
    }

    //  API METHODS
    public static PaymentStatusRequest getRequest(Context context) throws IOException, ConnectionException {
        // No paging here: the single response is parsed and cached at once.
        PaymentStatusRequest request = PaymentStatusRequest.getInstance(Connection.request(new HashMap<String, String>(),
                true, "GET", context.getString(R.string.api_payment_status), context));
        request.setInstance(context);
        return request;
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //    FACTORY METHODS
    public static PaymentStatusRequest getInstance(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, PaymentStatusRequest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static PaymentStatusRequest getInstance(Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
            // Returns null when the stored text cannot be parsed.
            return getInstance(settings.getString(PaymentStatusRequest.class.getName(), ""));
        } catch (Exception e) {
            return null;
        }
    }


    void setInstance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("USER_SETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit stores the summary synchronously under the class-name key, replacing the previous
        // copy.
        editor.putString(this.getClass().getName(), this.toString());
        editor.commit();
    }

    // others
    public static void test(Context context) {
        try {
            PaymentStatusRequest request = getRequest(context);
            Log.d("CarsRequest - test", request.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
