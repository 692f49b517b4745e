/*
 * Turns exceptions from the payment flow into error objects for callers. GetErrorType maps an
 * exception to a ResponseError with a message and a ProcessResultType. The two GetErrorCode
 * overloads build an ErrorCode either from an HTTP error's status and reason or from JSON text
 * parsed with Gson. All methods are static and keep no state between calls.
 */
package pl.syvelia.paymentsmobile.dotpay.managers;

import com.google.gson.Gson;

import java.sql.SQLException;

import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.exeptions.ConnectionAnAvailableException;
import pl.syvelia.paymentsmobile.dotpay.model.Json.ErrorCode;
import pl.syvelia.paymentsmobile.dotpay.model.ResponseError;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class ErrorManager {

    private ResponseError responseError;

    public static ResponseError GetErrorType(Exception e) {
        ResponseError responseError = null;
        // A database failure gives a ResponseError with no message or result type set, and returns
        // at once so the later checks are skipped.
        if (e instanceof SQLException) {

            return new ResponseError();
        }
        if (e instanceof RetrofitError) {
            responseError = new ResponseError();
            RetrofitError retrofitError = (RetrofitError) e;
            // The raw HTTP response body becomes the message, and every HTTP error is labelled an
            // authentication error whatever its status.
            String message = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
            responseError.setErrorMessage(message);
            responseError.setProcessResultType(ProcessResultType.AUTHENTICATION_ERROR);

        }
        if (e instanceof ConnectionAnAvailableException) {
            responseError = new ResponseError();
            responseError.setErrorMessage(new ConnectionAnAvailableException().getMessage());
            responseError.setProcessResultType(ProcessResultType.CONNECTION_ERROR);
        }

        // Exceptions of any other type give null.
        return responseError;
    }

    public static ErrorCode GetErrorCode(Exception e) {
        ErrorCode errorCode = null;
        if (e instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) e;
            String message = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
            errorCode = new ErrorCode();
            errorCode.setDetail(retrofitError.getResponse().getReason());
            // The HTTP status number becomes text, so 404 gives "404". For other exception types
            // the method returns null.
            errorCode.setErrorCode(String.valueOf(retrofitError.getResponse().getStatus()));

        }
        return errorCode;
    }

    public static ErrorCode GetErrorCode(String message) {
        Gson gson = new Gson();
        // Gson maps the JSON fields onto ErrorCode by matching their names.
        return gson.fromJson(message, ErrorCode.class);
    }
}
