/*
 * Holds the state of one payment session: amount, currency, description, recipient and sender
 * details, the available channels and countries, the chosen channel, and the Android contexts and
 * activity classes used to move between screens. Most members are bare fields with accessors and
 * no checks. The setChannel overloads are the selection path: they find or take a Channel, call
 * its listallForms so its formNames collection is filled, and record it as last_selected_channel,
 * which both getLastSelectedChannel and getLast_selected_channel return. Sender details start null
 * and need setSenderInformation before addSenderInformation has any effect.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.model.Json.Form;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentDetails;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentInstructionResult;
import pl.syvelia.paymentsmobile.dotpay.view.CreditCardView;

public class PaymentModel {

	public Boolean IsValid;

	/**
	 * Candidate channels scanned by the id-based setChannel overloads; replacing the list with
	 * setChannels changes what those lookups can find.
	 */
	public List<Channel> Channels = new ArrayList<>();

	public List<Country> countries = new ArrayList<>();

	/**
	 * Starts null; addSenderInformation drops entries until setSenderInformation has installed a
	 * map.
	 */
	public Map<String, String> SenderInformation;

	private CreditCardView.OneClickState oneClickState;

	private String credit_card_customer_id;

	private boolean this_same_card_payment;

	private boolean isNextPaymentDone;

	private Context channelContext;

	/**
	 * Backs both getChannelClass/setChannelClass and getChannelActivity/setChannelActivity, so
	 * either pair reads and writes the same value.
	 */
	private Class<?> channelActivity;

	private Context historyContext;

	private Class<?> historyActivity;


	public Map<String, String> additionalInformation;

	public String RecipientLatName;
	public String RecipientEmail;

	public boolean isNextPaymentDone() {
		return isNextPaymentDone;
	}

	public void setIsNextPaymentDone(boolean isNextPaymentDone) {
		this.isNextPaymentDone = isNextPaymentDone;
	}

	public Context getChannelContext() {
		return channelContext;
	}

	public void setChannelContext(Context channelContext) {
		this.channelContext = channelContext;
	}

	public Class<?> getChannelClass() {
		return channelActivity;
	}

	public void setChannelClass(Class<?> channelActivity) {
		this.channelActivity = channelActivity;
	}

	public Class<?> getHistoryClass() {
		return historyActivity;
	}

	public void setHistoryClass(Class<?>  historyActivity) {
		this.historyActivity = historyActivity;
	}

	public Context getHistoryContext() {
		return historyContext;
	}

	public void setHistoryContext(Context historyContext) {
		this.historyContext = historyContext;
	}

	public Class<?> getChannelActivity() {
		return channelActivity;
	}

	public void setChannelActivity(Class<?> channelActivity) {
		this.channelActivity = channelActivity;
	}

	public CreditCardView.OneClickState getOneClickState() {
		return oneClickState;
	}

	public void setOneClickState(CreditCardView.OneClickState oneClickState) {
		this.oneClickState = oneClickState;
	}

	public boolean isThis_same_card_payment() {
		return this_same_card_payment;
	}

	public void setThis_same_card_payment(boolean this_same_card_payment) {
		this.this_same_card_payment = this_same_card_payment;
	}

	public String getCredit_card_customer_id() {
		return credit_card_customer_id;
	}

	public void setCredit_card_customer_id(String credit_card_customer_id) {
		this.credit_card_customer_id = credit_card_customer_id;
	}



	public String getRecipientLatName() {
		return RecipientLatName;
	}

	public void setRecipientLatName(String recipientLatName) {
		RecipientLatName = recipientLatName;
	}

	public String getRecipientEmail() {
		return RecipientEmail;
	}

	public void setRecipientEmail(String recipientEmail) {
		RecipientEmail = recipientEmail;
	}

	public Boolean getIsValid() {
		return IsValid;
	}

	public void setIsValid(Boolean isValid) {
		IsValid = isValid;
	}

	public List<Channel> getChannels() {
		return Channels;
	}

	public void setChannels(List<Channel> channels) {
		Channels = channels;
	}

	/**
	 * Ignores null, leaving the previous selection in place. Otherwise fills the channel's
	 * formNames from its form_names before recording it; the channel need not be one of Channels.
	 */
	public void setChannel(Channel channel)
	{
		if(channel != null) {
			channel.listallForms();
			this.last_selected_channel = channel;
		}
	}

	/**
	 * Scans all of Channels without stopping at a match, so if two channels share the id, both get
	 * listallForms and the later one ends up selected. With no match the previous selection stays,
	 * and selected_channel_id is left unchanged either way.
	 */
	public void setChannel(int channel_id)
	{
		for (Channel channel : Channels) {
			if (channel.getId() == channel_id){
				channel.listallForms();
				this.last_selected_channel = channel;
			}
		}
	}

	/**
	 * Same scan as setChannel(int), also setting the language on each matching channel, e.g.
	 * ("pl", 73) selects channel 73 and tags it with "pl".
	 */
	public void setChannel(String language ,int  channel_id)
	{
		for (Channel channel : Channels) {
			if (channel.getId() == channel_id){
				channel.listallForms();
				this.last_selected_channel = channel;
				channel.setChannelLanguage(language);
			}
		}
	}

	public Channel getLastSelectedChannel()
	{
		return last_selected_channel;
	}

	public List<Country> getCountries() {
		return countries;
	}

	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}

	public Map<String, String> getSenderInformation() {
		return SenderInformation;
	}

	/**
	 * Null is replaced by a new empty HashMap, so after this call the field is non-null and
	 * addSenderInformation stores its entries.
	 */
	public void setSenderInformation(Map<String, String> senderInformation) {
		if (senderInformation == null)
		    SenderInformation = new HashMap<>();
		else
			SenderInformation = senderInformation;
	}

	/**
	 * Does nothing while SenderInformation is null; a repeated key overwrites the earlier value.
	 */
	public void addSenderInformation(String key, String value) {
		if(SenderInformation != null) SenderInformation.put(key, value);
	}

	public Map<String, String> getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(Map<String, String> additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public Collection<Form> getForms() {
		return forms;
	}

	public void setForms(Collection<Form> forms) {
		this.forms = forms;
	}

	public PaymentDetails getPaymentDetails()
	{
		return paymentDetails;
	}

	public void setPaymentDetails(PaymentDetails  paymentdetails)
	{
		this.paymentDetails = paymentdetails;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * Uses Double.toString, e.g. 12.5 gives "12.5", 10 gives "10.0" and 10000000 gives "1.0E7", so
	 * callers get no fixed number of decimals.
	 */
	public String getStringAmount() { return Double.toString(getAmount()); }

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getRecipientName() {
		return RecipientName;
	}

	public void setRecipientName(String recipientName) {
		RecipientName = recipientName;
	}

	public String getRecipientId() {
		return RecipientId;
	}

	public void setRecipientId(String recipientId) {
		RecipientId = recipientId;
	}

	public String getControl() {
		return Control;
	}

	public void setControl(String control) {
		Control = control;
	}

	public String getUrlc() {
		return Urlc;
	}

	public void setUrlc(String urlc) {
		Urlc = urlc;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getVoucherNumb() {
		return voucherNumb;
	}

	public void setVoucherNumb(String voucherNumb) {
		this.voucherNumb = voucherNumb;
	}

	public String getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(String voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getBuildingNum() {
		return buildingNum;
	}

	public void setBuildingNum(String buildingNum) {
		this.buildingNum = buildingNum;
	}

	public String getFlatNum() {
		return flatNum;
	}

	public void setFlatNum(String flatNum) {
		this.flatNum = flatNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public PaymentInstructionResult getPaymentInstructionResult() {
		return paymentInstructionResult;
	}

	public void setPaymentInstructionResult(PaymentInstructionResult paymentInstructionResult) {
		this.paymentInstructionResult = paymentInstructionResult;
	}

	public int getSelected_channel_id() {
		return selected_channel_id;
	}

	public void setSelected_channel_id(int selected_channel_id) {
		this.selected_channel_id = selected_channel_id;
	}

	public Channel getLast_selected_channel() {
		return last_selected_channel;
	}

	/**
	 * Stores the channel directly, unlike setChannel(Channel), which also calls listallForms and
	 * ignores null.
	 */
	public void setLast_selected_channel(Channel last_selected_channel) {
		this.last_selected_channel = last_selected_channel;
	}

	/**
	 * Public payment fields that are also reachable through the accessors above, so direct
	 * assignment and the setters have the same effect.
	 */
	public String Description;

	public double Amount;

	public String Currency;

	/**
	 * Separate from last_selected_channel; none of the setChannel overloads update it.
	 */
	public int selected_channel_id;

	public String RecipientName;

	public String RecipientId;

	public String Control;

	public String Urlc;

	private long dbId;

	private String phone;
	private String street;
	private String buildingNum;
	private String flatNum;
	private String city;
	private String postalCode;
	private String country;
	private String voucherNumb;
	private String voucherValue;

	/**
	 * Starts as an empty list, but setForms may replace it with null.
	 */
	private Collection<Form> forms = new ArrayList<>();

	private PaymentInstructionResult paymentInstructionResult;

	private PaymentDetails paymentDetails;

	private String language;

	private Channel last_selected_channel;

	/**
	 * Leaves out the contexts, activity classes, oneClickState, additionalInformation,
	 * credit_card_customer_id and the two boolean flags; Channels and last_selected_channel expand
	 * through Channel.toString.
	 */
	@Override
	public String toString() {
		return "PaymentModel{" +
				"IsValid=" + IsValid +
				", Channels=" + Channels +
				", countries=" + countries +
				", SenderInformation=" + SenderInformation +
				", forms=" + forms +
				", paymentInstructionResult=" + paymentInstructionResult +
				", Description='" + Description + '\'' +
				", Amount=" + Amount +
				", Currency='" + Currency + '\'' +
				", selected_channel_id=" + selected_channel_id +
				", RecipientName='" + RecipientName + '\'' +
				", RecipientLatName='" + RecipientLatName + '\'' +
				", RecipientEmail='" + RecipientEmail + '\'' +
				", RecipientId='" + RecipientId + '\'' +
				", Control='" + Control + '\'' +
				", Urlc='" + Urlc + '\'' +
				", dbId=" + dbId +
				", phone='" + phone + '\'' +
				", street='" + street + '\'' +
				", buildingNum='" + buildingNum + '\'' +
				", flatNum='" + flatNum + '\'' +
				", city='" + city + '\'' +
				", postalCode='" + postalCode + '\'' +
				", country='" + country + '\'' +
				", voucherNumb='" + voucherNumb + '\'' +
				", voucherValue='" + voucherValue + '\'' +
				", paymentDetails=" + paymentDetails +
				", language='" + language + '\'' +
				", last_selected_channel=" + last_selected_channel +
				'}';
	}
}
