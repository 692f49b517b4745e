/*
 * Carries the outcome of a payment operation as a ProcessResultType plus a message, built from an
 * error-type string, a ready type, or a ResponseError. Depending on the constructor used, the
 * error text lands in either errorMessage or message, so callers must read the matching getter.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

import com.google.gson.Gson;

import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentOperationException;

public class ProcessResult {
    
    public ProcessResultType processResultType;
    public String errorMessage;
	private boolean errorPaymentState;
	private String message;

	public ProcessResult() {}

    /**
     * Matches errorType case-insensitively against seven names, e.g. "canceled" gives CANCELED;
     * null or any other text gives UNKNOWN_ERROR. A null message is stored as an empty string.
     */
    public ProcessResult(String errorType, String  message) {
        if (errorType != null) {
            if (errorType.equalsIgnoreCase("CONNECTION_ERROR")) processResultType = ProcessResultType.CONNECTION_ERROR;
            else if (errorType.equalsIgnoreCase("APPLICATION_ERROR")) processResultType = ProcessResultType.APPLICATION_ERROR;
            else if (errorType.equalsIgnoreCase("CANCELED")) processResultType = ProcessResultType.CANCELED;
            else if (errorType.equalsIgnoreCase("OPERATION_NOT_FOUND")) processResultType = ProcessResultType.OPERATION_NOT_FOUND;
            else if (errorType.equalsIgnoreCase("AUTHENTICATION_ERROR")) processResultType = ProcessResultType.AUTHENTICATION_ERROR;
            else if (errorType.equalsIgnoreCase("REQUIRED_PARAMETERS_NOT_PRESENT")) processResultType = ProcessResultType.REQUIRED_PARAMETERS_NOT_PRESENT;
            else if (errorType.equalsIgnoreCase("PAYMENT_API_EXPIRED")) processResultType = ProcessResultType.PAYMENT_API_EXPIRED;
            else processResultType = ProcessResultType.UNKNOWN_ERROR;
        } else  processResultType = ProcessResultType.UNKNOWN_ERROR;

        if (message != null) errorMessage = message;
        else errorMessage = "";
    }

    public ProcessResultType getProcessResultType() {
        return processResultType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Does not read the stored errorMessage; it parses the given JSON into a
     * PaymentOperationException and returns its detail.
     */
    public String getErrorMessage(String json) {
        Gson gson = new Gson();
        PaymentOperationException paymentOperationException = gson.fromJson(json, PaymentOperationException.class);
        return paymentOperationException.getDetail();
    }

    /**
     * Leaves both errorMessage and message null.
     */
    public ProcessResult(ProcessResultType processResultType) {
		this.processResultType = processResultType;
	}

	/**
	 * Copies the text into message, not errorMessage, so getErrorMessage() returns null for
	 * results built here.
	 */
	public ProcessResult(ResponseError responseError, Exception e) {
		message = responseError.getErrorMessage();
		processResultType = responseError.getProcessResultType();
	}

	public ProcessResult(String string, Exception e) {
	}

	public boolean isErrorPaymentState() {
		return errorPaymentState;
	}

	public void setErrorPaymentState(boolean errorPaymentState) {
		this.errorPaymentState = errorPaymentState;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


}
