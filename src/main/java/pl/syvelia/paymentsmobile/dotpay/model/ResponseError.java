/*
 * Turns an error response body into a readable message and a ProcessResultType, which
 * ProcessResult copies.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

import com.google.gson.Gson;

import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentOperationException;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class ResponseError {
	
	private String errorMessage;
	private Exception exception;

	private PaymentOperationException paymentOperationException;
	private ProcessResultType processResultType;

	public ResponseError() {
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * Takes JSON, not plain text: a successful parse stores the detail and sets
	 * AUTHENTICATION_ERROR. Any exception, including one from parsing, is logged and replaced by a
	 * fixed message, while processResultType keeps its previous value.
	 */
	public void setErrorMessage(String json) {
		Gson gson = new Gson();
		try{
			paymentOperationException = gson.fromJson(json, PaymentOperationException.class);
			errorMessage = paymentOperationException.getDetail();
			processResultType = ProcessResultType.AUTHENTICATION_ERROR;
		} catch (Exception e) {
			L.e("ResponseError.setErrorMessage() " + e.toString());
			errorMessage = "server could not find what was requested";
		}
	}
	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	public ProcessResultType getProcessResultType() {
		return processResultType;
	}
	public void setProcessResultType(ProcessResultType processResultType) {
		this.processResultType = processResultType;
	}
}
