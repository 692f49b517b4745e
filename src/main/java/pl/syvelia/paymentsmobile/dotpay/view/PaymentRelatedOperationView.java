/*
 * Renders one related operation of a payment inside its own inflated layout. The constructors
 * taking attributes inflate the layout and look up its text views. setRelatedOperation then tints
 * the status text by the operation's state and fills the description, amount, status, number and
 * type. It hides the description pair when the description is empty. The date row is filled only
 * through setRelatedTransDateTv(RelatedOperation), and the group heading is exposed through
 * getRelatedTransactionsTv so a parent list can hide it on every row but the first. Status colors
 * come from the preferences held by the AppSDK singleton.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;

/*-************************************
 * @desc Payment details related operation view
 *
 *
 **************************************/
public class PaymentRelatedOperationView extends LinearLayout{

    PaymentResult paymentResult;
    TextView relatedTransactionsTv;
    TextView descriptionTitleTv;
    TextView descriptionTv;
    TextView amount2Tv;
    TextView relatedTransStatTv;
    TextView relatedTransNumTv;
    TextView relatedTransTypeTv;
    TextView relatedTransDateTv;
    TextView relatedTransDateTitlTv;


    /**
     * This constructor does not inflate the layout, so all text views stay null. The data setters
     * need an instance built with attributes.
     */
    public PaymentRelatedOperationView(Context context) {
        super(context);
    }

    public PaymentRelatedOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PaymentRelatedOperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /*
      Ustawiam kontrolki
       */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The pro_ ids looked up in setUpView exist only in this layout, so setUpView must run
        // after this inflate.
        inflater.inflate(R.layout.dpsdk_payment_related_operation_view, this, true);

        setUpView();

    }

    private void setUpView() {

        this.relatedTransactionsTv = (TextView) findViewById(R.id.pro_relatedTransactions);
        this.descriptionTitleTv = (TextView) findViewById(R.id.pro_descriptionTitleTv);
        this.descriptionTv = (TextView) findViewById(R.id.pro_descriptionTv);
        this.amount2Tv = (TextView) findViewById(R.id.pro_amount2Tv);
        this.relatedTransStatTv = (TextView) findViewById(R.id.pro_relatedTransStatTv);
        this.relatedTransNumTv = (TextView) findViewById(R.id.pro_relatedTransNumTv);
        this.relatedTransTypeTv = (TextView) findViewById(R.id.pro_relatedTransTypeTv);
        this.relatedTransDateTv = (TextView) findViewById(R.id.pro_relatedTransDateTv);
        this.relatedTransDateTitlTv = (TextView) findViewById(R.id.pro_relatedTransDateTitlTv);
    }


    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setRelatedOperation(RelatedOperation relatedOperation) {
        // A null operation leaves the row unchanged, so any earlier or layout-defined content
        // stays.
        if (relatedOperation != null) {
            this.initRelateOperationDataViews(relatedOperation);
        }
    }

    private void initRelateOperationDataViews(RelatedOperation relatedOperation) {
        // Each listed state maps to a color string from the preferences manager. Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color. States not listed
        // fall to default and keep the current text color.
        StateType stateType = relatedOperation.parseStateType();
        switch (stateType) {
            case COMPLETED:    this.relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                break;
            case NEW:           this.relatedTransStatTv.setTextColor(Color.parseColor( AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                break;
            case PROCESSING:         this.relatedTransStatTv.setTextColor(Color.parseColor( AppSDK.getInstance().getPreferencesManager().getColorStatusProcessing()));
                break;
            case REJECTED:        this.relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                break;
            case PROCESSING_REALISATION_WAITING:         this.relatedTransStatTv.setTextColor(Color.parseColor( AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                break;
            case PROCESSING_REALISATION:         this.relatedTransStatTv.setTextColor(Color.parseColor( AppSDK.getInstance().getPreferencesManager().getColorStatusProcessRealisation()));
                break;
            default:
                break;


        }
            // getDescription must not return null here. An empty description hides both the
            // description text and its title. A non-empty one only sets the text and does not make
            // the pair visible again if an earlier call hid it.
            if (!relatedOperation.getDescription().equalsIgnoreCase("")) {
                this.descriptionTv.setText(relatedOperation.getDescription());
            }
            else  {
                this.descriptionTv.setVisibility(GONE);
                this.descriptionTitleTv.setVisibility(GONE);
            }

        // These four fields are written for every non-null operation, whatever its state or
        // description.
        this.amount2Tv.setText(relatedOperation.getMoney());
        this.relatedTransStatTv.setText(relatedOperation.getStatus_i18n());
        this.relatedTransNumTv.setText(relatedOperation.getNumber());
        this.relatedTransTypeTv.setText(relatedOperation.getType_i18n());

    }

    public TextView getRelatedTransactionsTv() {
        return relatedTransactionsTv;
    }

    /**
     * Builds the date from the day-and-month text, one space, then the year, and makes both the
     * date title and the value visible. This overload shares its name with the TextView setter
     * below, and Java picks between them by argument type.
     */
    public void setRelatedTransDateTv(RelatedOperation relatedOperation) {
        this.relatedTransDateTv.setText(relatedOperation.getDayAndMonth() + " " +  relatedOperation.getYear());
        this.relatedTransDateTitlTv.setVisibility(VISIBLE);
        this.relatedTransDateTv.setVisibility(VISIBLE);
    }

    /**
     * Swaps only the reference. Because the parent hides the heading through
     * getRelatedTransactionsTv, a replaced TextView receives that call instead of the inflated
     * one.
     */
    public void setRelatedTransactionsTv(TextView relatedTransactionsTv) {
        this.relatedTransactionsTv = relatedTransactionsTv;
    }

    public TextView getDescriptionTitleTv() {
        return descriptionTitleTv;
    }

    public void setDescriptionTitleTv(TextView descriptionTitleTv) {
        this.descriptionTitleTv = descriptionTitleTv;
    }

    public TextView getDescriptionTv() {
        return descriptionTv;
    }

    public void setDescriptionTv(TextView descriptionTv) {
        this.descriptionTv = descriptionTv;
    }

    public TextView getAmount2Tv() {
        return amount2Tv;
    }

    public void setAmount2Tv(TextView amount2Tv) {
        this.amount2Tv = amount2Tv;
    }

    public TextView getRelatedTransStatTv() {
        return relatedTransStatTv;
    }

    public void setRelatedTransStatTv(TextView relatedTransStatTv) {
        this.relatedTransStatTv = relatedTransStatTv;
    }

    public TextView getRelatedTransNumTv() {
        return relatedTransNumTv;
    }

    public void setRelatedTransNumTv(TextView relatedTransNumTv) {
        this.relatedTransNumTv = relatedTransNumTv;
    }

    public TextView getRelatedTransTypeTv() {
        return relatedTransTypeTv;
    }

    public void setRelatedTransTypeTv(TextView relatedTransTypeTv) {
        this.relatedTransTypeTv = relatedTransTypeTv;
    }

    public TextView getRelatedTransDateTv() {
        return relatedTransDateTv;
    }

    public void setRelatedTransDateTv(TextView relatedTransDateTv) {
        this.relatedTransDateTv = relatedTransDateTv;
    }

    public TextView getRelatedTransDateTitlTv() {
        return relatedTransDateTitlTv;
    }

    public void setRelatedTransDateTitlTv(TextView relatedTransDateTitlTv) {
        this.relatedTransDateTitlTv = relatedTransDateTitlTv;
    }
}
