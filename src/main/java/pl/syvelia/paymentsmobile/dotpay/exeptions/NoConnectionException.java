package pl.syvelia.paymentsmobile.dotpay.exeptions;

import retrofit.RetrofitError;

@SuppressWarnings("serial")
public class NoConnectionException extends Exception {
     private String message;
    private String url;
    public NoConnectionException(){}

    public NoConnectionException(String message) {
        super(message);
        this.message=message;
    }

    public NoConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoConnectionException(RetrofitError e) {
        super(e);
        this.message=e.getMessage();
        this.url=e.getUrl();
    }

    /**
     * Returns the stored field, which the String and RetrofitError constructors fill but the
     * two-argument constructor does not.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
