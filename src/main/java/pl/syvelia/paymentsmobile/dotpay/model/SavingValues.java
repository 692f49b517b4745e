package pl.syvelia.paymentsmobile.dotpay.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A stored name and value pair (table created by DBHelper).
 */
public class SavingValues {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long dbId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String value;
}
