package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A form section a channel may ask for, named by form_name (e.g. personal_data, address,
 * credit_card), with its fields.
 */
public class Form {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long dbId;

    @DatabaseField
    private String form_name;

    /**
     * Field points back through its foreign form column.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Field> fields = new ArrayList<>();

    public String getForm_name() {
        return form_name;
    }

    public Collection<Field> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "Form{form_name='" + form_name + "', fields=" + fields + '}';
    }
}
