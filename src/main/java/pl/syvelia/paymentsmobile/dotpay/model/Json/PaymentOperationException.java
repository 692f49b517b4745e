package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * The JSON body of a gateway error, e.g. {"detail": "..."}.
 */
public class PaymentOperationException {

    private String detail;

    public String getDetail() {
        return detail;
    }
}
