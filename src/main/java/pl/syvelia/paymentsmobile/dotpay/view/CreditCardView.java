/*
 * Builds a card payment form as a custom layout. It inflates its child views, finds them once in
 * setUpView, and then switches between entering a new card and paying again with a saved card. The
 * pay-again checkbox drives that switch through onCheckedChangeListener, which hides or shows the
 * number, expiry, brand and CVV rows and the two store-data rows. setCardStoredData fills the
 * saved-card row from the preferences manager and ticks that checkbox. Expiry month, year and
 * brand come from spinners whose listeners copy the chosen Choice value into string fields, and
 * isAllRequiredData checks those strings and the two EditTexts against the regexes and required
 * flags that callers set beforehand. The card-store and CVV-store checkboxes are linked so the CVV
 * box is usable only while the card box is ticked, and isCreditCardStore and isStoreCvv report the
 * two boxes as "1" or "0".
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.NothingSelectedSpinnerAdapter;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Brand;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Choice;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.utils.CardNumberTextWatcher;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class CreditCardView extends RelativeLayout {

    /**
     * Inserts a space after each group of four characters while the user types, so "12345" becomes
     * "1234 5". It edits the Editable in place and keeps no state between calls except the lock.
     */
    public static class CreditCardNumberFormattingTextWatcher implements TextWatcher {
        /**
         * Set while afterTextChanged edits the text. Editable.insert notifies the watchers again
         * before it returns, and that nested call sees lock and returns at once instead of
         * recursing.
         */
        private boolean lock;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text longer than 16 characters is left as typed. With three separators in place, 16
            // characters hold 13 digits, so once the text passes that length, formatting stops and
            // groups already spaced stay as they are.
            if (lock || editable.length() > 16) {
                return;
            }
            lock = true;
            // Separators belong at indexes 4, 9 and 14, because each group of four plus its space
            // takes five characters. Trace "123456789": index 4 is '5', so a space goes in, giving
            // "1234 56789". Index 9 is then '9', so another goes in, giving "1234 5678 9". The
            // loop ends because 14 is past the length of 11.
            for (int i = 4; i < editable.length(); i += 5) {
                if (editable.toString().charAt(i) != ' ') {
                    // The loop re-reads the length on each pass, so characters pushed right by
                    // this insert are still checked. Deleting a separator is undone at once,
                    // because the gap at that index is found and refilled in the same callback.
                    editable.insert(i, " ");
                }
            }
            // Released only after the loop, so the loop's own inserts never start a second
            // formatting pass.
            lock = false;
        }
    }

    TextView credit_card_numberTv;
    TextView credit_card_expiration_date_monthTv;
    TextView credit_card_expiration_date_yearTv;
    TextView credit_card_security_codeTv;
    TextView credit_card_brandTv;
    TextView credit_card_view_card_store_info_tv;
    TextView credit_card_view_card_store_cvv_info_tv;
    EditText credit_card_numberEv;
    EditText credit_card_security_codeEv;
    Spinner credit_card_expiration_date_monthSpinner;
    Spinner credit_card_expiration_date_yearSpinner;
    Spinner credit_card_brandSpinner;
    CheckBox credit_card_store_check_box;
    CheckBox credit_card_store_cvv_code_check_box;
    /**
     * Patterns for the number and CVV EditTexts, applied by isAllRequiredData through
     * isInputValidate. String.matches needs the whole text of the field to match.
     */
    String credit_card_numberRegex = "";
    String credit_card_security_codeRegex = "";

    String credit_card_number = "";
    String credit_card_security_code = "";
    /**
     * Filled by the month, year and brand listeners from getOn*SelectedListener, which store the
     * chosen Choice value. isAllRequiredData validates these strings rather than asking the
     * spinners.
     */
    String credit_card_expiration_date_month = "";
    String credit_card_expiration_date_year = "";
    String credit_card_brand = "";
    /**
     * CVV kept for the saved card, set by setCardStoredData or its setter. When it is non-null and
     * non-empty, ticking pay-again can hide the CVV field entirely, depending on the one-click CVV
     * setting.
     */
    private String creditStoreSecurityCode;

    int storeCreditCardDefault;
    int storeCVVDefault;


    LinearLayout credit_card_brand_img_linear;
    ImageView card_brand_img;

    TextView iconTv;

    LinearLayout credit_card_number_linear;
    LinearLayout credit_card_expiration_date_month_linear;
    LinearLayout credit_card_expiration_date_year_linear;
    LinearLayout credit_card_brand_linear;
    LinearLayout credit_card_security_code_linear;
    LinearLayout credit_card_store_cvv_checkbox_linear;
    LinearLayout credit_card_store_check_box_linear;

    LinearLayout credit_card_view_card_check_box_linear;


    RelativeLayout credit_card_store_check_box_relative;
    RelativeLayout credit_card_store_security_code_relative;

    LinearLayout credit_card_view_card_brand_img_card_num_linear;

    TextView credit_card_view_img_card_num;

    ImageView credit_card_view_card_logo;
    TextView credit_card_view_info_payment_text_tv;
    CheckBox credit_card_view_check_box_pay_again;

    TextView credit_card_view_store_card_data_header;
    TextView credit_card_view_store_cvv_header;

    /**
     * Null until set. isSpinnerInputValidate skips the pattern check for a null regex, so a
     * required spinner then only needs a non-empty value.
     */
    String credit_card_month_codeRegex;

    String credit_card_year_codeRegex;

    String credit_card_brand_Regex;

    boolean isEmailRequired;


    /**
     * Required flags read by isAllRequiredData. Whenever a flag is false, its field passes without
     * any check.
     */
    boolean isCCVRequired;

    boolean isCreditCardNumRequired;

    boolean isYearRequired;
    boolean isMonthRequired;

    boolean isCreditCardStoreRequired;
    boolean isCVVStored;
    boolean isCreditCardStore;
    boolean isCVVStoredRequired;

    boolean isBrandRequired;



    /**
     * This constructor does not call prepareView, so every view field stays null. Methods that use
     * views need one of the other constructors.
     */
    public CreditCardView(Context context) {
        super(context);
    }

    /**
     * Makes storing the CVV depend on storing the card. Unchecking card storage disables and
     * clears the CVV box and greys its label, which then takes no taps. Checking it enables the
     * CVV box and its label and ticks the box by default.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeStoreCardCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                credit_card_store_cvv_code_check_box.setEnabled(false);
                // The CVV box is cleared as well as disabled, so isStoreCvv reports 0 after the
                // card box is unchecked.
                credit_card_store_cvv_code_check_box.setChecked(false);

                // ZMIANA KOLORU
                credit_card_view_card_store_cvv_info_tv.setTextColor(getResources().getColor(R.color.dpsdk_gray));
                credit_card_view_card_store_cvv_info_tv.setClickable(false);

            } else {
                credit_card_store_cvv_code_check_box.setEnabled(true);
                credit_card_store_cvv_code_check_box.setChecked(true);
                // ZMIANA KOLORU
                credit_card_view_card_store_cvv_info_tv.setTextColor(getResources().getColor(R.color.dpsdk_black));
                credit_card_view_card_store_cvv_info_tv.setClickable(true);

            }
        }
    };

    /**
     * Field initializers, including both checkbox listeners, run before this body, so both
     * listeners are non-null when prepareView registers them.
     */
    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareView(context, attrs);
    }

    public CreditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareView(context, attrs);
    }
    /**
     * Switches the form between paying again with the saved card and entering a new one. Ticking
     * the box hides the number, expiry and brand rows and shows the saved-card row; unticking
     * reverses that. setChecked calls this listener only when the state actually changes.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                L.i("CreditCardView.isChecked() ");
                // There are three ticked cases. A stored CVV with one-click CVV storing on hides
                // the CVV field and both store rows. A stored CVV with storing off asks for the
                // CVV again and hides only the CVV-store row. No stored CVV asks for the CVV and
                // hides the card-store row. Any row not named keeps its current visibility.
                if (creditStoreSecurityCode != null && !creditStoreSecurityCode.isEmpty()) {
                    if (PaymentManager.getInstance().isOneClickCVVStoreEnabled()) {
                        hideCvvEditText();
                        hideCardNumberCheckBox();
                        hideCvvCheckBox();
                    } else {
                        showCvvEditText();
                        hideCvvCheckBox();
                    }
                } else {
                    showCvvEditText();
                    hideCardNumberCheckBox();
                }
                hideCardEditMonthYearBrand();
                showBrandImage();

            } else {
                L.i("CreditCardView.is not Checked() ");

                showCardEditMonthYearBrand();
                hideBrandImage();
                if (PaymentManager.getInstance().isOneClickCVVStoreEnabled()) {
                    showCvvCheckBox();
                } else {
                    hideCvvCheckBox();
                }
            }

        }
    };



    private void setViewStyle() {
    }

    /**
     * Inflating with attachToRoot true places the layout's children inside this view, so
     * findViewById in setUpView can reach them. The label click listeners are attached after
     * setUpView because they use fields that method assigns.
     */
    private void prepareView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_credit_card_view, this, true);

        setUpView();

        setOnCreditCardStoreCheckBox(credit_card_view_card_store_info_tv);
        setOnCreditCardCvvStoreBox(credit_card_view_card_store_cvv_info_tv);
    }

    /**
     * Looks up each child once and keeps it in a field, and later visibility and validation code
     * works through these fields. The three spinners are not looked up here; their getters do
     * that.
     */
    private void setUpView() {
        credit_card_numberTv = ((TextView) findViewById(R.id.credit_card_numberTv));
        credit_card_expiration_date_monthTv = ((TextView) findViewById(R.id.credit_card_expiration_date_monthTv));
        credit_card_expiration_date_yearTv = ((TextView) findViewById(R.id.credit_card_expiration_date_yearTv));
        credit_card_security_codeTv = ((TextView) findViewById(R.id.credit_card_security_codeTv));
        credit_card_brandTv = ((TextView) findViewById(R.id.credit_card_brandTv));
        credit_card_view_card_store_info_tv = ((TextView) findViewById(R.id.credit_card_view_card_store_info_tv));
        credit_card_view_card_store_cvv_info_tv = ((TextView) findViewById(R.id.credit_card_view_card_store_cvv_info_tv));

        credit_card_store_check_box = ((CheckBox) findViewById(R.id.credit_card_store_check_box));
        credit_card_store_check_box.setOnCheckedChangeListener(onCheckedChangeStoreCardCheckBoxListener);

        credit_card_store_cvv_code_check_box = ((CheckBox) findViewById(R.id.credit_card_store_cvv_code_check_box));
        credit_card_numberEv = ((EditText) findViewById(R.id.credit_card_numberEv));

        credit_card_numberEv.addTextChangedListener(new CardNumberTextWatcher(credit_card_numberEv));
        credit_card_security_codeEv = ((EditText) findViewById(R.id.credit_card_security_codeEv));

        credit_card_number_linear = ((LinearLayout) findViewById(R.id.credit_card_number_edit_linear));
        credit_card_expiration_date_month_linear = ((LinearLayout) findViewById(R.id.credit_card_expiration_date_month_linear));
        credit_card_expiration_date_year_linear = ((LinearLayout) findViewById(R.id.credit_card_expiration_date_year_linear));
        credit_card_security_code_linear = ((LinearLayout) findViewById(R.id.credit_card_cvv_edit_linear));
        credit_card_brand_linear = ((LinearLayout) findViewById(R.id.credit_card_brand_linear));

        credit_card_store_check_box_linear = ((LinearLayout) findViewById(R.id.credit_card_store_number_checkbox_linear));
        credit_card_view_card_check_box_linear = ((LinearLayout) findViewById(R.id.credit_card_view_card_check_box_linear));

        credit_card_store_cvv_checkbox_linear = ((LinearLayout) findViewById(R.id.credit_card_store_cvv_checkbox_linear));
        credit_card_store_check_box_relative = ((RelativeLayout) findViewById(R.id.credit_card_store_check_box_relative));
        credit_card_store_security_code_relative = ((RelativeLayout) findViewById(R.id.credit_card_store_security_code_relative));

        credit_card_view_check_box_pay_again = (CheckBox) findViewById(R.id.credit_card_view_pay_again_check_box);
        // Registers whatever onCheckedChangeListener holds at this moment. A later
        // setOnCheckedChangeListener changes only the field, not the listener on the box.
        credit_card_view_check_box_pay_again.setOnCheckedChangeListener(onCheckedChangeListener);
        credit_card_view_img_card_num = (TextView) findViewById(R.id.credit_card_view_img_card_num);


        credit_card_view_card_brand_img_card_num_linear = (LinearLayout) findViewById(R.id.credit_card_view_card_brand_img_card_num_linear);
        credit_card_view_card_logo = (ImageView) findViewById(R.id.credit_card_view_card_logo);
        credit_card_view_info_payment_text_tv = (TextView) findViewById(R.id.credit_card_view_info_payment_text_tv);

        credit_card_view_store_card_data_header = (TextView) findViewById(R.id.credit_card_view_store_card_data_header);
        credit_card_view_store_cvv_header = (TextView) findViewById(R.id.credit_card_view_store_cvv_header);
        // Runs from the constructor before any setter, so isBrandRequired is still false and the
        // brand row starts hidden. setBrandRequired later changes the flag but not this
        // visibility.
        if (isBrandRequired) {
            credit_card_brand_linear.setVisibility(VISIBLE);
        } else {
            credit_card_brand_linear.setVisibility(GONE);
        }
    }

    /**
     * Switches the form to the saved card. The code is stored first so that the pay-again
     * listener, fired by setChecked below, already sees it when it decides which CVV rows to show.
     */
    public void setCardStoredData(String securityCode) {
        this.creditStoreSecurityCode = securityCode;
        // Reads the saved card from the preferences manager. Its masked number fills the payment
        // text, and its brand logo is loaded further down.
        Credit_card_info cardInfo = AppSDK.getInstance().getPreferencesManager().getCreditCardInfo();
        credit_card_view_info_payment_text_tv.setText(cardInfo.getMasked_number());
        // Fires onCheckedChangeListener only if the box was unticked. The explicit hiding that
        // follows then leaves the number, expiry and brand rows hidden and the saved-card row
        // shown either way.
        credit_card_view_check_box_pay_again.setChecked(true);
        credit_card_number_linear.setVisibility(GONE);
        credit_card_expiration_date_month_linear.setVisibility(GONE);
        credit_card_expiration_date_year_linear.setVisibility(GONE);
        credit_card_brand_linear.setVisibility(GONE);
        credit_card_view_card_brand_img_card_num_linear.setVisibility(VISIBLE);

        Brand brand = cardInfo.getBrand();

        // An empty logo skips the load, and the logo view keeps whatever it showed before.
        if (!brand.getLogo().isEmpty()) {
            setCard_brand_img(brand.getLogo());
        }

    }

    /**
     * Hides only the pay-again row. The box keeps its state, and isAllRequiredData still branches
     * on it.
     */
    public void hidePayAgainLayout() {
        credit_card_view_card_check_box_linear.setVisibility(GONE);

    }

    /**
     * Makes the label toggle the card-store box. setChecked also fires
     * onCheckedChangeStoreCardCheckBoxListener, which repeats the enable, check and clickable
     * steps.
     */
    private void setOnCreditCardStoreCheckBox(TextView tv) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (credit_card_store_check_box.isChecked()) {
                    credit_card_store_check_box.setChecked(false);

                    credit_card_store_cvv_code_check_box.setEnabled(false);
                    credit_card_store_cvv_code_check_box.setChecked(false);
                    credit_card_view_card_store_cvv_info_tv.setTextColor(getResources().getColor(R.color.dpsdk_gray));
                    credit_card_view_card_store_cvv_info_tv.setClickable(false);
                } else {
                    credit_card_store_check_box.setChecked(true);
                    credit_card_store_cvv_code_check_box.setEnabled(true);
                    credit_card_store_cvv_code_check_box.setChecked(true);
                    credit_card_view_card_store_cvv_info_tv.setTextColor(getResources().getColor(R.color.dpsdk_black));
                    credit_card_view_card_store_cvv_info_tv.setClickable(true);

                }
            }
        });
    }

    /**
     * Goes through setChecked, so the toggle does not depend on the CVV box being enabled. Only
     * the label's clickable flag, set whenever the card-store box changes, stops these clicks.
     */
    private void setOnCreditCardCvvStoreBox(TextView tv) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (credit_card_store_cvv_code_check_box.isChecked()) {
                    credit_card_store_cvv_code_check_box.setChecked(false);
                } else {
                    credit_card_store_cvv_code_check_box.setChecked(true);

                }
            }
        });
    }

    /**
     * Also shows the card-store row with its header and the CVV field. hideCardEditMonthYearBrand
     * leaves those to the caller.
     */
    private void showCardEditMonthYearBrand() {
        credit_card_store_check_box_linear.setVisibility(VISIBLE);
        credit_card_view_store_card_data_header.setVisibility(VISIBLE);
        credit_card_number_linear.setVisibility(VISIBLE);
        credit_card_expiration_date_month_linear.setVisibility(VISIBLE);
        credit_card_expiration_date_year_linear.setVisibility(VISIBLE);
        credit_card_brand_linear.setVisibility(VISIBLE);
        credit_card_security_code_linear.setVisibility(VISIBLE);
    }

    private void hideBrandImage() {
        credit_card_view_card_brand_img_card_num_linear.setVisibility(GONE);
    }

    /**
     * Leaves the CVV field and both store rows alone; the pay-again listener sets those itself for
     * each case.
     */
    private void hideCardEditMonthYearBrand() {
        credit_card_number_linear.setVisibility(GONE);
        credit_card_expiration_date_month_linear.setVisibility(GONE);
        credit_card_expiration_date_year_linear.setVisibility(GONE);
        credit_card_brand_linear.setVisibility(GONE);
    }

    private void showBrandImage() {
        credit_card_view_card_brand_img_card_num_linear.setVisibility(VISIBLE);
    }

    /**
     * Hides the CVV-store row and its header but keeps the box's ticked state, so isStoreCvv can
     * still report 1 while the row is hidden.
     */
    private void hideCvvCheckBox() {
        L.i("CreditCardView.hideCvvCheckBox() ");
        credit_card_store_cvv_checkbox_linear.setVisibility(GONE);
        credit_card_view_store_cvv_header.setVisibility(GONE);

    }

    private void hideCvvEditText() {
        credit_card_security_code_linear.setVisibility(GONE);
    }
    private void showCvvEditText() {
        credit_card_security_code_linear.setVisibility(VISIBLE);
    }

    /**
     * Hides the card-store row and its header. As with the CVV row, the box's ticked state is
     * kept.
     */
    private void hideCardNumberCheckBox() {
        credit_card_store_check_box_linear.setVisibility(GONE);
        credit_card_view_store_card_data_header.setVisibility(GONE);
    }

    private void showCvvCheckBox() {
        L.i("CreditCardView.showCvvCheckBox() ");
        credit_card_store_cvv_checkbox_linear.setVisibility(VISIBLE);
        credit_card_view_store_cvv_header.setVisibility(VISIBLE);
    }

    /**
     * Sprawdz walidacje wszystkich pol
     *
     * @return true - kiedy poprawne
     */
    public boolean isAllRequiredData() {
        // Returns true only when every field in use passes. With pay-again unticked it checks the
        // number, the CVV and any spinner already fetched; with pay-again ticked it checks at most
        // the CVV. Each failing EditText gets an error mark and takes focus.
        L.i("CreditCardView.isAllRequiredData() ");


        boolean isFieldsCorrect = true;

        // sprawdzenie czy check box jest zaklikniety
        boolean isCheck = credit_card_view_check_box_pay_again.isChecked();
        if (!isCheck) {
            L.i("CreditCardView.isAllRequiredData() sprawdza wszystkie pola ");

            // isFieldsCorrect starts true, so this && always runs the check.
            isFieldsCorrect = isFieldsCorrect && isInputValidate(credit_card_numberEv, credit_card_numberRegex, isCreditCardNumRequired);

            // The spinner fields stay null until their getters run, so a spinner that was never
            // fetched is not validated. &= runs each check even after a failure, so every bad
            // field gets its own error mark.
            if(credit_card_expiration_date_monthSpinner!=null){
                isFieldsCorrect &= isSpinnerInputValidate(credit_card_expiration_date_monthSpinner, credit_card_expiration_date_month, credit_card_month_codeRegex, isMonthRequired);
            }
            if(credit_card_expiration_date_yearSpinner!=null){
                isFieldsCorrect &= isSpinnerInputValidate(credit_card_expiration_date_yearSpinner, credit_card_expiration_date_year, credit_card_year_codeRegex, isYearRequired);
            }

            L.i("CreditCardView.isAllRequiredData(): sprawdzamy sucurity code");
            // Checked on its own so it runs even after earlier failures. When both the number and
            // the CVV fail, the CVV requests focus last and ends up holding it.
            if (!isInputValidate(credit_card_security_codeEv, this.credit_card_security_codeRegex, isCCVRequired)) {
                L.i("CreditCardView.isAllRequiredData() inside ");
                isFieldsCorrect = false;
            }
            if(credit_card_brandSpinner!=null){
                isFieldsCorrect &= isSpinnerInputValidate(credit_card_brandSpinner, credit_card_brand, credit_card_brand_Regex, isBrandRequired);
            }

        } else {
            L.i("CreditCardView.isAllRequiredData() nie sprawdza wszystkich p\u00f3l  " );

            L.i("CreditCardView.isAllRequiredData():  is checked again 1");
           // With one-click CVV storing off, a repeat payment always needs a freshly typed CVV.
           boolean isCVVOneClickLegacy = !PaymentManager.getInstance().isOneClickCVVStoreEnabled();
           L.i("CreditCardView.isAllRequiredData():  is checked again 2");

           // Storing off: the CVV is validated. Storing on with no stored CVV data: the CVV is
           // validated. Storing on with data present: nothing is checked and the result stays
           // true.
           if (isCVVOneClickLegacy) {
                L.i("CreditCardView.isAllRequiredData():  is checked again 3");

                isFieldsCorrect = isInputValidate(credit_card_security_codeEv, this.credit_card_security_codeRegex, isCCVRequired);
            } else if (!PaymentManager.getInstance().isOneClickCVVDataAvailable()) {
                // stored CVV missing, so the entered one has to be valid
                isFieldsCorrect = isInputValidate(credit_card_security_codeEv, this.credit_card_security_codeRegex, isCCVRequired);
            }
            if (!isFieldsCorrect) {
                L.i("CreditCardView.isAllRequiredData():  is checked again 4");
            }
        }
        return isFieldsCorrect;
    }

    /**
     * Clears any old error first, so a field that now passes loses its mark. A required field
     * fails when it is empty or when its whole text does not match regex; on failure it gets the
     * shared error text, takes focus and opens the soft keyboard. Optional fields pass without any
     * check.
     */
    private boolean isInputValidate(EditText editText, String regex, boolean isRequired) {
        L.i("CreditCardView.isInputValidate()" );
        editText.setError(null);
        boolean isCorrect = false;

        String userInput = editText.getText().toString();
        L.i("CreditCardView.isInputValidate() called with regex = [" + regex + "], isRequired = [" + isRequired + "]");
        if (isRequired) {
            if (userInput == null || userInput.equalsIgnoreCase("")) {
                L.i("CreditCardView.isInputValidate() called with : puse pole -> beddzie komunikat " );
                editText.setError(getContext().getString(R.string.dpsdk_error_text));
                showSoftKeyboard(editText);
            } else if (!userInput.matches(regex)) {
                L.i("CreditCardView.isInputValidate() called with : !userInput.matches(regex) ->nie pasuje do regexu");
                editText.setError(getContext().getString(R.string.dpsdk_error_text));
                showSoftKeyboard(editText);
            } else {
                isCorrect = true;
            }
        } else {
            isCorrect = true;
        }
        L.d("isInputValidate() returned " + isCorrect);


        return isCorrect;
    }

    /**
     * Validates the value a listener stored, not the spinner's own selection, and puts any error
     * on the selected row's view, cast to TextView. Unlike isInputValidate, it requests no focus
     * and skips the pattern when regex is null.
     */
    private boolean isSpinnerInputValidate(Spinner spinner,String userInput, String regex, boolean isRequired) {
        boolean isCorrect = false;
        TextView tv = (TextView)spinner.getSelectedView();
        tv.setError(null);
        if (isRequired) {
            if (userInput == null || userInput.equalsIgnoreCase("")) {
                tv.setError(getContext().getString(R.string.dpsdk_error_text));
            } else if (regex!=null && !userInput.matches(regex)) {

                tv.setError(getContext().getString(R.string.dpsdk_error_text));
            } else {
                isCorrect = true;
            }
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }


    /**
     * showSoftInput acts only on the view that has input focus, so focus is requested first.
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private void showSoftKeyboard(EditText editText) {
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private boolean isInputSpinnerValidate(String spinnerStringValue, String regex, boolean isRequired) {
        boolean isCorrect = false;
        if(isRequired) {
            if(spinnerStringValue.equalsIgnoreCase("") || !spinnerStringValue.matches(regex)) {
                isCorrect = false;
            } else {
                isCorrect = true;
            }
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * Replaces every filter on the number field with one length limit, so any filter set earlier
     * is dropped. The limit counts every character in the field, separators included.
     */
    public void setCardNumMaxLen(int maxLen) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLen);
        credit_card_numberEv.setFilters(filterArray);
    }

    /**
     * Does the same single-filter replacement for the CVV field.
     */
    public void setCCVMaxLen(int maxLen) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLen);
        credit_card_security_codeEv.setFilters(filterArray);
    }

    /**
     * Has the same effect as setCardNumMaxLen, so whichever of the two runs last sets the limit.
     */
    public void setCredit_card_numberMaxLen(int maxLen) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLen);
        credit_card_numberEv.setFilters(filterArray);

    }

    public void setCredit_card_view_store_card_data_header(TextView credit_card_view_store_card_data_header) {
        this.credit_card_view_store_card_data_header = credit_card_view_store_card_data_header;
    }

    public String getCredit_card_brand_Regex() {
        return credit_card_brand_Regex;
    }

    public void setCredit_card_brand_Regex(String credit_card_brand_Regex) {
        this.credit_card_brand_Regex = credit_card_brand_Regex;
    }

    public boolean isBrandRequired() {
        return isBrandRequired;
    }

    /**
     * Only stores the flag, which decides whether the brand spinner's value must be non-empty. The
     * brand row's visibility is set elsewhere.
     */
    public void setBrandRequired(boolean brandRequired) {
        isBrandRequired = brandRequired;


    }

    public String getCredit_card_year_codeRegex() {
        return credit_card_year_codeRegex;
    }

    public void setCredit_card_year_codeRegex(String credit_card_year_codeRegex) {
        this.credit_card_year_codeRegex = credit_card_year_codeRegex;
    }

    public String getCredit_card_month_codeRegex() {
        return credit_card_month_codeRegex;
    }

    public void setCredit_card_month_codeRegex(String credit_card_month_codeRegex) {
        this.credit_card_month_codeRegex = credit_card_month_codeRegex;
    }

    public void setCredit_card_view_store_cvv_header(TextView credit_card_view_store_cvv_header) {
        this.credit_card_view_store_cvv_header = credit_card_view_store_cvv_header;
    }

    public void setCredit_card_view_card_store_info_tv(TextView credit_card_view_card_store_info_tv) {
        this.credit_card_view_card_store_info_tv = credit_card_view_card_store_info_tv;
    }

    public boolean isYearRequired() {
        return isYearRequired;
    }

    public void setYearRequired(boolean yearRequired) {
        isYearRequired = yearRequired;
    }

    public boolean isMonthRequired() {
        return isMonthRequired;
    }

    public void setMonthRequired(boolean monthRequired) {
        isMonthRequired = monthRequired;
    }

    public boolean isEmailRequired() {
        return isEmailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        isEmailRequired = emailRequired;
    }

    public boolean isCVVStoredRequired() {
            return isCVVStoredRequired;
    }

    public void setCVVStoredRequired(boolean CVVStoredRequired) {
        isCVVStoredRequired = CVVStoredRequired;
    }

    public boolean isCreditCardStoreRequired() {
        return isCreditCardStoreRequired;
    }

    public void setCreditCardStoreRequired(boolean creditCardStoreRequired) {
        isCreditCardStoreRequired = creditCardStoreRequired;
    }

    public boolean isCVVStored() {
        return isCVVStored;
    }

    public void setCVVStored(boolean CVVStored) {
        isCVVStored = CVVStored;
    }

    public void setCreditCardStore(boolean creditCardStore) {
        isCreditCardStore = creditCardStore;
    }

    public boolean isCCVRequired() {
        L.d("isCCVRequired() returned " + isCCVRequired);

        return isCCVRequired;
    }

    public void setCCVRequired(boolean CCVRequired) {
        L.i("CreditCardView.setCCVRequired() called with isCCVRequired = [" + CCVRequired + "]");
        isCCVRequired = CCVRequired;
    }

    public boolean isCreditCardNumRequired() {
        return isCreditCardNumRequired;
    }

    public void setCreditCardNumRequired(boolean creditCardNumRequired) {
        isCreditCardNumRequired = creditCardNumRequired;
    }

    public void setCredit_card_security_codeRequired(boolean credit_card_security_codeRequired) {
    }



    /**
     * Non-empty while a saved card has a CVV on hand; the pay-again listener reads it.
     */
    public String getCreditStoreSecurityCode() {
        return creditStoreSecurityCode;
    }

    public void setCreditStoreSecurityCode(String creditStoreSecurityCode) {
        this.creditStoreSecurityCode = creditStoreSecurityCode;
    }

    public int getStoreCreditCardDefault() {
        return storeCreditCardDefault;
    }

    public void setStoreCreditCardDefault(int storeCreditCardDefault) {
        this.storeCreditCardDefault = storeCreditCardDefault;
    }

    public int getStoreCVVDefault() {
        return storeCVVDefault;
    }

    public void setStoreCVVDefault(int storeCVVDefault) {
        this.storeCVVDefault = storeCVVDefault;
    }

    //region Resource methods

    public enum OneClickState {
        /**
         * Each constant carries a number from 1 to 3, and only toString reads it.
         */
        NewPayment(1),
        TheSameCardNoCVV(2),
        TheSameCardHasCVV(3);

        private int value;

        OneClickState(int value) {
            this.value = value;
        }



        /**
         * Prints the number, so TheSameCardHasCVV shows as OneClickState{value=3}.
         */
        @Override
        public String toString() {
            return "OneClickState{" +
                "value=" + value +
                '}';
        }
    }

    /**
     * Fills the month spinner. When a default value is given, the matching choice is moved to the
     * top so the spinner opens on it, and the listener is attached after the adapter.
     */
    public void setSpinnerExpireMonth(String defaultValue,
                                      Spinner spinner, final List<Choice> listOfChoices,
                                      AdapterView.OnItemSelectedListener onItemSelectedListener) {
        // Application of the Array to the Spinner
        ArrayAdapter<String> adapter;
            if (defaultValue == null || defaultValue.equalsIgnoreCase("")) {
                adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, listOfChoices);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                    adapter, R.layout.dpsdk_month_spinner_row_nothing_selected, getContext());
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(onItemSelectedListener);
            } else {
                // Positions then index this reordered list, so a listener from
                // getOnMonthSelectedListener reads the right value only when it was built from the
                // same reordered list.
                List<Choice> listOfChoicesUpdate = getChoiceListBaseOnDefault(defaultValue, listOfChoices);

                adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, listOfChoicesUpdate);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                    adapter, R.layout.dpsdk_month_spinner_row_nothing_selected, getContext());
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(onItemSelectedListener);
            }

    }

    /**
     * Returns a new list with the choice matching defaultValue (case ignored) moved to index 0 and
     * the rest in their original order; the input list is not changed. For values 01, 02, 03 and
     * default 02, it returns 02, 01, 03. With no match, the order is kept.
     */
    public List<Choice> getChoiceListBaseOnDefault(String defaultValue, List<Choice> list) {
        List<Choice> choices = new ArrayList<>();
        Choice defaultChoice = null;
        for (Choice choice : list) {
            // When several choices match, each one overwrites defaultChoice, so only the last is
            // kept and the others are dropped from the result.
            if (!choice.getValue().equalsIgnoreCase(defaultValue)) {
                choices.add(choice);
            } else {
                defaultChoice = choice;
            }
        }
        if(defaultChoice!=null)
            choices.add(0,defaultChoice);
        return choices;
    }


    /**
     * Fills the year spinner in the list's own order and attaches the listener, so positions match
     * listOfChoices as getOnYearSelectedListener expects.
     */
    public void setSpinnerExpireYear(String defaultValue,
                                     Spinner spinner, final List<Choice> listOfChoices,
                                     AdapterView.OnItemSelectedListener onItemSelectedListener) {
        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, listOfChoices);
        spinner.setAdapter(adapter);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
            adapter, R.layout.dpsdk_month_spinner_row_nothing_selected,
            getContext());
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);

    }

    /**
     * Fills the brand spinner in the list's own order and attaches the listener, so positions
     * match listOfChoices.
     */
    public void setSpinnerBrand(String defaultValue,
                                Spinner spinner, final List<Choice> listOfChoices,
                                AdapterView.OnItemSelectedListener onItemSelectedListener) {
        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, listOfChoices);
        spinner.setAdapter(adapter);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
            adapter, R.layout.dpsdk_month_spinner_row_nothing_selected,
            getContext());
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);

    }

    /**
     * Builds a listener that stores the chosen month's value by position, so it must be given the
     * list the spinner's adapter shows. Spinner also reports its initial selection, so the first
     * value shown is stored once the spinner is laid out.
     */
    public AdapterView.OnItemSelectedListener getOnMonthSelectedListener(final List<Choice> listOfChoices) {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
               setCredit_card_expiration_date_month(listOfChoices.get(position).getValue());
            }

            // Keeps the last stored value when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Builds the same kind of position-based listener for the year, writing
     * credit_card_expiration_date_year.
     */
    public AdapterView.OnItemSelectedListener getOnYearSelectedListener(final List<Choice> listOfChoices) {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                setCredit_card_expiration_date_year(listOfChoices.get(position).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Builds the same kind of position-based listener for the brand, writing credit_card_brand.
     */
    public AdapterView.OnItemSelectedListener getOnBrandSelectedListener(final List<Choice> listOfChoices) {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                setCredit_card_brand(listOfChoices.get(position).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }



    //endregion

    //region GETTERS & SETTERS

    public RelativeLayout getCredit_card_store_check_box_relative() {
        return credit_card_store_check_box_relative;
    }

    public void setCredit_card_store_check_box_relative(RelativeLayout credit_card_store_check_box_relative) {
        this.credit_card_store_check_box_relative = credit_card_store_check_box_relative;
    }

    public RelativeLayout getCredit_card_store_security_code_relative() {
        return credit_card_store_security_code_relative;
    }

    public void setCredit_card_store_security_code_relative(
        RelativeLayout credit_card_store_security_code_relative) {
        this.credit_card_store_security_code_relative = credit_card_store_security_code_relative;
    }

    public LinearLayout getCredit_card_brand_img_linear() {
        return credit_card_brand_img_linear;
    }

    public ImageView getCard_brand_img() {
        return card_brand_img;
    }

    /**
     * Picasso loads the image in the background and sets it into credit_card_view_card_logo, the
     * logo in the saved-card row, when it is ready.
     */
    public void setCard_brand_img(String url) {
        Picasso.with(getContext()).load(url).into(credit_card_view_card_logo);
    }

    public TextView getCredit_card_numberTv() {
        return credit_card_numberTv;
    }

    /**
     * This String overload sets the label's text, while the TextView overload further down
     * replaces the field instead.
     */
    public void setCredit_card_numberTv(String credit_card_numberTv) {
        this.credit_card_numberTv.setText(credit_card_numberTv);
    }

    public TextView getCredit_card_expiration_date_monthTv() {
        return credit_card_expiration_date_monthTv;
    }

    public void setCredit_card_expiration_date_monthTv(String credit_card_expiration_date_monthTv) {
        this.credit_card_expiration_date_monthTv.setText(credit_card_expiration_date_monthTv);
    }

    public TextView getCredit_card_expiration_date_yearTv() {
        return credit_card_expiration_date_yearTv;
    }

    public void setCredit_card_expiration_date_yearTv(String credit_card_expiration_date_yearTv) {
        this.credit_card_expiration_date_yearTv.setText(credit_card_expiration_date_yearTv);
    }

    public TextView getCredit_card_security_codeTv() {
        return credit_card_security_codeTv;
    }

    public void setCredit_card_security_codeTv(String credit_card_security_codeTv) {
        this.credit_card_security_codeTv.setText(credit_card_security_codeTv);
    }

    public TextView getCredit_card_brandTv() {
        return credit_card_brandTv;
    }

    public void setCredit_card_brandTv(String credit_card_brandTv) {
        this.credit_card_brandTv.setText(credit_card_brandTv);
    }

    public TextView getCredit_card_view_card_store_info_tv() {
        return credit_card_view_card_store_info_tv;
    }

    public void setCredit_card_view_card_store_info_tv(String credit_card_view_card_store_info_tv) {
        this.credit_card_view_card_store_info_tv.setText(credit_card_view_card_store_info_tv);
    }

    public TextView getCredit_card_view_card_store_cvv_info_tv() {
        return credit_card_view_card_store_cvv_info_tv;
    }

    public void setCredit_card_view_card_store_cvv_info_tv(String credit_card_view_card_store_cvv_info_tv) {
        this.credit_card_view_card_store_cvv_info_tv.setText(credit_card_view_card_store_cvv_info_tv);
    }

    /**
     * Reads the number field's current text, not the credit_card_number field that
     * setCredit_card_number writes.
     */
    public String getCredit_card_number() {
        return credit_card_numberEv.getText().toString();
    }

    public void setCredit_card_numberEv(String s) {
        this.credit_card_numberEv.setText(s);
    }

    /**
     * Returns the CVV as currently typed, unlike getCredit_card_security_code, which returns a
     * separate field.
     */
    public String getCredit_card_security_codeEv() {
        return credit_card_security_codeEv.getText().toString();
    }

    public void setCredit_card_security_codeEv(String credit_card_security_codeEv) {
        this.credit_card_security_codeEv.setText(credit_card_security_codeEv);
    }

    /**
     * Looks the spinner up on every call, stores it and makes it visible. Only after this call
     * does isAllRequiredData validate the month.
     */
    public Spinner getCredit_card_expiration_date_monthSpinner() {
        credit_card_expiration_date_monthSpinner = (Spinner) findViewById(R.id.credit_card_expiration_date_monthSpinner);
        credit_card_expiration_date_monthSpinner.setVisibility(VISIBLE);
        return credit_card_expiration_date_monthSpinner;
    }

    /**
     * A spinner set here is the one isAllRequiredData validates, until the getter looks one up
     * again and overwrites the field.
     */
    public void setCredit_card_expiration_date_monthSpinner(Spinner credit_card_expiration_date_monthSpinner) {
        this.credit_card_expiration_date_monthSpinner = credit_card_expiration_date_monthSpinner;
    }

    /**
     * Looks the year spinner up on every call, stores it and makes it visible; only then is the
     * year validated.
     */
    public Spinner getCredit_card_expiration_date_yearSpinner() {
        credit_card_expiration_date_yearSpinner = (Spinner) findViewById(R.id.credit_card_expiration_date_yearSpinner);
        credit_card_expiration_date_yearSpinner.setVisibility(VISIBLE);

        return credit_card_expiration_date_yearSpinner;
    }

    public void setCredit_card_expiration_date_yearSpinner(Spinner credit_card_expiration_date_yearSpinner) {
        this.credit_card_expiration_date_yearSpinner = credit_card_expiration_date_yearSpinner;
    }

    /**
     * Looks the brand spinner up on every call, stores it and makes it visible; only then is the
     * brand validated.
     */
    public Spinner getCredit_card_brandSpinner() {
        credit_card_brandSpinner = (Spinner) findViewById(R.id.credit_card_brandSpinner);
        credit_card_brandSpinner.setVisibility(VISIBLE);

        return credit_card_brandSpinner;
    }

    public void setCredit_card_brandSpinner(Spinner credit_card_brandSpinner) {
        this.credit_card_brandSpinner = credit_card_brandSpinner;

    }

    /**
     * Returns the ticked state as a boolean, while isCreditCardStore gives the same state as "1"
     * or "0".
     */
    public boolean isCredit_card_store_check_box() {
        return credit_card_store_check_box.isChecked();
    }

    public void setCredit_card_store_check_box(CheckBox credit_card_store_check_box) {
        this.credit_card_store_check_box = credit_card_store_check_box;
    }

    public boolean isCredit_card_store_cvv_code_check_box() {
        return credit_card_store_cvv_code_check_box.isChecked();
    }

    public void setCredit_card_store_cvv_code_check_box(CheckBox credit_card_store_cvv_code_check_box) {
        this.credit_card_store_cvv_code_check_box = credit_card_store_cvv_code_check_box;
    }

    /**
     * Returns the last brand value stored by the brand listener or by setCredit_card_brand.
     */
    public String getCredit_card_brand() {
        return credit_card_brand;
    }


    public String getCredit_card_expiration_date_year() {
        return credit_card_expiration_date_year;
    }

    public String getCredit_card_expiration_date_month() {
        return credit_card_expiration_date_month;
    }

    /**
     * Replaces the field only; the String overload then writes to this new view.
     */
    public void setCredit_card_numberTv(TextView credit_card_numberTv) {
        this.credit_card_numberTv = credit_card_numberTv;
    }

    public void setCredit_card_expiration_date_monthTv(
        TextView credit_card_expiration_date_monthTv) {
        this.credit_card_expiration_date_monthTv = credit_card_expiration_date_monthTv;
    }

    public void setCredit_card_expiration_date_yearTv(TextView credit_card_expiration_date_yearTv) {
        this.credit_card_expiration_date_yearTv = credit_card_expiration_date_yearTv;
    }

    public void setCredit_card_security_codeTv(TextView credit_card_security_codeTv) {
        this.credit_card_security_codeTv = credit_card_security_codeTv;
    }

    public void setCredit_card_brandTv(TextView credit_card_brandTv) {
        this.credit_card_brandTv = credit_card_brandTv;
    }

    public void setCredit_card_view_card_store_cvv_info_tv(
        TextView credit_card_view_card_store_cvv_info_tv) {
        this.credit_card_view_card_store_cvv_info_tv = credit_card_view_card_store_cvv_info_tv;
    }

    public EditText getCredit_card_numberEv() {
        return credit_card_numberEv;
    }

    public void setCredit_card_numberEv(EditText credit_card_numberEv) {
        this.credit_card_numberEv = credit_card_numberEv;
    }

    public void setCredit_card_security_codeEv(EditText credit_card_security_codeEv) {
        this.credit_card_security_codeEv = credit_card_security_codeEv;
    }

    public void setCredit_card_brand_img_linear(LinearLayout credit_card_brand_img_linear) {
        this.credit_card_brand_img_linear = credit_card_brand_img_linear;
    }

    public void setCard_brand_img(ImageView card_brand_img) {
        this.card_brand_img = card_brand_img;
    }

    public TextView getIconTv() {
        return iconTv;
    }

    public void setIconTv(TextView iconTv) {
        this.iconTv = iconTv;
    }

    public LinearLayout getCredit_card_view_card_check_box_linear() {
        return credit_card_view_card_check_box_linear;
    }

    public void setCredit_card_view_card_check_box_linear(
        LinearLayout credit_card_view_card_check_box_linear) {
        this.credit_card_view_card_check_box_linear = credit_card_view_card_check_box_linear;
    }

    public CheckBox getCredit_card_view_check_box_pay_again() {
        return credit_card_view_check_box_pay_again;
    }

    public void setCredit_card_view_check_box_pay_again(
        CheckBox credit_card_view_check_box_pay_again) {
        this.credit_card_view_check_box_pay_again = credit_card_view_check_box_pay_again;
    }

    public TextView getCredit_card_view_img_card_num() {
        return credit_card_view_img_card_num;
    }

    public void setCredit_card_view_img_card_num(TextView credit_card_view_img_card_num) {
        this.credit_card_view_img_card_num = credit_card_view_img_card_num;
    }

    public LinearLayout getCredit_card_view_card_brand_img_card_num_linear() {
        return credit_card_view_card_brand_img_card_num_linear;
    }

    public void setCredit_card_view_card_brand_img_card_num_linear(
        LinearLayout credit_card_view_card_brand_img_card_num_linear) {
        this.credit_card_view_card_brand_img_card_num_linear = credit_card_view_card_brand_img_card_num_linear;
    }

    public ImageView getCredit_card_view_card_logo() {
        return credit_card_view_card_logo;
    }

    public void setCredit_card_view_card_logo(ImageView credit_card_view_card_logo) {
        this.credit_card_view_card_logo = credit_card_view_card_logo;
    }

    public TextView getCredit_card_view_info_payment_text_tv() {
        return credit_card_view_info_payment_text_tv;
    }

    public void setCredit_card_view_info_payment_text_tv(
        TextView credit_card_view_info_payment_text_tv) {
        this.credit_card_view_info_payment_text_tv = credit_card_view_info_payment_text_tv;
    }

    public TextView getCredit_card_view_store_card_data_header() {
        return credit_card_view_store_card_data_header;
    }

    /**
     * Sets the header text, while the TextView overload earlier replaces the reference instead.
     */
    public void setCredit_card_view_store_card_data_header(String credit_card_view_store_card_data_header) {
        this.credit_card_view_store_card_data_header.setText(credit_card_view_store_card_data_header);
    }

    public TextView getCredit_card_view_store_cvv_header() {
        return credit_card_view_store_cvv_header;
    }

    public void setCredit_card_view_store_cvv_header(String credit_card_view_store_cvv_header) {
        this.credit_card_view_store_cvv_header.setText(credit_card_view_store_cvv_header);
    }


    public String getCredit_card_numberRegex() {
        return credit_card_numberRegex;
    }

    public String getCredit_card_security_codeRegex() {
        return credit_card_security_codeRegex;
    }

    public void setCredit_card_security_codeRegex(String credit_card_security_codeRegex) {
        this.credit_card_security_codeRegex = credit_card_security_codeRegex;
    }

    public void setCredit_card_number(String credit_card_number) {
        this.credit_card_number = credit_card_number;
    }

    /**
     * Returns the stored field, not the typed CVV, which comes from
     * getCredit_card_security_codeEv.
     */
    public String getCredit_card_security_code() {
        return credit_card_security_code;
    }

    /**
     * Called by the month listener with the picked value; calling it directly also changes what
     * isAllRequiredData validates.
     */
    public void setCredit_card_expiration_date_month(String credit_card_expiration_date_month) {
        this.credit_card_expiration_date_month = credit_card_expiration_date_month;
    }

    public void setCredit_card_expiration_date_year(String credit_card_expiration_date_year) {
        this.credit_card_expiration_date_year = credit_card_expiration_date_year;
    }

    public void setCredit_card_brand(String credit_card_brand) {
        this.credit_card_brand = credit_card_brand;
    }


    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * Only replaces the field; the pay-again box keeps the listener that setUpView registered on
     * it.
     */
    public void setOnCheckedChangeListener(
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    /**
     * Ticked gives "1" and unticked gives "0". The box is read through its getter, so one set with
     * setCredit_card_store_check_box is the one consulted.
     */
    public String isCreditCardStore() {
        Integer isCreditStore = 0;
        if (getCredit_card_store_check_box().isChecked()) {
            isCreditStore = 1;
        }
        L.d("isCreditCardStore() returned " + isCreditStore);


        return isCreditStore.toString();
    }
    /**
     * Gives the same "1" or "0" for the CVV-store box. After the card box is unticked this reports
     * 0, because that change clears the CVV box.
     */
    public String isStoreCvv() {
        Integer isStoreCVV = 0;
        if (getCredit_card_store_cvv_code_check_box().isChecked()) {
            isStoreCVV = 1;
        }
        return isStoreCVV.toString();
    }

    public CheckBox getCredit_card_store_check_box() {
        return credit_card_store_check_box;
    }

    public CheckBox getCredit_card_store_cvv_code_check_box() {
        return credit_card_store_cvv_code_check_box;
    }


    //endregion

    public void setCredit_card_numberRegex(String credit_card_numberRegex) {
        // Sets the pattern that the whole text of the number field must match.
        this.credit_card_numberRegex = credit_card_numberRegex;
    }

    /**
     * Sets the CVV pattern, the same field setCredit_card_security_codeRegex writes; the typed CVV
     * is not changed.
     */
    public void setCredit_card_security_code(String credit_card_security_codeRegex) {
        this.credit_card_security_codeRegex = credit_card_security_codeRegex;
    }

    /**
     * Applies the same single length filter as setCCVMaxLen, replacing any earlier filters on the
     * CVV field.
     */
    public void setCredit_card_security_codeMaxLen(int maxLen) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLen);
        credit_card_security_codeEv.setFilters(filterArray);
    }

    /**
     * Returns the CVV-store checkbox row, the one hideCvvCheckBox and showCvvCheckBox toggle, not
     * the CVV entry row.
     */
    public LinearLayout getCredit_card_store_security_code_linear() {
        return credit_card_store_cvv_checkbox_linear;
    }

    public void setCredit_card_store_security_code_linear(
        LinearLayout credit_card_store_cvv_checkbox_linear) {
        this.credit_card_store_cvv_checkbox_linear = credit_card_store_cvv_checkbox_linear;
    }

    public LinearLayout getCredit_card_store_check_box_linear() {
        return credit_card_store_check_box_linear;
    }

    public void setCredit_card_store_check_box_linear(
        LinearLayout credit_card_store_check_box_linear) {
        this.credit_card_store_check_box_linear = credit_card_store_check_box_linear;
    }

    public LinearLayout getCredit_card_brand_linear() {


        return credit_card_brand_linear;
    }

    public void setCredit_card_brand_linear(LinearLayout credit_card_brand_linear) {
        this.credit_card_brand_linear = credit_card_brand_linear;
    }

    /**
     * Returns the CVV entry row, which the pay-again listener hides when a stored CVV is used with
     * storing on.
     */
    public LinearLayout getCredit_card_security_code_linear() {
        return credit_card_security_code_linear;
    }

    public void setCredit_card_security_code_linear(
        LinearLayout credit_card_security_code_linear) {
        this.credit_card_security_code_linear = credit_card_security_code_linear;
    }

    public LinearLayout getCredit_card_expiration_date_year_linear() {
        return credit_card_expiration_date_year_linear;
    }

    public void setCredit_card_expiration_date_year_linear(
        LinearLayout credit_card_expiration_date_year_linear) {
        this.credit_card_expiration_date_year_linear = credit_card_expiration_date_year_linear;
    }

    public LinearLayout getCredit_card_expiration_date_month_linear() {
        return credit_card_expiration_date_month_linear;
    }

    public void setCredit_card_expiration_date_month_linear(
        LinearLayout credit_card_expiration_date_month_linear) {
        this.credit_card_expiration_date_month_linear = credit_card_expiration_date_month_linear;
    }

    public LinearLayout getCredit_card_number_linear() {
        return credit_card_number_linear;
    }

    public void setCredit_card_number_linear(LinearLayout credit_card_number_linear) {
        this.credit_card_number_linear = credit_card_number_linear;
    }
}
