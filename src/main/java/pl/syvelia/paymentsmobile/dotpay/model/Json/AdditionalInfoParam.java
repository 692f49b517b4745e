package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.j256.ormlite.field.DatabaseField;

/**
 * A labelled extra value of a PaymentResult, held in its additionalInfoParams collection.
 */
public class AdditionalInfoParam {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private long dbId;

    /**
     * Stored in the column paymentResult_id.
     */
    @DatabaseField(foreign = true) private PaymentResult paymentResult;

    @DatabaseField private String label;
    @DatabaseField private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    @Override
    public String toString() {
        // Leaves out paymentResult, whose toString prints this collection.
        return "AdditionalInfoParam{dbId=" + dbId + ", label='" + label + "', value='" + value + "'}";
    }
}
