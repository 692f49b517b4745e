/*
 * Checked exception that keeps its own copy of the message and, when built from a RetrofitError,
 * the failing request's URL.
 */
package pl.syvelia.paymentsmobile.dotpay.exeptions;

import retrofit.RetrofitError;

@SuppressWarnings("serial")
public class MerchantIdExeption extends Exception {
    private String message;
    private String url;

    /**
     * Leaves message and url null, so getMessage and getUrl both return null.
     */
    public MerchantIdExeption() {
    }

    public MerchantIdExeption(String message) {
        super(message);
        this.message=message;
    }

    public MerchantIdExeption(String message, Throwable cause) {
        super(message, cause);
        this.message=message;
    }

    /**
     * Keeps e as the cause and copies its message and URL; e must be non-null.
     */
    public MerchantIdExeption(RetrofitError e) {
        super(e);
        this.message=e.getMessage();
        this.url=e.getUrl();
    }

    /**
     * Returns the stored field, which every constructor but the no-argument one fills.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

}
