/*
 * Carries the outcome of a finished payment: a PaymentResult and a ProcessResult. The constructor
 * sets both, and either can later be replaced through the public fields or the setters.
 */
package pl.syvelia.paymentsmobile.dotpay.events;

import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.ProcessResult;

public class PaymentEndedEventArgs {
    public PaymentResult Result;
    public ProcessResult ErrorResult;

    /**
     * Either argument may be null; nothing here checks them.
     */
    public PaymentEndedEventArgs(PaymentResult result, ProcessResult errorResult) {
        Result = result;
        ErrorResult = errorResult;
    }

    public PaymentResult getResult() {
        return Result;
    }

    public void setResult(PaymentResult result) {
        Result = result;
    }

    public ProcessResult getErrorResult() {
        return ErrorResult;
    }

    public void setErrorResult(ProcessResult errorResult) {
        ErrorResult = errorResult;
    }
}
