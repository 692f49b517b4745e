/*
 * Agreement form with three check boxes (regulations, personal data, warranty), each paired with a
 * description text that toggles its box when tapped. The setRegulationCheck, setWarrantyCheck and
 * setPersonalDataCheck methods can pre-tick boxes from Field default values. isAllRequiredData
 * reads all three boxes, marks missing required agreements with an error, and stores the results
 * that isPersonalData, isBylaw and isWarranty later return. Those getters report the last check,
 * not the current box state, so isAllRequiredData has to run first.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Field;

/**
 * Basic form view . for grouping view for agreement fragment.
 */
public class AgreementFormView extends RelativeLayout {

    CheckBox acceptPersonalCheckBox;
    CheckBox acceptRegulationsCheckBox ;
    CheckBox warrantyCheckBox;

    TextView  regulationTv;
    TextView  regulationDescripTv;
    TextView  personalDataTv;
    TextView  acceptPersonalDescripTv;
    TextView  warrantyDescriptTv;

    TextView policyErrorTv;

    private RelativeLayout relativeLayout;

    private int validatorColor;
    private int checkBoxStyle;
    private int editTextStyle;
    private int textViewStyle;

    private int buttonStyle;
    private int listPickerStyle;
    private int progressBarStyle;
    private int channelBackGroundColor ;
    private int backgroundColor;

    /**
     * Snapshot of the boxes taken by isAllRequiredData. All three stay false until its first call.
     */
    private boolean personalData ;
    private boolean bylaw ;
    private boolean warranty ;

    TextView warrantyHeaderTv ;
    RelativeLayout warrantyRelativeLayout ;

    /**
     * This constructor does not inflate the layout, so every view field stays null, while the
     * methods below dereference those fields.
     */
    public AgreementFormView(Context context) {
        super(context);
    }

    public AgreementFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AgreementFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Inflation must come before the findViewById calls, since the ids resolve only inside the
     * inflated layout. setViewData then relies on the views found here.
     */
    private void initViews(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_agreement_view, this, true);

        acceptPersonalCheckBox = (CheckBox) findViewById(R.id.acceptPersonalPolicyChBox);
        acceptRegulationsCheckBox = (CheckBox) findViewById(R.id.acceptRegulationsCheckBox);
        warrantyCheckBox = (CheckBox) findViewById(R.id.warrantyCheckBox);

        regulationTv = (TextView) findViewById (R.id.regulationTv);
        regulationDescripTv = (TextView) findViewById (R.id.regulationDescripTv);
        personalDataTv = (TextView) findViewById (R.id.credit_card_view_store_cvv_header);
        acceptPersonalDescripTv = (TextView) findViewById (R.id.acceptpersonalPolicyDescripTv);
        warrantyDescriptTv  =  (TextView) findViewById (R.id.warrantyDescripTv);

        warrantyHeaderTv = (TextView) findViewById (R.id.warrantyHeader);
        warrantyRelativeLayout = (RelativeLayout) findViewById (R.id.warranty);

