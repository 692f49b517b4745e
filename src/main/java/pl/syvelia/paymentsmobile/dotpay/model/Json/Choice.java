package pl.syvelia.paymentsmobile.dotpay.model.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a select field, e.g. a country or a card month. fields carries rules that apply
 * when it is picked, such as the postal code of a country.
 */
public class Choice {

    private String value;
    private String label;
    private List<Field> fields = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * Spinners show a choice by this text, so it is the label, or the value when there is none.
     */
    @Override
    public String toString() {
        return label != null ? label : value;
    }
}
