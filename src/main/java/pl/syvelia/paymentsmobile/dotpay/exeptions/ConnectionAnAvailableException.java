package pl.syvelia.paymentsmobile.dotpay.exeptions;

/**
 * Thrown when the device has no network connection.
 */
@SuppressWarnings("serial")
public class ConnectionAnAvailableException extends Exception {

    public ConnectionAnAvailableException() {
        super("Brak połączenia z internetem");
    }
}
