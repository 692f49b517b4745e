/*
 * Compound view showing one label-and-value row. The attribute-taking constructors inflate
 * dpsdk_additional_info_view into this LinearLayout and look up its two TextViews, which the
 * setAdditionalInfo overloads then fill.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

public class AdditionalInfoView extends LinearLayout {

    TextView label ;
    TextView value ;

    /**
     * Only this constructor skips inflation, so label and value stay null until setLabel and
     * setValue supply views.
     */
    public AdditionalInfoView(Context context) {
        super(context);
    }

    public AdditionalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AdditionalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_additional_info_view, this, true);
        setUpView();
    }

    private void setUpView() {
        label = (TextView) findViewById(R.id.label);
        value = (TextView) findViewById(R.id.value);
    }

    /**
     * A null argument leaves both texts as they are.
     */
    public void setAdditionalInfo(AdditionalInfoParam additionalInfo) {
        if (additionalInfo != null) {
            label.setText(additionalInfo.getLabel());
            value.setText(additionalInfo.getValue());
        }
    }

    /**
     * Fills only the value text from the result's additional-info text. The label keeps whatever
     * it showed before, and a null result changes nothing.
     */
    public void setAdditionalInfo(PaymentResult paymentResult) {
        if (paymentResult != null) {
            value.setText(paymentResult.getAdditional_info_text());
        }
    }

    public TextView getLabel() {
        return label;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public TextView getValue() {
        return value;
    }

    /**
     * Replaces the reference only. The new view is not added to this layout, and later
     * setAdditionalInfo calls write to it instead of the inflated one.
     */
    public void setValue(TextView value) {
        this.value = value;
    }
}
