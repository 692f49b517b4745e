/*
 * A form view for a phone number and a postal address with a country picker: it inflates its
 * layout, copies sender data from a PaymentModel into the inputs, and validates them on demand.
 * Callers configure it through setters for per-field required flags, regexes, maximum lengths and
 * labels, then call isAllRequiredData, which marks each failing input with an error and focuses
 * it. Country handling needs setCountrySelected and setCountryDefault to be called before
 * setSpinner. After that, each spinner pick switches the postal code between a Polish mode, which
 * is regex-checked and limited to six characters, and a foreign mode limited to twenty, and it
 * also changes whether the postal code is required.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.OnSelectedCountryListener;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Choice;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Field;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentsDetails;

public class PhoneAddressFormView extends RelativeLayout {

    /**
     * Country value that is compared case-insensitively with the picked choice to decide whether
     * to enter Polish postal code mode.
     */
    private static String POLAND = "POL";

    /**
     * Maximum postal code lengths applied by the country selection: 6 for Poland, 20 for any other
     * country.
     */
    private static int MAX_POLISH_POSTAL_CODE_LENGTH = 6;
    private static int MAX_FOREIGN_POSTAL_CODE_LENGTH = 20;
    /**
     * Values for currentCountryPostCode; only the Polish value makes isPostCodeValidate apply the
     * regex.
     */
    private static int POLISH_POSTAL_CODE = 1;
    private static int FOREIGN_POSTAL_CODE = 0;

    private List<Choice> choices;

    EditText phoneEv;
    EditText streetEv;
    EditText bdgNumEv;
    EditText apartmentNumEv;
    EditText cityEv;
    EditText postalCodeEv;

    String country;

    TextView phoneTv;
    TextView streetTv;
    TextView buildingNoTv;
    TextView flatTv;
    TextView postCodeTv;
    TextView cityTv;

    Spinner spinner;

    TextView phoneErrorTv;
    TextView streetErrorTv;
    TextView bdgErrorTv;
    TextView localErrorTv;
    TextView cityErrorTv;
    TextView postalErrorTv;

    /**
     * All flags start false, so an input whose flag is never set passes validation whatever it
     * holds.
     */
    boolean isPhoneRequired;
    boolean isStreetRequired;
    boolean isBuildingNumRequired;
    boolean isFlatRequired;
    boolean isCityRequired;
    boolean isPostalCodeRequired;
    boolean isCountryRequired;

    String phone = "";
    String street = "";
    String buildingNum = "";
    String flatNum = "";
    String city = "";
    String postalCode = "";
    /**
     * Patterns used with String.matches, which must match the whole text: with "[0-9]+", "12"
     * passes but "12a" fails.
     */
    String phoneRegex = "";

    String streetRegex = "";
    String buildingNumRegex = "";
    String flatNumRegex = "";
    String cityRegex = "";
    String postalCodeRegex = "";

    TextView countryTv;
    String countryRegex = "";

    /**
     * Set by the spinner listener on each pick and returned by getSelectedCountry.
     */
    private Choice selectedCountry;
    /**
     * Value of the choice that setSpinner moves to the top, compared ignoring case; a non-Polish
     * pick clears it.
     */
    private String countryDefault;
    /**
     * Starts in foreign mode, so until Poland is picked a required postal code only has to be
     * non-empty.
     */
    private int currentCountryPostCode = FOREIGN_POSTAL_CODE;
    /**
     * setSpinner does anything only when this equals "select", ignoring case; null or any other
     * value leaves the spinner untouched.
     */
    private String countrySelected;


    private OnCustomEventListener onCustomEventListener;



    public PhoneAddressFormView(Context context) {
        super(context);
    }

    public PhoneAddressFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepareView(context, attrs);
    }


    public PhoneAddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareView(context, attrs);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view;
     * setUpView must follow the inflate, or its lookups find nothing.
     */
    private void prepareView(Context ctx, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_phone_address_view, this, true);
        setUpView();
    }

    /**
     * Binds the label, input and spinner references by id; every other method reads these, so each
     * id has to exist in the inflated layout.
     */
    private void setUpView() {
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        streetTv = (TextView) findViewById(R.id.streetTv);
        buildingNoTv = (TextView) findViewById(R.id.bdgTv);
        flatTv = (TextView) findViewById(R.id.flatTv);
        postCodeTv = (TextView) findViewById(R.id.postCodeTv);
        countryTv = (TextView) findViewById(R.id.countryTv);

        phoneEv = (EditText) findViewById(R.id.phoneEv);
        streetEv = (EditText) findViewById(R.id.streetEv);
        bdgNumEv = (EditText) findViewById(R.id.bdgEv);
        apartmentNumEv = (EditText) findViewById(R.id.localEv);
        cityTv = (TextView) findViewById(R.id.cityTv);
        cityEv = (EditText) findViewById(R.id.cityEv);
        postalCodeEv = (EditText) findViewById(R.id.postCodeLEv);

        spinner = (Spinner) findViewById(R.id.country_spinner);

    }

    /**
     * Copies sender information into the fields by case-insensitive key: phone, street, street_n1
     * for the building, street_n2 for the flat, city and postcode. The caret is placed after the
     * inserted text. A null map leaves every field unchanged, and a field is set only when its
     * value is non-null.
     */
    public void setViewData(PaymentModel model){
        // Each entry is tested against every key, so keys differing only in case, such as "Phone"
        // and "PHONE", both apply and the one iterated last stays in the input.
        Map<String, String> senderInformation = model.getSenderInformation();
        if (senderInformation != null) {
            for (Map.Entry<String, String> entry : senderInformation.entrySet()) {
                if (entry.getValue() != null && entry.getKey().equalsIgnoreCase("phone")) {
                    phoneEv.setText(entry.getValue());
                    phoneEv.setSelection(entry.getValue().length());
                }
                if (entry.getValue() != null && entry.getKey() != null && entry.getKey().equalsIgnoreCase("street")) {
                    streetEv.setText(entry.getValue());
                    streetEv.setSelection(entry.getValue().length());
                }
                if (entry.getValue() != null && entry.getKey() != null && entry.getKey().equalsIgnoreCase("street_n1")) {
                    bdgNumEv.setText(entry.getValue());
                    bdgNumEv.setSelection(entry.getValue().length());

                }
                if (entry.getValue() != null && entry.getKey() != null && entry.getKey().equalsIgnoreCase("street_n2")) {
                    apartmentNumEv.setText(entry.getValue());
                    apartmentNumEv.setSelection(entry.getValue().length());
                }
                if (entry.getValue() != null && entry.getKey() != null && entry.getKey().equalsIgnoreCase("city")) {
                    cityEv.setText(entry.getValue());
                    cityEv.setSelection(entry.getValue().length());
                }
                if (entry.getValue() != null && entry.getKey() != null && entry.getKey().equalsIgnoreCase("postcode")) {
                    postalCodeEv.setText(entry.getValue());
                    postalCodeEv.setSelection(entry.getValue().length());
                }
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("country")) {
                }
            }
        }
    }

    /**
     * Runs every validator rather than stopping at the first failure, so all invalid inputs get an
     * error at once; since each failure requests focus, the last failing input in this order,
     * phone through postal code, ends up focused. Returns true only when all six pass.
     */
    public boolean isAllRequiredData() {

        boolean isRequired = true;

        boolean isPhone = isInputValidate(phoneEv, phoneRegex, isPhoneRequired);
        if(!isPhone) isRequired = false;

        boolean isStreet = isInputValidate(streetEv, streetRegex, isStreetRequired);
        if(!isStreet) isRequired = false;

        boolean isBuildingNo = isInputValidate(bdgNumEv, buildingNumRegex, isBuildingNumRequired);
        if(!isBuildingNo) isRequired = false;

        boolean isApartmentNo = isInputValidate(apartmentNumEv, flatNumRegex, isFlatRequired);
        if(!isApartmentNo) isRequired = false;

        boolean isCity = isInputValidate(cityEv, cityRegex, isCityRequired);
        if(!isCity) isRequired = false;

        boolean isPostCode = isPostCodeValidate(postalCodeEv, postalCodeRegex, isPostalCodeRequired);
        if(!isPostCode) isRequired = false;


        return isRequired;
    }

        /**
         * Clears the previous error first, so an input that now passes loses its old mark. A field
         * that is not required passes without any check, even when its text breaks the regex; a
         * required one must be non-empty and match the whole regex.
         */
        private boolean isInputValidate(EditText sourceEditText, String regex, boolean isRequired) {
        String enteredText;
        sourceEditText.setError(null);
        boolean isSuccessful = false;

        enteredText = sourceEditText.getText().toString();
        if(isRequired == true) {
            if ((!enteredText.equalsIgnoreCase("") )) {
                if ((enteredText.matches(regex))) {
                        isSuccessful = true;
                } else {
                    sourceEditText.setError(getContext().getString(R.string.dpsdk_error_text));
                    showSoftKeyboard(sourceEditText);
                }
            } else {
                sourceEditText.setError(getContext().getString(R.string.dpsdk_error_text));
                showSoftKeyboard(sourceEditText);
            }
        } else {
            isSuccessful = true;
        }
        return isSuccessful;
    }
    /**
     * Focus is requested before asking the input method to show, so the keyboard opens for this
     * input; SHOW_IMPLICIT marks it as an implicit request.
     */
    private void showSoftKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Same rules as isInputValidate, except that the regex is applied only in Polish mode: with a
     * foreign country picked, any non-empty text passes when the field is required.
     */
    private boolean isPostCodeValidate(EditText sourceEditText, String regex, boolean isRequired) {
        String enteredText;
        sourceEditText.setError(null);
        boolean isSuccessful = false;
        enteredText = sourceEditText.getText().toString();
        if (isRequired == true) {
            if (!enteredText.equalsIgnoreCase("")) {
                // only Polish postal codes are checked against the regex
                if (currentCountryPostCode == POLISH_POSTAL_CODE){
                    if ((enteredText.matches(regex))) {
                        isSuccessful = true;
                    } else {
                        sourceEditText.setError(getContext().getString(R.string.dpsdk_error_text));
                        showSoftKeyboard(sourceEditText);
                    }
                } else {
                    isSuccessful = true;
                }
            } else {

                sourceEditText.setError(getContext().getString(R.string.dpsdk_error_text));


                showSoftKeyboard(sourceEditText);

            }
        }else {
            isSuccessful = true;
        }
        return isSuccessful;

    }

    /**
     * Builds the spinner list from choices, moving the one whose value equals countryDefault
     * (ignoring case) to position 0 and keeping the rest in order: with choices DEU, POL, CZE and
     * default "pol" the list is POL, DEU, CZE. If several choices match, only the last one is
     * kept; if none match, or countryDefault is null, the order is unchanged. A default of POL
     * also makes the postal code required.
     */
    public void setSpinner(List<Choice> choices) {
        List<Choice> listOfChoices = new ArrayList<Choice>();
        Choice choice = null;
        if(countrySelected != null && countrySelected.equalsIgnoreCase("select")) {
            for(Choice cho : choices) {

                if(!cho.getValue().equalsIgnoreCase(countryDefault)) {
                    listOfChoices.add(cho);

                } else {
                    choice = cho;
                }
            }
            // the default country goes to the top of the list
            if (choice != null) {
                if (choice.getValue().equalsIgnoreCase("POL")) {
                    isPostalCodeRequired = true;
                }
                listOfChoices.add(0, choice);
            }

            this.choices = choices;
            ArrayAdapter countrySpinnerAdapter = new ArrayAdapter
                    (getContext(), android.R.layout.simple_spinner_dropdown_item,listOfChoices);
            spinner.setAdapter(countrySpinnerAdapter);
            countrySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(countrySpinnerAdapter);
            // The listener gets the reordered list, so spinner positions index the same entries
            // the adapter shows.
            setSpinnerListener(listOfChoices);

        }

    }

    private void setSpinnerListener(final List<Choice> listOfChoices) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Runs on each spinner selection; the picked value is also what getCountry
                // returns.
                selectedCountry = listOfChoices.get(pos);
                country = selectedCountry.getValue();
                // Poland: each field of the choice passes its regex on, which sets postalCodeRegex
                // and a six-character limit, and sets the required flag from its required string,
                // where Boolean.parseBoolean gives true only for "true" in any case. With several
                // fields the last one wins, and a choice with no fields leaves the mode, regex and
                // flag as they were.
                if(country.equalsIgnoreCase(POLAND)) {
                    for (Field field : selectedCountry.getFields()) {
                        field.getRegex();
                        onSelectCountryListener.onSelectCountry(field.getRegex());
                        setPostalCodeRequired(Boolean.parseBoolean(field.getRequired()));
                        currentCountryPostCode = POLISH_POSTAL_CODE;
                    }
                } else {
                    setPostalCodeRequired(false);
                    countryDefault = "";
                    currentCountryPostCode = FOREIGN_POSTAL_CODE;

                    setPostCodeMaxLen(MAX_FOREIGN_POSTAL_CODE_LENGTH);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Internal callback for a Polish pick: it stores the regex that isPostCodeValidate uses and
     * caps the postal code at six characters.
     */
    OnSelectedCountryListener onSelectCountryListener = new OnSelectedCountryListener() {
        @Override
        public void onSelectCountry(String selectedCountryRegex) {
            setRegex(selectedCountryRegex);
            setPostCodeMaxLen(MAX_POLISH_POSTAL_CODE_LENGTH);
        }
    };

    /**
     * Replaces the input's whole filter array with one length filter, so any filter set earlier,
     * such as one from the layout, is dropped; the other max-length setters work the same way.
     */
    public void setPhoneMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        phoneEv.setFilters(fArray);
    }

    public void setStreetMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        streetEv.setFilters(fArray);
    }

    public void setBuildingMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        bdgNumEv.setFilters(fArray);
    }

    public void setFlatMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        apartmentNumEv.setFilters(fArray);
    }

    /**
     * A later country pick calls this again, with 6 for Poland or 20 otherwise, and overrides the
     * length set here.
     */
    public void setPostCodeMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
                postalCodeEv.setFilters(fArray);
    }

    public void setCityMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
                cityEv.setFilters(fArray);
    }


    public String getCountryDefault() {
        return countryDefault;
    }

    public void setCountryDefault(String countryDefault) {
        this.countryDefault = countryDefault;
    }

    public Choice getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(Choice selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Called only by the country selection; it writes the same field as setPostalCodeRegex.
     */
    private void setRegex(String postalCodeRegex) {
        this.postalCodeRegex = postalCodeRegex;
    }


    public String getCountrySelected() {
        return countrySelected;
    }

    public void setCountrySelected(String countrySelected) {
        this.countrySelected = countrySelected;
    }

    /**
     * Reads the input's live text rather than the phone string, so it reflects edits made after
     * setPhone.
     */
    public String getPhone() {
        return phoneEv.getText().toString();
    }

    public String getStreet() {
        return streetEv.getText().toString();
    }

    public String getBuildingNum() {
        return bdgNumEv.getText().toString();
    }

    public String getFlatNum() {
        return apartmentNumEv.getText().toString();
    }

    public String getCity() {
        return cityEv.getText().toString();
    }

    public String getPostalCode() {
        return postalCodeEv.getText().toString();
    }

    /**
     * Value of the last spinner pick, or whatever setCountry stored later; null until either
     * happens.
     */
    public String getCountry() {
        return country;
    }

    public boolean isPhoneRequired() {
        return isPhoneRequired;
    }

    public void setPhoneRequired(boolean isPhoneRequired) {
        this.isPhoneRequired = isPhoneRequired;
    }

    public boolean isStreetRequired() {
        return isStreetRequired;
    }

    public void setStreetRequired(boolean isStreetRequired) {
        this.isStreetRequired = isStreetRequired;
    }

    public boolean isBuildingNumRequired() {
        return isBuildingNumRequired;
    }

    public void setBuildingNumRequired(boolean isBuildingNumRequired) {
        this.isBuildingNumRequired = isBuildingNumRequired;
    }

    public boolean isFlatRequired() {
        return isFlatRequired;
    }

    public void setFlatRequired(boolean isFlatRequired) {
        this.isFlatRequired = isFlatRequired;
    }

    public boolean isCityRequired() {
        return isCityRequired;
    }

    public void setCityRequired(boolean isCityRequired) {
        this.isCityRequired = isCityRequired;
    }

    public boolean isPostalCodeRequired() {
        return isPostalCodeRequired;
    }

    /**
     * Country selection also writes this flag, so a value set here lasts only until the next pick.
     */
    public void setPostalCodeRequired(boolean isPostalCodeRequired) {
        this.isPostalCodeRequired = isPostalCodeRequired;
    }

    public void setPostalCodeKeyboardDone(){
        postalCodeEv.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }



    public boolean isCountryRequired() {
        return isCountryRequired;
    }

    public void setCountryRequired(boolean isCountryRequired) {
        this.isCountryRequired = isCountryRequired;
    }


    /**
     * Updates both the stored string and the visible input.
     */
    public void setStreet(String street) {
        this.street = street;
        streetEv.setText(street);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        phoneEv.setText(phone);
    }

    public void setCity(String city) {
        this.city = city;
        cityEv.setText(city);
    }

    public void setCountry(String country) {
        this.country = country;
    }



    public TextView getPhoneTv() {
        return phoneTv;
    }

    /**
     * Replaces only the reference; the inflated label stays on screen, and setPhoneTv(String) then
     * writes to the new one.
     */
    public void setPhoneTv(TextView phoneTv) {
        this.phoneTv = phoneTv;
    }

    public void setPhoneTv(String text) {
        this.phoneTv.setText(text);
    }

    public void setStreetTv(String text) {
        this.streetTv.setText(text);
    }

    public void setBuildingNoTv(String text) {
        this.buildingNoTv.setText(text);
    }

    public void setFlatTv(String text) {
        this.flatTv.setText(text);
    }

    public void setPostCodeTv(String text) {
        this.postCodeTv.setText(text);
    }

    public void setCityTv(String text) {
        this.cityTv.setText(text);
    }

    public void setStreetRegex(String streetRegex) {
        this.streetRegex = streetRegex;
    }

    public void setBuildingNumRegex(String buildingNumRegex) {
        this.buildingNumRegex = buildingNumRegex;
    }

    public TextView getCountryTv() {
        return countryTv;
    }

    public void setCountryTv(String text) {
        this.countryTv.setText(text);
    }

    public void setFlatNumRegex(String flatNumRegex) {
        this.flatNumRegex = flatNumRegex;
    }

    public void setCityRegex(String cityRegex) {
        this.cityRegex = cityRegex;
    }

    /**
     * A Polish pick in the spinner overwrites this with the regex from the chosen country's
     * fields.
     */
    public void setPostalCodeRegex(String postalCodeRegex) {
        this.postalCodeRegex = postalCodeRegex;
    }

    public void setPhoneRegex(String phoneRegex) {
        this.phoneRegex = phoneRegex;
    }



    public interface OnCustomEventListener {
        public abstract void onEvent(PaymentsDetails paymentsDetails);
    }


}
