package pl.syvelia.paymentsmobile.dotpay.loader;

/**
 * What a loader delivers: the data, the exception, or both null when the call gave nothing.
 */
public class AsyncResult<D, E extends Exception> {

    private final D data;
    private final E exception;

    public AsyncResult(D data, E exception) {
        this.data = data;
        this.exception = exception;
    }

    public D getData() {
        return data;
    }

    public E getException() {
        return exception;
    }
}
