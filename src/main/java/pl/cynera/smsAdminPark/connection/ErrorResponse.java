/*
 * Holds the list of message and param objects that Gson reads from the messages key of an error
 * body, and serializes them back with Gson.
 */
package pl.cynera.smsAdminPark.connection;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ErrorResponse {

    public ArrayList<Error> messages;

    public static class Error {
        public String message;
        String param;
    }


    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ErrorResponse getInstance(String json) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(json, ErrorResponse.class);
    }
}
