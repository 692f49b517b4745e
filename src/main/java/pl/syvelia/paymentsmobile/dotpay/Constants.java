package pl.syvelia.paymentsmobile.dotpay;

/**
 * Addresses of the payment gateway. Both point at the stand-in gateway served on this machine.
 */
public class Constants {

    public static final String DOT_PAY_WEB_PAYMENT_URL_TEST = "https://localhost:8443";

    public static final String DOT_PAY_WEB_PAYMENT_URL_RELEASE = "https://localhost:8443";

    /**
     * Path of the web payment page under either base URL; the page takes the query built by
     * WebViewHelper.getQueryString.
     */
    public static final String WEB_PAYMENT_PATH = "/payment/";
}
