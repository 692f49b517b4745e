/*
 * Displays one label/value row of additional payment information, inflated from its own layout and
 * styled with the history-details title and value styles from Configuration. Either overload of
 * setAdditionalInfo fills the row: an AdditionalInfoParam sets both texts, while a PaymentResult
 * sets only the value and leaves the label as the layout defines it. A null argument to either
 * overload changes nothing.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class HistoryDetailsAdditionalInfoView extends LinearLayout {


    TextView label;
    TextView value;


    /**
     * Does not inflate; label and value stay null unless one of the attribute-taking constructors
     * is used.
     */
    public HistoryDetailsAdditionalInfoView(Context context) {
        super(context);
    }

    public HistoryDetailsAdditionalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

    }

    public HistoryDetailsAdditionalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * attachToRoot is true, so the ids looked up in setUpView belong to this view's own children.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_additional_info_view, this, true);
        setUpView(context);

    }

    private void setUpView(Context context) {
        label = (TextView) findViewById(R.id.label);
        value = (TextView) findViewById(R.id.value);

        setHeaderTextStyle(context, label);
        setValueTextStyle(context, value);
    }

    private void setHeaderTextStyle(Context context, TextView textView){
        ResourcesHelper.setTextStyle(textView, context, Configuration.getHistoryDetailsTitleTextStyle());
    }

    private void setValueTextStyle(Context context, TextView textView){
        ResourcesHelper.setTextStyle(textView, context, Configuration.getHistoryDetailsValueTextStyle());
    }



    public void setAdditionalInfo(AdditionalInfoParam additionalInfoParam){
        if(additionalInfoParam !=null){

            label.setText(additionalInfoParam.getLabel());
            value.setText(additionalInfoParam.getValue());
        }


    }


    public void setAdditionalInfo(PaymentResult paymentResult){
        if(paymentResult !=null){
            value.setText(paymentResult.getAdditional_info_text());
        }
    }




    public TextView getLabel() {
        return label;
    }

    /**
     * Replacing label or value only changes the reference that setAdditionalInfo writes to; the
     * new view is not added to the layout.
     */
    public void setLabel(TextView label) {
        this.label = label;
    }

    public TextView getValue() {
        return value;
    }

    public void setValue(TextView value) {
        this.value = value;
    }
}
