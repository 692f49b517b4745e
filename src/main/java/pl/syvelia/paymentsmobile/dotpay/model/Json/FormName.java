package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.j256.ormlite.field.DatabaseField;

import pl.syvelia.paymentsmobile.dotpay.model.Channel;

/**
 * One form name of a channel, held in Channel's formNames collection.
 */
public class FormName {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long dbId;

    /**
     * The owner row; Channel's foreign collection needs this column.
     */
    @DatabaseField(foreign = true)
    private Channel channel;

    @DatabaseField
    private String formName;

    public FormName() {
    }

    public FormName(String formName) {
        this.formName = formName;
    }

    public String getFormName() {
        return formName;
    }

    @Override
    public String toString() {
        return "FormName{formName='" + formName + "'}";
    }
}
