/*
 * Describes one operation tied to a PaymentResult, stored in its own ORMLite table. Its
 * paymentResult column holds the parent's id and gathers rows into the parent's eager
 * related_operations collection. Like its parent, it keeps amounts, statuses and dates as strings.
 * parseStateType maps a status to a StateType and accepts two more values than PaymentResult does.
 * getDayAndMonth and getYear parse creation_datetime and cache their results in persisted fields.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.j256.ormlite.field.DatabaseField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class RelatedOperation {

    /**
     * Generated by ORMLite on insert unless a row is inserted with an id already set, which
     * allowGeneratedIdInsert permits.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private long dbId;

    /**
     * Foreign key holding the parent's id; this column is what gathers rows into a PaymentResult's
     * related_operations collection.
     */
    @DatabaseField(foreign = true) private PaymentResult paymentResult;

    @DatabaseField private String amount;
    @DatabaseField private String currency;
    @DatabaseField private String money;
    @DatabaseField private Boolean is_exchanged;

    @DatabaseField   private String status;
    @DatabaseField  private String type;
    @DatabaseField private String status_i18n;
    @DatabaseField private String type_i18n;

    @DatabaseField private String number;

    @DatabaseField private String description;

    @DatabaseField private String creation_datetime;

    /**
     * Not a column, so it is null after loading until getYear parses creation_datetime into it.
     */
    private Date paymentDate;
    /**
     * Cached results of getDayAndMonth and getYear, saved as columns with whatever values they
     * held when the row was written.
     */
    @DatabaseField private String dayAndMonth;
    @DatabaseField private String year;

    /**
     * Prints the stored columns but leaves out paymentResult, dayAndMonth and year. Since the
     * parent's toString prints related_operations, including paymentResult here would make the two
     * call each other without end.
     */
    @Override
    public String toString() {
        return "RelatedOperation{" +
                "dbId=" + dbId +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", money='" + money + '\'' +
                ", is_exchanged=" + is_exchanged +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", status_i18n='" + status_i18n + '\'' +
                ", type_i18n='" + type_i18n + '\'' +
                ", number='" + number + '\'' +
                ", description='" + description + '\'' +
                ", creation_datetime='" + creation_datetime + '\'' +
                '}';
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Boolean getIs_exchanged() {
        return is_exchanged;
    }

    public void setIs_exchanged(Boolean is_exchanged) {
        this.is_exchanged = is_exchanged;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus_i18n() {
        return status_i18n;
    }

    public void setStatus_i18n(String status_i18n) {
        this.status_i18n = status_i18n;
    }

    public String getType_i18n() {
        return type_i18n;
    }

    public void setType_i18n(String type_i18n) {
        this.type_i18n = type_i18n;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreation_datetime() {
        return creation_datetime;
    }

    public void setCreation_datetime(String creation_datetime) {
        this.creation_datetime = creation_datetime;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    /**
     * No-argument constructor through which ORMLite creates objects for the rows it reads.
     */
    public RelatedOperation() {}

    /**
     * Reads only its argument, not this object's status. Null or empty gives COMPLETED, and six
     * words must match the whole string case-insensitively. So "processing" does not catch
     * "processing_realization", and "Processing_Realization_Waiting" gives
     * PROCESSING_REALISATION_WAITING. Any other text throws IllegalArgumentException.
     */
    public StateType parseStateType(String state){
        if ((state != null && state.isEmpty()) || state == null)
            return StateType.COMPLETED;

        if (state.equalsIgnoreCase("completed"))
            return StateType.COMPLETED;
        else if (state.equalsIgnoreCase("new"))
            return StateType.NEW;
        else if (state.equalsIgnoreCase("processing"))
            return StateType.PROCESSING;
        else if (state.equalsIgnoreCase("rejected"))
            return StateType.REJECTED;
        else if (state.equalsIgnoreCase("processing_realization_waiting"))
            return StateType.PROCESSING_REALISATION_WAITING;
        else if (state.equalsIgnoreCase("processing_realization"))
            return StateType.PROCESSING_REALISATION;
        else
            throw new IllegalArgumentException("State string has invalid value");
    }

    /**
     * Same six-way mapping applied to the status field; unlike PaymentResult.getStateType, it
     * accepts the two processing_realization values instead of throwing on them.
     */
    public StateType parseStateType(){
        if ((status != null && status.isEmpty()) || status == null)
            return StateType.COMPLETED;

        if (status.equalsIgnoreCase("completed"))
            return StateType.COMPLETED;
        else if (status.equalsIgnoreCase("new"))
            return StateType.NEW;
        else if (status.equalsIgnoreCase("processing"))
            return StateType.PROCESSING;
        else if (status.equalsIgnoreCase("rejected"))
            return StateType.REJECTED;
        else if (status.equalsIgnoreCase("processing_realization_waiting"))
            return StateType.PROCESSING_REALISATION_WAITING;
        else if (status.equalsIgnoreCase("processing_realization"))
            return StateType.PROCESSING_REALISATION;
        else
            throw new IllegalArgumentException("State string has invalid value");
    }

    /**
     * Parses creation_datetime with the yyyy-MM-dd'T'HH:mm:ss pattern and rewrites it as dd.MM
     * into the cache, using fresh formatters per call. On ParseException the stack trace is
     * printed and the old cached value is returned.
     */
    public String getDayAndMonth() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd.MM");
        try {
            dayAndMonth = dateformat2.format(dateformat.parse(creation_datetime));
        } catch (ParseException e) {
            L.e("PaymentResult.getDayAndMonth() " + e.toString());
            e.printStackTrace();
        }
        return dayAndMonth;
    }

    /**
     * Parses creation_datetime once, keeps the Date in paymentDate and stores the four-digit year
     * in the cache; both keep their earlier values if parsing fails.
     */
    public String getYear() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy");
        try {
            paymentDate = dateformat.parse(creation_datetime);
            year = dateformat2.format(paymentDate);
        } catch (ParseException e) {
            L.e("PaymentResult.getYear() " + e.toString());
            e.printStackTrace();
        }
        return year;
    }
}
