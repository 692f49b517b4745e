/*
 * Describes one payment channel, combining ORMLite-persisted columns with plain in-memory lists
 * and a constructor that reads from an Android Parcel. The group and state strings are mapped to
 * PaymentType by two parallel if-chains that throw on unrecognised text. Form names arrive as
 * plain strings in form_names and only reach the eagerly loaded formNames foreign collection when
 * listallForms is called, which PaymentModel.setChannel does on selection. Disable and offline
 * flags are kept as strings and turned into booleans only when read.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.Enums.PaymentType;
import pl.syvelia.paymentsmobile.dotpay.model.Json.FormName;

public class Channel {

    /**
     * Local primary key managed by ORMLite; with allowGeneratedIdInsert a non-zero dbId is
     * inserted as given, while 0 lets the database generate one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long dbId;

    /**
     * Matched by the id-based PaymentModel.setChannel overloads and rendered as text by
     * get_channel_string_id.
     */
    @DatabaseField
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String logo;

    @DatabaseField
    public String group_name;

    @DatabaseField
    public String short_name;

    /**
     * Kept as text rather than boolean; isDisable() and is_not_online() parse these strings each
     * time they are read.
     */
    @DatabaseField
    public String is_disable;

    @DatabaseField
    public String disable_message;

    @DatabaseField
    public String is_not_online;

    @DatabaseField
    public String not_online_message;

    @DatabaseField
    public Boolean warranty_available;

    private String warranty_amount;
    private String warranty_currency;
    private String warranty_money;

    /**
     * Eager foreign collection: ORMLite loads the related FormName rows together with the channel.
     * listallForms appends to it and setFormNames replaces it outright.
     */
    @ForeignCollectionField(eager = true)
    public  Collection<FormName> formNames = new ArrayList<FormName>();

    /**
     * Raw form names as plain strings; not persisted, and read only by listallForms.
     */
    public List<String> form_names = new ArrayList<String>();

    @DatabaseField
    public String state;

    @DatabaseField
    public String disabled_message;

    @DatabaseField
    public boolean is_offline;

    @DatabaseField
    public String group;

    /**
     * Not persisted and not read by getPaymentType(), which derives its result from group on every
     * call.
     */
    public PaymentType paymentType;

    private String channelLanguage;


    /**
     * Not persisted; after the Parcel constructor it is null whenever the parcel's presence byte
     * is not 0x01.
     */
    public List<Sender> validation_fields = new ArrayList<Sender>();
    
    public Channel() {

    }

    /**
     * Reads values in a fixed order that must match the order they were written: id, name, logo,
     * state, disabled_message, an offline byte, group, then a flag byte followed, if it is 0x01,
     * by a list of Sender. Fields outside this sequence keep their initial values, so formNames
     * stays empty and the warranty fields stay null.
     */
    protected Channel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
        state = in.readString();
        disabled_message = in.readString();
        // Any non-zero byte counts as offline; only 0 means online.
        is_offline = in.readByte() != 0;
        group = in.readString();
	    if (in.readByte() == 0x01) {
            validation_fields = new ArrayList<Sender>();
            in.readList(validation_fields, Sender.class.getClassLoader());
        } else {
            validation_fields = null;
        }
    }

    /**
     * Maps group case-insensitively, so "Credit_Cards" gives CreditCards and "purses" gives
     * PursesAndVouchers. Any other text throws IllegalArgumentException, and a null group throws
     * NullPointerException at the first comparison.
     */
    public  PaymentType getPaymentType() {

	    if ( group.equalsIgnoreCase("credit_cards")) {
		    return PaymentType.CreditCards;
	    } else if ( group.equalsIgnoreCase("fast_transfers")) {
		    return PaymentType.FastTransfers;
	    } else if ( group.equalsIgnoreCase("transfers")) {
		    return PaymentType.Transfers;
	    } else if ( group.equalsIgnoreCase("mobile_transfers")) {
		    return PaymentType.MobileTransfers;
	    } else if ( group.equalsIgnoreCase("purses")) {
		    return PaymentType.PursesAndVouchers;
	    } else if ( group.equalsIgnoreCase("installment")) {
		    return PaymentType.Installment;
	    } else if ( group.equalsIgnoreCase("cash")) {
		    return PaymentType.Cash;
	    } else throw new IllegalArgumentException("State string has invalid value");
    }

    /**
     * Applies the same mapping as getPaymentType() to state instead of group, with the same
     * exceptions for unknown or null text.
     */
    public PaymentType getPaymentState() {
        if ( state.equalsIgnoreCase("credit_cards")) {
            return PaymentType.CreditCards;
        } else if ( state.equalsIgnoreCase("fast_transfers")) {
            return PaymentType.FastTransfers;
        } else if ( state.equalsIgnoreCase("transfers")) {
            return PaymentType.Transfers;
        } else if ( state.equalsIgnoreCase("mobile_transfers")) {
            return PaymentType.MobileTransfers;
        } else if ( state.equalsIgnoreCase("purses")) {
            return PaymentType.PursesAndVouchers;
        } else if ( state.equalsIgnoreCase("installment")) {
            return PaymentType.Installment;
        } else if ( state.equalsIgnoreCase("cash")) {
            return PaymentType.Cash;
        } else throw new IllegalArgumentException("State string has invalid value");
    }


    /**
     * Appends one FormName per entry of form_names without clearing formNames first, so calling it
     * again on the same channel adds the same names a second time.
     */
    public void  listallForms() {
        for (String form_name : form_names) {
            formNames.add(new FormName(form_name));
        }
    }

    public String getWarranty_amount() {
        return warranty_amount;
    }

    public void setWarranty_amount(String warranty_amount) {
        this.warranty_amount = warranty_amount;
    }

    public String getWarranty_currency() {
        return warranty_currency;
    }

    public void setWarranty_currency(String warranty_currency) {
        this.warranty_currency = warranty_currency;
    }

    public String getWarranty_money() {
        return warranty_money;
    }

    public void setWarranty_money(String warranty_money) {
        this.warranty_money = warranty_money;
    }

    public int getId() {
        return id;
    }

    /**
     * Decimal text of id, e.g. 73 becomes "73".
     */
    public String get_channel_string_id() {
	    return Integer.toString(this.id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public  Collection<FormName> getFormNames() {
        return formNames;
    }

    public void setFormNames( Collection<FormName> formNames) {
        this.formNames = formNames;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getIs_disable() {
        return is_disable;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; null, "1" or "yes" all give
     * false.
     */
    public boolean isDisable() {
        return Boolean.parseBoolean(this.is_disable);
    }

    /**
     * Same parsing as isDisable(), applied to is_not_online.
     */
    public boolean is_not_online() {
        return Boolean.parseBoolean(this.is_not_online);
    }

    public void setIs_disable(String is_disable) {
        this.is_disable = is_disable;
    }

    public String getDisable_message() {
        return disable_message;
    }

    public void setDisable_message(String disable_message) {
        this.disable_message = disable_message;
    }

    public String getIs_not_online() {
        return is_not_online;
    }

    public void setIs_not_online(String is_not_online) {
        this.is_not_online = is_not_online;
    }

    public String getNot_online_message() {
        return not_online_message;
    }

    public void setNot_online_message(String not_online_message) {
        this.not_online_message = not_online_message;
    }

    public Boolean getWarranty_available() {
        return warranty_available;
    }

    public void setWarranty_available(Boolean warranty_available) {
        this.warranty_available = warranty_available;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDisabled_message() {
        return disabled_message;
    }

    public void setDisabled_message(String disabled_message) {
        this.disabled_message = disabled_message;
    }

    public boolean isIs_offline() {
        return is_offline;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Stores a value that getPaymentType() does not consult; it only shows up in toString().
     */
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

	public  List<Sender> getValidation_fields() {
        return validation_fields;
    }

    public void setValidation_fields( List<Sender> validation_fields) {
        this.validation_fields = validation_fields;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getChannelLanguage() {
        return channelLanguage;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    /**
     * Lists every field except form_names and channelLanguage; formNames and validation_fields are
     * rendered through their own toString.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "dbId=" + dbId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", group_name='" + group_name + '\'' +
                ", short_name='" + short_name + '\'' +
                ", is_disable='" + is_disable + '\'' +
                ", disable_message='" + disable_message + '\'' +
                ", is_not_online='" + is_not_online + '\'' +
                ", not_online_message='" + not_online_message + '\'' +
                ", warranty_available=" + warranty_available +
                ", warranty_amount='" + warranty_amount + '\'' +
                ", warranty_currency='" + warranty_currency + '\'' +
                ", warranty_money='" + warranty_money + '\'' +
                ", formNames=" + formNames +
                ", state='" + state + '\'' +
                ", disabled_message='" + disabled_message + '\'' +
                ", is_offline=" + is_offline +
                ", group='" + group + '\'' +
                ", paymentType=" + paymentType +
                ", validation_fields=" + validation_fields +
                '}';
    }
}
