/*
 * Describes one payment as both an in-memory object and an ORMLite table row: each @DatabaseField
 * field is a column, the two eager foreign collections are loaded with the row, and paymentDate
 * and credit_card_info, having no annotation, live only in memory. Amounts, dates and statuses are
 * all stored as strings and turned into typed values on demand: getAmount parses a Double,
 * getStateType maps status to a StateType, and the date getters parse creation_datetime. Those
 * date getters also write their results into the dayAndMonth, year and paymentDate fields, so
 * getYearMonthDay and toString show fresh values only after the getters have run.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class PaymentResult {

    /**
     * Row key generated by ORMLite on insert; allowGeneratedIdInsert also lets a caller insert a
     * row whose id is already set instead of having one assigned.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private long dbId;

    /**
     * Kept as text; getAmount parses it to a Double on every call while getStringAmount returns it
     * as stored.
     */
    @DatabaseField private String amount;
    @DatabaseField private String currency;
    @DatabaseField private String money;

    @DatabaseField private String original_amount;
    @DatabaseField private String original_currency;
    @DatabaseField private String original_money;
    /**
     * Defaults to false, so an object built without this value still carries a non-null flag.
     */
    @DatabaseField private Boolean is_exchanged = false;

    @DatabaseField private String exchange;
    @DatabaseField private String exchange_reverse;
    @DatabaseField private String exchange_rate;

    @DatabaseField private String status;
    @DatabaseField private String type ;
    @DatabaseField private String status_i18n;
    @DatabaseField private String type_i18n;

    @DatabaseField private String token;
    @DatabaseField private String number;

    @DatabaseField private String description ;
    @DatabaseField private String additional_info_text;
    @DatabaseField private String additional_info_html ;

    /**
     * Because eager is true, child rows of both collections are read together with this row. Each
     * collection starts as an empty list, so a newly built object returns an empty list rather
     * than null from the getters.
     */
    @ForeignCollectionField(eager = true) private Collection<AdditionalInfoParam> additionalInfoParams = new ArrayList<>();
    @ForeignCollectionField(eager = true) private Collection<RelatedOperation> related_operations = new ArrayList<>();

    /**
     * Not a column: it is null after a row is loaded until getYear or getPaymentDate parses
     * creation_datetime into it.
     */
    private Date paymentDate;

    /**
     * Expected in the form yyyy-MM-dd'T'HH:mm:ss, since every date getter below parses it with
     * that pattern; the derived day, month, year and Date all come from this one string.
     */
    @DatabaseField private String creation_datetime ;

    @DatabaseField private String control ;

    /**
     * Starts true, and isTransactionInterrupted starts false; both are boxed, so a column value of
     * null can be loaded into them.
     */
    @DatabaseField  private Boolean hasTransactionInfo = true;

    @DatabaseField private Boolean isTransactionInterrupted = false;
    @DatabaseField public String RecipientId;

    /**
     * Not a column, so the card details are lost when this object is stored and read back.
     */
    private Credit_card_info credit_card_info;
    @DatabaseField private String paymentLanguage;
    @DatabaseField private String channel_id ;

    /**
     * Prints every field, including the cached dayAndMonth and year as they stand; it does not
     * call the date getters, so those two show null until computed or loaded.
     */
    @Override
    public String toString() {
        return "PaymentResult{" +
                "dbId=" + dbId +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", money='" + money + '\'' +
                ", original_amount='" + original_amount + '\'' +
                ", original_currency='" + original_currency + '\'' +
                ", original_money='" + original_money + '\'' +
                ", is_exchanged=" + is_exchanged +
                ", exchange='" + exchange + '\'' +
                ", exchange_reverse='" + exchange_reverse + '\'' +
                ", exchange_rate='" + exchange_rate + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", status_i18n='" + status_i18n + '\'' +
                ", type_i18n='" + type_i18n + '\'' +
                ", token='" + token + '\'' +
                ", number='" + number + '\'' +
                ", description='" + description + '\'' +
                ", additional_info_text='" + additional_info_text + '\'' +
                ", additional_info_html='" + additional_info_html + '\'' +
                ", additionalInfoParams=" + additionalInfoParams +
                ", related_operations=" + related_operations +
                ", paymentDate=" + paymentDate +
                ", control='" + control + '\'' +
                ", hasTransactionInfo=" + hasTransactionInfo +
                ", isTransactionInterrupted=" + isTransactionInterrupted +
                ", RecipientId='" + RecipientId + '\'' +
                ", creation_datetime='" + creation_datetime + '\'' +
                ", credit_card_info=" + credit_card_info +
                ", paymentLanguage='" + paymentLanguage + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", dayAndMonth='" + dayAndMonth + '\'' +
                ", year='" + year + '\'' +
                '}';
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    /**
     * Parses on each call: "12.50" gives 12.5, a non-numeric string throws NumberFormatException
     * and a null amount throws NullPointerException.
     */
    public Double getAmount() { return Double.parseDouble(amount); }

    public String getStringAmount() { return amount; }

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

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public String getOriginal_currency() {
        return original_currency;
    }

    public void setOriginal_currency(String original_currency) {
        this.original_currency = original_currency;
    }

    public String getOriginal_money() {
        return original_money;
    }

    public void setOriginal_money(String original_money) {
        this.original_money = original_money;
    }

    public Boolean getIs_exchanged() {
        return is_exchanged;
    }

    public void setIs_exchanged(Boolean is_exchanged) {
        this.is_exchanged = is_exchanged;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getExchange_reverse() {
        return exchange_reverse;
    }

    public void setExchange_reverse(String exchange_reverse) {
        this.exchange_reverse = exchange_reverse;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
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

    public String getType_i18n() {
        return type_i18n;
    }

    public void setType_i18n(String type_i18n) {
        this.type_i18n = type_i18n;
    }

    public String getStatus_i18n() {
        return status_i18n;
    }

    public void setStatus_i18n(String status_i18n) {
        this.status_i18n = status_i18n;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getAdditional_info_text() {
        return additional_info_text;
    }

    public void setAdditional_info_text(String additional_info_text) {
        this.additional_info_text = additional_info_text;
    }

    public String getAdditional_info_html() {
        return additional_info_html;
    }

    public void setAdditional_info_html(String additional_info_html) {
        this.additional_info_html = additional_info_html;
    }

    public Collection<AdditionalInfoParam> getAdditionalInfoParams() {
        return additionalInfoParams;
    }

    public void setAdditionalInfoParams(Collection<AdditionalInfoParam> additionalInfoParams) {
        this.additionalInfoParams = additionalInfoParams;
    }

    public Collection<RelatedOperation> getRelated_operations() {
        return related_operations;
    }

    public void setRelated_operations(Collection<RelatedOperation> related_operations) {
        this.related_operations = related_operations;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public Boolean isHasTransactionInfo() {
        return hasTransactionInfo;
    }

    public void setHasTransactionInfo(Boolean hasTransactionInfo) {
        this.hasTransactionInfo = hasTransactionInfo;
    }

    /**
     * Unboxes the field, so a stored null surfaces here as NullPointerException rather than false;
     * the setter takes a primitive and cannot write null itself.
     */
    public boolean isTransactionInterrupted() {
        return isTransactionInterrupted;
    }

    public void setIsTransactionInterrupted(boolean isTransactionInterrupted) {
        this.isTransactionInterrupted = isTransactionInterrupted;
    }

    public String getRecipientId() {
        return RecipientId;
    }

    public void setRecipientId(String recipientId) {
        RecipientId = recipientId;
    }

    /**
     * ORMLite builds objects for the rows it reads through this no-argument constructor before
     * filling in their fields.
     */
    public PaymentResult() {}

    public String getCreation_datetime() {
        return creation_datetime;
    }

    public void setCreation_datetime(String creation_datetime) {
        this.creation_datetime = creation_datetime;
    }

    public String getPaymentLanguage() {
        return paymentLanguage;
    }

    public void setPaymentLanguage(String paymentLanguage) {
        this.paymentLanguage = paymentLanguage;
    }

    public Credit_card_info getCreditCardInfo() {
        return credit_card_info;
    }

    public void setCreditCardInfo(Credit_card_info credit_card_info) {
        this.credit_card_info = credit_card_info;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Maps a status string to a StateType without needing an instance. Null or empty gives
     * COMPLETED, and the four known words must match the whole string case-insensitively, so
     * "Rejected" gives REJECTED. Any other value, including the two processing_realization values
     * that RelatedOperation accepts, throws IllegalArgumentException.
     */
    public static StateType getStateType(String status){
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
        else
            throw new IllegalArgumentException("State string has invalid value");
    }

    /**
     * Same mapping as the static version, applied to this object's status field; any status
     * outside the four words (other than null or empty) throws IllegalArgumentException to the
     * caller.
     */
    public StateType getStateType(){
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
        else
            throw new IllegalArgumentException("State string has invalid value");
    }

    /**
     * Cached columns filled by getDayAndMonth and getYear; the stored values are whatever was last
     * computed before the row was saved, and getYearMonthDay reads them without recomputing.
     */
    @DatabaseField private String dayAndMonth;
    @DatabaseField private String year;

    /**
     * Recomputes the cache on each call. The full creation_datetime is parsed and reformatted as
     * day and month, each as two digits, joined by a dot. Both formatters use the default time
     * zone, so the day is not shifted between parse and format. Text after the seconds is ignored
     * by parse. Fresh formatters are made per call because SimpleDateFormat holds mutable state.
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
     * Parses creation_datetime once, keeps the Date in paymentDate as a side effect and stores its
     * four-digit year in the year cache; on ParseException both fields keep their previous values.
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

    /**
     * Only joins the cached fields with a space, year first. It computes nothing, so getYear and
     * getDayAndMonth must have run or the row must have been loaded with them; otherwise the
     * result reads "null null".
     */
    public String getYearMonthDay() {
        return year + " " + dayAndMonth;
    }

    /**
     * Reparses creation_datetime on every call and refreshes the year cache too, leaving
     * dayAndMonth untouched. If parsing fails it returns the previous Date, which is null on a
     * freshly loaded row.
     */
    public Date getPaymentDate() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy");

        try {
            paymentDate = dateformat.parse(creation_datetime);
            year = dateformat2.format(paymentDate);
        } catch (ParseException e) {
            L.e("PaymentResult.getPaymentDate() " + e.toString());
            e.printStackTrace();
        }
        return paymentDate;
    }
}
