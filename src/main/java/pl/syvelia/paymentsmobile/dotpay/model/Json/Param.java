/*
 * One label and value pair inside an Instruction's params. It has no setters, and toString quotes
 * both values.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

public class Param {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Param{label='" + label + "', value='" + value + "'}";
    }
}
