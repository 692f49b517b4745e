package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * A gateway error: a code and its detail text, as in {"error_code": "...", "detail": "..."}.
 */
public class ErrorCode {

    private String error_code;
    private String detail;

    public String getErrorCode() {
        return error_code;
    }

    public void setErrorCode(String errorCode) {
        this.error_code = errorCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
