/*
 * Builds the payment status part of the screen. The constructors taking attributes inflate the
 * status layout and find the status icon, the status text and the description text, which callers
 * reach through getters in order to fill them. The PaymentResult and PaymentModel fields are only
 * stored and returned by their accessors; nothing in this class reads them to update the views.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

/*-************************************
 * @desc Payment result view
 *
 *
 **************************************/
public class PaymentStatusResultView extends LinearLayout {
    PaymentResult paymentResult;
    ImageView statusIcon;
    TextView paymentStatusTv;
    TextView paymentStatusDescriptionTv;
    PaymentModel paymentModel;
    /**
     * This constructor does not inflate, so statusIcon and both text views stay null.
     */
    public PaymentStatusResultView(Context context) {
        super(context);
    }

    public PaymentStatusResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

    }

    public PaymentStatusResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /*
    Ustawiam kontrolki
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_payment_status_view, this, true);

        // setUpView must follow the inflate, because the ids it looks up exist only in the
        // attached layout.
        setUpView();
        initDataViews();
    }

    private void setUpView() {
        this.paymentStatusTv = (TextView)findViewById(R.id.paymentStatusTv);
        this.statusIcon = (ImageView) findViewById(R.id.satusIcon);
        this.paymentStatusDescriptionTv = (TextView)findViewById(R.id.paymentStatusDescriptionTv);
    }

    private void initDataViews() {

    }

    public void setPaymentModel( PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    /**
     * Replacing a view reference does not change what is shown; the child inflated earlier stays
     * in the layout.
     */
    public void setStatusIcon(ImageView statusIcon) {
        this.statusIcon = statusIcon;
    }

    public TextView getPaymentStatusTv() {
        return paymentStatusTv;
    }

    public void setPaymentStatusTv(TextView paymentStatusTv) {
        this.paymentStatusTv = paymentStatusTv;
    }

    public TextView getPaymentStatusDescriptionTv() {
        return paymentStatusDescriptionTv;
    }

    public void setPaymentStatusDescriptionTv(TextView paymentStatusDescriptionTv) {
        this.paymentStatusDescriptionTv = paymentStatusDescriptionTv;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }
}
