package pl.syvelia.paymentsmobile.dotpay.model.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * One instruction text with the labelled values it refers to, e.g. account number and title.
 */
public class Instruction {

    private String text;
    private List<Param> params = new ArrayList<>();

    public String getText() {
        return text;
    }

    public List<Param> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "Instruction{text='" + text + "', params=" + params + '}';
    }
}