        setViewData();
    }

    /**
     * The click listeners read the check box fields when tapped, not when attached, so a box later
     * swapped in through setWarrantyCheckBox is the one that toggles.
     */
    private void setViewData() {
        setOnCheckBoxListener(acceptPersonalCheckBox);
        setOnCheckBoxListener(acceptRegulationsCheckBox);

        setOnRegulationDescription(regulationDescripTv);
        setOnPersonaPolicyDescription(acceptPersonalDescripTv);
        setOnWarrantyDescription(warrantyDescriptTv);
    }

    /**
     * Tapping the description flips the warranty box between checked and unchecked. Any
     * checked-change listener on the box fires as well.
     */
    private void setOnWarrantyDescription(TextView acceptWarrantyDescripTv) {

        acceptWarrantyDescripTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (warrantyCheckBox.isChecked()){
                    warrantyCheckBox.setChecked(false);
                } else {
                    warrantyCheckBox.setChecked(true);
                }
            }
        });

    }

    private void setOnPersonaPolicyDescription(TextView acceptPersonalDescripTv) {

        acceptPersonalDescripTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (acceptPersonalCheckBox.isChecked()){
                    acceptPersonalCheckBox.setChecked(false);
                } else {
                    acceptPersonalCheckBox.setChecked(true);
                }

            }
        });

    }

    private void setOnRegulationDescription(TextView regulationDescripTv) {


        regulationDescripTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (acceptRegulationsCheckBox.isChecked()){
                    acceptRegulationsCheckBox.setChecked(false);
                } else {
                    acceptRegulationsCheckBox.setChecked(true);
                }
            }
        });

    }

    public void setRegulationTv(String regulationTv) {
        this.regulationTv.setText(regulationTv);
    }

    public void setRegulationDescripTv(String regulationDescripTv ) {
        this.regulationDescripTv.setText(regulationDescripTv);
    }

    /**
     * Swaps the field only. The click listener stays on the old view, while isAllRequiredData and
     * getRegulationDescripTv use the new one.
     */
    public void setRegulationDescripTv(TextView regulationDescripTv) {
        this.regulationDescripTv = regulationDescripTv;
    }

    public void setPersonalDataTv( String personalDataTv) {
        this.personalDataTv.setText(personalDataTv);
    }

    public void setAcceptPersonalDescripTv(String acceptPersonalDescripTv) {
        this.acceptPersonalDescripTv.setText(acceptPersonalDescripTv);
    }

    public TextView getWarrantyDescriptTv() {
        return warrantyDescriptTv;
    }

    public void setWarrantyDescriptTv(String warrantyDescriptTv) {
        this.warrantyDescriptTv.setText(warrantyDescriptTv);
    }

    public TextView getRegulationDescripTv() {
        return regulationDescripTv;
    }

    public TextView getAcceptPersonalDescripTv() {
        return acceptPersonalDescripTv;
    }

    /**
     * Only a Field whose parsed type is Check and whose default value is "1" ticks the box. Other
     * defaults, a null default or another type leave the box as it is, so this method never
     * unticks. A null parsed type throws NullPointerException in the switch.
     */
    public void setRegulationCheck(Field regulationField) {
        Field.Type regulationFieldType = regulationField.getParsedType();
        switch (regulationFieldType){
            case Check:
                if (regulationField.getDefaultValue() != null) {
                    if (regulationField.getDefaultValue().equalsIgnoreCase("1")){
                        acceptRegulationsCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * Same rule as setRegulationCheck, applied to the warranty box.
     */
    public void setWarrantyCheck(Field warrantyField) {
        Field.Type warrantyFieldType = warrantyField.getParsedType();
        switch (warrantyFieldType){
            case Check:
                if (warrantyField.getDefaultValue() != null) {
                    if (warrantyField.getDefaultValue().equalsIgnoreCase("1")){
                        warrantyCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * Same rule as setRegulationCheck, applied to the personal data box.
     */
    public void setPersonalDataCheck(Field personalDataField) {

        Field.Type personalDataFieldType = personalDataField.getParsedType();
        switch (personalDataFieldType){
            case Check:
                if (personalDataField.getDefaultValue() != null) {
                    if (personalDataField.getDefaultValue().equalsIgnoreCase("1")){
                        acceptPersonalCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * Clears old errors first, so a box ticked since the last call no longer shows one.
     * Regulations and personal data are both required, and both errors can appear at once. The
     * warranty box is recorded but never makes the result false. Example: regulations ticked,
     * personal data and warranty unticked gives false, with an error only on the personal data
     * description.
     */
    public boolean isAllRequiredData(){

        regulationDescripTv.setError(null);
        acceptPersonalDescripTv.setError(null);

        bylaw = acceptRegulationsCheckBox.isChecked();
        personalData = acceptPersonalCheckBox.isChecked();
        warranty = warrantyCheckBox.isChecked();

        boolean isValidate = true ;

        if(!bylaw){
            isValidate = false ;
            regulationDescripTv.setError(getContext().getString(R.string.dpsdk_validation_check_box));
        }

        if (!personalData){
            isValidate = false ;
            acceptPersonalDescripTv.setError(getContext().getString(R.string.dpsdk_validation_check_box));
        }

        return  isValidate;

    }

    private void setOnCheckBoxListener(final CheckBox checkBox){

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * Returns "true" or "false" as text from the last isAllRequiredData call, not from the box's
     * current state.
     */
    public String isPersonalData() {
        return Boolean.toString(personalData);
    }

    public String isBylaw() {
        return Boolean.toString(bylaw);
    }

    /**
     * Boolean from the last isAllRequiredData snapshot, unlike isPersonalData and isBylaw, which
     * return Strings.
     */
    public boolean isWarranty() {
        return warranty;
    }

    public TextView getWarrantyHeaderTv() {
        return warrantyHeaderTv;
    }

    public CheckBox getWarrantyCheckBox() {
        return warrantyCheckBox;
    }

    /**
     * Also changes what isAllRequiredData reads, since it takes the warranty field at call time.
     */
    public void setWarrantyCheckBox(CheckBox warrantyCheckBox) {
        this.warrantyCheckBox = warrantyCheckBox;
    }

    public RelativeLayout getWarrantyRelativeLayout() {
        return warrantyRelativeLayout;
    }
}
