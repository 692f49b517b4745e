/*
 * Holds one payment's id, description and amount as strings and converts it to and from JSON with
 * Gson, either from a given string or from the copy stored in the USER_SETTINGS preferences.
 */
package pl.cynera.smsAdminPark.data;

import android.content.Context;

import com.google.gson.Gson;

public class PaymentInformation {

    public String id;
    public String description;
    public String amount;

    public PaymentInformation() {

    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static PaymentInformation getInstance(String json) {
        return new Gson().fromJson(json, PaymentInformation.class);
    }

    public static PaymentInformation getInstance(Context context) {
        // The key is this class's name; if nothing is stored, the empty default makes Gson return
        // null rather than an object.
        return getInstance(context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString(PaymentInformation.class.getName(), ""));
    }

}
