package pl.syvelia.paymentsmobile.dotpay.exeptions;

import retrofit.RetrofitError;

@SuppressWarnings("serial")
public class MerchantIdExeption extends Exception {
    private String message;
    private String url;

    public MerchantIdExeption() {
    }

    public MerchantIdExeption(String message) {
        super(message);
    }

    public MerchantIdExeption(String message, Throwable cause) {
        super(message, cause);
    }

    public MerchantIdExeption(RetrofitError e) {
        super(e);
        this.message=e.getMessage();
        this.url=e.getUrl();
    }

    /**
     * Returns the stored field, which only the RetrofitError constructor fills, rather than the
     * message given to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

}
