/*
 * Fetches the user's payment list from the payments endpoint and pages through it, keeping the
 * accumulated list in "USER_SETTINGS" under the class name. getRequest loads the first response
 * and resets paging. getRequestNext then appends later pages to the same list and saves after each
 * success. The server-reported count bounds how far paging goes.
 */
package pl.cynera.smsAdminPark.connection.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.Connection;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.data.Payment;

public class PaymentsRequest {

    /**
     * Total number of payments as reported by the server. getRequestNext compares it with
     * payments.size() to decide whether more pages exist.
     */
    long count;
    ArrayList<Payment> payments;
    /**
     * Next page number to request. Gson serializes it along with the list, so a restored instance
     * resumes paging where it stopped.
     */
    int page = 1;

    public long getCount() {
        return count;
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public static PaymentsRequest getRequest(Context context) throws IOException, ConnectionException {
        // Uses GET with no parameters on the bare endpoint. The page counter is reset so that
        // paging restarts for the freshly loaded list.
        PaymentsRequest request = getInstance(Connection.request(new HashMap<String, String>(), true, "GET", context.getString(R.string.api_payments), context));
        request.page = 1;
        request.setInstance(context);
        return request;

    }

    /**
     * Loads more only while fewer than count items are held. Returns just the new items. Returns
     * null when everything is loaded, when a page is empty, or on any error, since exceptions are
     * swallowed. The page counter advances only when a page adds items, so a failed page is
     * requested again on the next call.
     */
    public ArrayList<Payment> getRequestNext(Context context)
    {
        if(payments!= null && payments.size() < count)
        {
            try {
                // Example: right after getRequest the page is 1, so the URL ends in "?page=1". A
                // non-empty reply then moves page to 2 for the next call.
                PaymentsRequest requestNext = getInstance(Connection.request( new HashMap<String, String>(),true,"GET", context.getString(R.string.api_payments)+"?page="+page , context));
                if(requestNext!=null && requestNext.getPayments()!=null && requestNext.getPayments().size()>0)
                {
                    payments.addAll(requestNext.getPayments());
                    page++;
                    // Saved after appending, so the stored copy holds every page loaded so far
                    // together with the advanced counter.
                    setInstance(context);
                    return requestNext.getPayments();
                }
            }catch (Exception e)
            {

            }
        }
        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static PaymentsRequest getInstance(String json)
    {
        try {
            return new Gson().fromJson(json, PaymentsRequest.class);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when nothing was saved, since Gson yields null for empty input. Unreadable
     * stored text also gives null.
     */
    public static PaymentsRequest getInstance(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("USER_SETTINGS",
                    Context.MODE_PRIVATE);
            return getInstance(prefs.getString(PaymentsRequest.class.getName(), ""));
        }catch (Exception e)
        {
            return null;
        }
    }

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
            PaymentsRequest request = PaymentsRequest.getRequest(context);
            Log.d(PaymentsRequest.class.getSimpleName() + " - test", request.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
