/*
 * Checked exception carrying a detail text and a string error code, and it can be built directly
 * from an ErrorCode object. getMessage is overridden to return the detail field, so it follows
 * setDetails. getProcessResultType maps the code to a ProcessResultType.
 */
package pl.syvelia.paymentsmobile.dotpay.exeptions;

import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.model.Json.ErrorCode;

@SuppressWarnings("serial")
public class OperationException extends Exception {

    private  String Details;
    private String ErrorCode;

    public OperationException() {
        super();
    }

    public OperationException(String message) {
        super(message);
        Details = message;
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause);
        Details = message;
    }

    /**
     * Only the cause is kept, so Details stays null and getMessage returns null even when the
     * cause has a message.
     */
    public OperationException(Throwable cause) {
        super(cause);
    }

    public OperationException(ErrorCode errorCode) {
        super(errorCode.getDetail());
        Details = errorCode.getDetail();
        ErrorCode = errorCode.getErrorCode();
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    /**
     * Returns Details instead of the superclass message, so after setDetails("x") getMessage()
     * yields "x".
     */
    @Override
    public String getMessage() {
        return Details;
    }
    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    /**
     * Compares ErrorCode case-insensitively against six names, so "canceled" yields CANCELED, and
     * any other value throws IllegalArgumentException. ErrorCode must be non-null, and only the
     * ErrorCode constructor or setErrorCode sets it.
     */
    public ProcessResultType getProcessResultType() {
        if( ErrorCode.equalsIgnoreCase("UNKNOWN_ACCOUNT"))
            return ProcessResultType.UNKNOWN_ACCOUNT;
        else if( ErrorCode.equalsIgnoreCase("OPERATION_NOT_FOUND"))
            return ProcessResultType.OPERATION_NOT_FOUND;
        else if( ErrorCode.equalsIgnoreCase("CANCELED"))
            return ProcessResultType.CANCELED;
        else if( ErrorCode.equalsIgnoreCase("AUTHENTICATION_ERROR"))
            return ProcessResultType.AUTHENTICATION_ERROR;
        else if( ErrorCode.equalsIgnoreCase("REQUIRED_PARAMETERS_NOT_PRESENT"))
            return ProcessResultType.REQUIRED_PARAMETERS_NOT_PRESENT;
        else if( ErrorCode.equalsIgnoreCase("PAYMENT_API_EXPIRED"))
            return ProcessResultType.PAYMENT_API_EXPIRED;
        else
            throw new IllegalArgumentException("State string has invalid value");
    }
}
