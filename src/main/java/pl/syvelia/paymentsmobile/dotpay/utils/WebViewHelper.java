/*
 * Builds the URL-encoded query string of a payment request from a PaymentModel, and separately
 * decodes base64 text. getQueryString seeds an inner QueryString with the amount. It then appends
 * merchant, currency, language, description, channel, sender data, fixed type and application
 * fields, and control, and finally every additional-information entry. Each name and value is
 * encoded as UTF-8 form data.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

/**
 * Helping to create url request.
 */
public class WebViewHelper {

    private static final String MERCHANT_ID = "id";
    private static final String CURRENCY = "currency";
    private static final String AMOUNT = "amount";
    private static final String DESCRIPTION = "description";
    private static final String CHANNEL = "channel";
    private static final String LANGUAGE = "lang";
    private static final String CONTROL = "control";
    private static final String TYPE = "type";
    private static final String WARRANTY = "warranty";
    private static final String APPLICATION = "application";
    private static final String APPLICATION_VERSION = "application_version";

    public final static String ANDROID = "Android";
    public static final String BASE_64 = "base64";

    private String lang ;

    /**
     * Pairs appear in the order they are added, and duplicate names are not merged, so a name
     * present both here and in a map shows up twice. getAdditionalInformation must return a map,
     * since its entrySet is read without a null check. getLastSelectedChannel must also be set for
     * the channel value.
     */
    public String getQueryString(PaymentModel paymentModel) {

        QueryString queryString = new QueryString(AMOUNT, parseDoubleToString(paymentModel));
        queryString.add(MERCHANT_ID, paymentModel.getRecipientId());
        queryString.add(CURRENCY, paymentModel.getCurrency());
        queryString.add(LANGUAGE, paymentModel.getLanguage());
        queryString.add(DESCRIPTION, paymentModel.getDescription());
        queryString.add(CHANNEL, parseIntegerToString(paymentModel));
        initialPersonalData(paymentModel, queryString);
        queryString.add(TYPE , "5");
        queryString.add(APPLICATION , "android");
        queryString.add(APPLICATION_VERSION , Configuration.getOS());
        queryString.add(CONTROL , paymentModel.getControl());

        // Added last, so these entries follow control in the final string.
        for (Map.Entry<String, String> entry : paymentModel.getAdditionalInformation().entrySet()) {
            queryString.add(entry.getKey(),entry.getValue());
        }

        L.d("getQueryString() returned " + queryString.toString());
        return queryString.toString();
    }

    /**
     * Copies every sender entry into the query in the map's iteration order. A null map adds
     * nothing.
     */
    private void initialPersonalData(PaymentModel paymentModel, QueryString queryString) {
        Map<String, String> senderInformation = paymentModel.getSenderInformation();

        if (senderInformation != null) {
            for (Map.Entry<String, String> entry : senderInformation.entrySet()) {
                queryString.add(entry.getKey(), entry.getValue());
                L.w("key :" + entry.getKey() + " value : " + entry.getValue());
            }
        }

    }

    /**
     * Converts the selected channel's int id, so id 73 becomes "73".
     */
    private String parseIntegerToString(PaymentModel paymentModel) {
        return Integer.toString(paymentModel.getLastSelectedChannel().getId());
    }

    /**
     * Double.toString always yields a decimal point: 10.5 gives "10.5" and 100 gives "100.0".
     */
    private String parseDoubleToString(PaymentModel paymentModel) {
        return Double.toString(paymentModel.getAmount());
    }

    /**
     * Accumulates name=value pairs. Every pair after the first is prefixed with "&", e.g.
     * "amount=10.5&currency=PLN".
     */
    class QueryString {
        private String query = "";

        public QueryString(String name, String value) {
            encode(name, value);
        }

        public void add(String name, String value) {
            query += "&";
            encode(name, value);
        }

        /**
         * URLEncoder turns spaces into "+" and reserved signs into percent escapes. For example,
         * name "description" with value "Order 7 & co" becomes "description=Order+7+%26+co".
         */
        private void encode(String name, String value) {
            try {
                query += URLEncoder.encode(name, "UTF-8");
                query += "=";
                query += URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException("Broken VM does not support UTF-8");
            }
        }

        public String getQuery() {
            return query;
        }

        @Override
        public String toString() {
            return getQuery();
        }
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Uses the platform default charset both for the input bytes and for the resulting String, so
     * decoded non-ASCII text depends on that charset. For example, "SGk=" gives "Hi".
     */
    public static String decodeBase(String base64) {

        byte[] bytes = Base64.decodeBase64(base64.getBytes());
        return new String(bytes);
    }
}
