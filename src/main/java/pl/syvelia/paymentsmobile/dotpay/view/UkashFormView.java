/*
 * A voucher form with a number input and a value input. Construction inflates the layout and binds
 * both inputs, setPaymentModel fills them from a PaymentModel, and isAllRequiredData checks them
 * against per-field required flags and regexes. Callers set the flags, regexes, maximum lengths
 * and labels through setters before validating, and read the entered text back through
 * getVoucherNumb and getVoucherValue.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

public class UkashFormView extends RelativeLayout {
    EditText voucherNumbEv;
    EditText voucherValueEv;
    PaymentModel paymentModel;
    private String voucherNumb;
    private String voucherValue;
    /**
     * Both flags start false, so an input left unconfigured passes validation with any text.
     */
    boolean isVoucherNumbRequired;
    boolean isVoucherValueRequired;

    //regex
    String voucherNumberRegex = "";
    /**
     * Each pattern is matched with String.matches against the whole input, and only when the
     * matching required flag is true.
     */
    String voucherValueRegex = "";

    private RelativeLayout relativeLayout;
    TextView voucherNumberTv;
    TextView voucherValueTv;

    public UkashFormView(Context context) {
        super(context);
    }

    public UkashFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }


    public UkashFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inflates with attachToRoot true and then binds the inputs; initDataViews must come after
     * setUpView, since it writes to them.
     */
    private void initViews(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PaymentsView,
                0,
                0
        );
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_ukash_view, this, true);
        setUpView();
        // No model is set yet during construction; setPaymentModel fills the fields.
        initDataViews();
        setStyle();

    }

    private void setStyle() {

    }

    private void setUpView() {
        voucherNumberTv = (TextView) findViewById(R.id.voucherNumberTv);
        voucherNumbEv = (EditText) findViewById(R.id.voucherNumberEv);
        voucherValueEv = (EditText) findViewById(R.id.voucherValueEv);
        voucherValueTv = (TextView) findViewById(R.id.voucherValueTv);

    }

    /**
     * Stores the model and copies its voucher number and value into the inputs, replacing any text
     * already typed.
     */
    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
        initDataViews();
    }

    /**
     * Writes the model's voucher value and number into both the cached strings and the inputs.
     */
    private void initDataViews() {
        if (paymentModel != null) {
            voucherNumb = paymentModel.getVoucherNumb();
            voucherValue = paymentModel.getVoucherValue();
            // A null value leaves an empty field, so the caret goes after the field's own text.
            voucherValueEv.setText(voucherValue);
            voucherValueEv.setSelection(voucherValueEv.getText().length());
            voucherNumbEv.setText(voucherNumb);
            voucherNumbEv.setSelection(voucherNumbEv.getText().length());
        }
    }
    /**
     * Validates both inputs without stopping at the first failure, so each invalid one shows its
     * own error; returns true only when both pass.
     */
    public boolean isAllRequiredData() {

        boolean isRequired = true;
        boolean isVoucherNumb =  isInputValidate(voucherNumbEv, voucherNumberRegex, isVoucherNumbRequired);
        if(!isVoucherNumb) isRequired = false;

        boolean isVoucherValue = isInputValidate(voucherValueEv, voucherValueRegex, isVoucherValueRequired);
        if(!isVoucherValue) isRequired = false;

        return isRequired;
    }

    /**
     * A required, empty input gets the missing-value message, and a required input that does not
     * match the regex gets the general message. An input that is not required always passes. This
     * method does not clear an earlier error or move focus.
     */
    private boolean isInputValidate(EditText sourceEditText, String regex, boolean isRequired) {
        String enteredText;

        boolean isSuccessful = false;

        enteredText = sourceEditText.getText().toString();
        if(isRequired == true) {
            if ((!enteredText.equalsIgnoreCase("") )) {
                if ((enteredText.matches(regex))) {
                        isSuccessful = true;
                } else {
                    sourceEditText.setError(getContext().getString(R.string.dpsdk_validation_general));
                }
            } else {
                sourceEditText.setError(getContext().getString(R.string.dpsdk_validation_missing_value));
            }
        } else {
            isSuccessful = true;
        }
        return isSuccessful;
    }

    /**
     * Only updates the cached string; the input keeps its text, and getVoucherNumb later
     * overwrites this with the input's text.
     */
    public void setVoucherNumb(String voucherNumb) {
        this.voucherNumb = voucherNumb;
    }

    public void setVoucherValue(String voucherValue) {
        this.voucherValue = voucherValue;
    }

    public boolean isVoucherNumbRequired() {
        return isVoucherNumbRequired;
    }

    public void setVoucherNumbRequired(boolean isVoucherNumbRequired) {
        this.isVoucherNumbRequired = isVoucherNumbRequired;
    }

    public boolean isVoucherValueRequired() {
        return isVoucherValueRequired;
    }

    public void setvoucherValueKeyboardDone(){
        voucherValueEv.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setVoucherValueRequired(boolean isVoucherValueRequired) {
        this.isVoucherValueRequired = isVoucherValueRequired;
    }


    /**
     * Replaces the input's filter array with this single length filter, dropping any filter set
     * before.
     */
    public void setVoucherNumberMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        voucherNumbEv.setFilters(fArray);
    }

    public void setVoucherValueMaxLen(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        voucherValueEv.setFilters(fArray);
    }

    public String getVoucherNumberRegex() {
        return voucherNumberRegex;
    }

    public void setVoucherNumberRegex(String voucherNumberRegex) {
        this.voucherNumberRegex = voucherNumberRegex;
    }

    public String getVoucherValueRegex() {
        return voucherValueRegex;
    }

    public void setVoucherValueRegex(String voucherValueRegex) {
        this.voucherValueRegex = voucherValueRegex;
    }

    public void setVoucherNumberTv(String voucherNumberTv) {
        this.voucherNumberTv.setText(voucherNumberTv);
    }

    /**
     * Reads the input's live text and caches it, so the result reflects the user's edits.
     */
    public String getVoucherNumb() {
        voucherNumb = voucherNumbEv.getText().toString();
        return voucherNumb;
    }

    public String getVoucherValue() {
        voucherValue = voucherValueEv.getText().toString();
        return voucherValue;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }


    /**
     * Swaps the reference used by validation, getVoucherValue, initDataViews and
     * setvoucherValueKeyboardDone; the inflated input stays in the layout.
     */
    public void setVoucherValueEv(EditText voucherValueEv) {
        this.voucherValueEv = voucherValueEv;
    }

    public TextView getVoucherValueTv() {
        return voucherValueTv;
    }

    public void setVoucherValueTv(String voucherValue) {
        this.voucherValueTv.setText(voucherValue);
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }
}
