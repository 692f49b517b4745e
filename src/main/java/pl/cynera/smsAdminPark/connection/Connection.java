/*
 * Sends one HTTPS request to the API host and returns the response body as a string. Every failure
 * it detects becomes a ConnectionException whose text is JSON in the shape ErrorResponse parses.
 * The request classes pass a form-parameter map, a method name and a path read from string
 * resources. When authentication is asked for, the header is built from the LoginRequest cached in
 * shared preferences, so a login must have been stored first. Bodies are written only for POST and
 * PUT; 200 and 201 return the body, 204 returns an empty string, and every other code throws.
 */
package pl.cynera.smsAdminPark.connection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.requests.LoginRequest;

public class Connection {

    public static String request(HashMap<String, String> postDataParams, boolean withAuthentication,
                                 String requestMethod, String url, Context context) throws IOException, ConnectionException {
        // The URL(protocol, host, file) constructor joins the host from resources with the given
        // path, so url holds the path and may carry a query such as ?page=2.
        URL connectTo = new URL("https", context.getString(R.string.api_address_ssl), url);
        HttpURLConnection conn = (HttpURLConnection) connectTo.openConnection();
        // Both timeouts are 15000 ms, that is 15 seconds to connect and 15 seconds between reads.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setDoInput(true);
        try {
            conn.setRequestMethod(requestMethod);
        } catch (Exception ex) {
            // An unknown method name makes setRequestMethod throw. The text is wrapped in a
            // messages array so ConnectionException can parse it like a server error.
            throw new ConnectionException("{\"messages\":[{\"message\":\"Don't registered RequestMethod\"}]}");
        }
        String response = "";

        if (withAuthentication) {
            LoginRequest loginREquest = LoginRequest.getInstance(context);
            if (loginREquest.isLogin()) {
                // The header value is the cached token and email joined by a colon, after the
                // Token token= prefix.
                conn.setRequestProperty("Authorization", "Token token="
                        + loginREquest.getAuthentication_token() + ":" + loginREquest.getEmail());
            } else {
                throw new ConnectionException("{\"messages\":[{\"message\":\"Don't have authentication token\"}]}");
            }
        }

        // GET and DELETE send no body, so any entries in postDataParams are ignored for them.
        if (requestMethod.equals("POST") || requestMethod.equals("PUT")) {
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(AdminUnit.getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();
        }

        int responseCode = -1;

        try {
            // getResponseCode performs the exchange, so network failures surface here and are all
            // reported with the same fixed message.
            responseCode = conn.getResponseCode();
        } catch (Exception ex) {
            throw new ConnectionException("{\"messages\":[{\"message\":\"Problem with operation system\"}]}");
        }

        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT)
            return response;


        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            String line;
            // Lines are concatenated without separators because readLine drops line terminators,
            // and the reader uses the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = br.readLine()) != null) {
                response += line;
            }
            br.close();
        } else {
            String line;
            // A reply without a body has no error stream; it is read as empty.
            InputStream errorStream = conn.getErrorStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0])));
            while ((line = br.readLine()) != null) {
                response += line;
            }
            br.close();
            // The error body becomes the value of messages, so a body such as [{"message":"x"}]
            // yields a parsable list. A body that is not a JSON array leaves errorResponse null,
            // and bodies shorter than 5 characters get the generic message instead.
            if (response.length() < 5) {
                throw new ConnectionException("{\"messages\":[{\"message\":\"No defined error\"}]}");
            } else {
                throw new ConnectionException("{\"messages\":" + response + "}");
            }
        }
        return response;
    }
}
