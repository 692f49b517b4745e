/*
 * Displays one related operation of a payment history entry as titled rows: description, amount,
 * status, number, type and date. Construction inflates the layout, looks up its thirteen text
 * views and styles them from Configuration, with one main header, six titles and six values.
 * setRelatedOperation fills every row except the date and colors the status. The date is filled
 * and made visible only by the separate setRelatedTransDateTv(RelatedOperation) call. The TextView
 * getters and setters expose or swap the field references only.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class HistoryDetailRelatedOperationView extends LinearLayout {


    /**
     * setUpView binds each of these by id. If the layout lacks an id, the field stays null, and
     * later setText calls on it throw a NullPointerException.
     */
    TextView relatedTransactionsTv;
    TextView descriptionTitleTv;
    TextView descriptionTv;
    TextView amountTitle2Tv;
    TextView amount2Tv;
    TextView pro_relatedTransStatTitlTv;
    TextView relatedTransStatTv;
    TextView pro_relatedTranNumTitlTv;
    TextView relatedTransNumTv;
    TextView pro_relatedTranTypeTitlTv;
    TextView relatedTransTypeTv;
    TextView relatedTransDateTitlTv;
    TextView relatedTransDateTv;




    PaymentResult paymentResult;



    /**
     * Only the two attribute-taking constructors inflate and bind the views; when this constructor
     * is used, every TextView field stays null.
     */
    public HistoryDetailRelatedOperationView(Context context) {
        super(context);
    }

    public HistoryDetailRelatedOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public HistoryDetailRelatedOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * LinearLayout and findViewById in setUpView can reach them. setStyle must come after
     * setUpView because it styles the bound fields.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_payment_related_operation_view, this, true);
        setUpView();
        setStyle(context);

    }

    private void setUpView(){
         relatedTransactionsTv=(TextView)findViewById(R.id.pro_relatedTransactions);
         descriptionTitleTv=(TextView)findViewById(R.id.pro_descriptionTitleTv);
         descriptionTv=(TextView)findViewById(R.id.pro_descriptionTv);
         amountTitle2Tv=(TextView)findViewById(R.id.pro_amountTitle2Tv);
         amount2Tv=(TextView)findViewById(R.id.pro_amount2Tv);
         pro_relatedTransStatTitlTv=(TextView)findViewById(R.id.pro_relatedTransStatTitlTv);
         relatedTransStatTv=(TextView)findViewById(R.id.pro_relatedTransStatTv);
         relatedTransNumTv=(TextView)findViewById(R.id.pro_relatedTransNumTv);
         relatedTransTypeTv=(TextView)findViewById(R.id.pro_relatedTransTypeTv);
         relatedTransDateTv=(TextView)findViewById(R.id.pro_relatedTransDateTv);
         pro_relatedTranNumTitlTv=(TextView)findViewById(R.id.pro_relatedTranNumTitlTv);
         relatedTransDateTitlTv=(TextView)findViewById(R.id.pro_relatedTransDateTitlTv);
         pro_relatedTranTypeTitlTv=(TextView)findViewById(R.id.pro_relatedTranTypeTitlTv);

    }

    /**
     * Titles and values are styled in pairs. The date pair is styled here as well, although its
     * text only arrives through setRelatedTransDateTv.
     */
    private void setStyle(Context context){
        setMainHeaderTextStyle(context,relatedTransactionsTv);
        setHeaderTextStyle(context,descriptionTitleTv);
        setValueTextStyle(context, descriptionTv);
        setHeaderTextStyle(context, amountTitle2Tv);
        setValueTextStyle(context, amount2Tv);
        setHeaderTextStyle(context, pro_relatedTransStatTitlTv);
        setValueTextStyle(context, relatedTransStatTv);
        setHeaderTextStyle(context, relatedTransDateTitlTv);
        setValueTextStyle(context, relatedTransDateTv);

        setHeaderTextStyle(context, pro_relatedTranNumTitlTv);
        setValueTextStyle(context, relatedTransNumTv);
        setHeaderTextStyle(context, pro_relatedTranTypeTitlTv);
        setValueTextStyle(context, relatedTransTypeTv);



    }

    /**
     * The three helpers differ only in which Configuration style they pass to
     * ResourcesHelper.setTextStyle.
     */
    private void setMainHeaderTextStyle(Context context, TextView textView){
        ResourcesHelper.setTextStyle(textView,context, Configuration.getHistoryDetailsHeaderTitleTextStyle());
    }

    private void setHeaderTextStyle(Context context, TextView textView){
        ResourcesHelper.setTextStyle(textView, context,Configuration.getHistoryDetailsTitleTextStyle());
    }

    private void setValueTextStyle(Context context, TextView textView){
        ResourcesHelper.setTextStyle(textView, context,Configuration.getHistoryDetailsValueTextStyle());
    }




    public PaymentResult getPaymentResult() {
        return paymentResult;
    }


    /**
     * A null operation is ignored, which leaves the text and visibility the views already have.
     */
    public void setRelatedOperation(RelatedOperation relatedOperation){
       if(relatedOperation !=null){
                initRelateOperationDataViews(relatedOperation);
        }
    }


    private void initRelateOperationDataViews(RelatedOperation relatedOperation){
        // The status color is a color string from the preferences manager, parsed by
        // Color.parseColor, which throws IllegalArgumentException if the string is not a valid
        // color. For example, a COMPLETED state uses getColorStatusCompleted. A state outside the
        // six listed cases keeps the current text color.
        StateType stateType =  relatedOperation.parseStateType();

        switch (stateType){
            case COMPLETED:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                break;
            case NEW:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                break;
            case PROCESSING:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessing()));
                break;
            case REJECTED:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                break;
            case PROCESSING_REALISATION_WAITING:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                break;
            case PROCESSING_REALISATION:
                relatedTransStatTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessRealisation()));
                break;
            default:
                break;

        }

        // An empty description hides both the description title and its value with GONE, so the
        // row takes no space. A non-empty description, such as "Refund", is written and its
        // visibility is left as it was.
        if(!relatedOperation.getDescription().equalsIgnoreCase("")){
            descriptionTv.setText(relatedOperation.getDescription());

        }
        else{
            descriptionTv.setVisibility(View.GONE);
            descriptionTitleTv.setVisibility(View.GONE);
        }


        // Money, status, number and type are written exactly as the operation returns them; no
        // formatting happens here.
        amount2Tv.setText(relatedOperation.getMoney());
        relatedTransStatTv.setText(relatedOperation.getStatus_i18n());
        relatedTransNumTv.setText(relatedOperation.getNumber());
        relatedTransTypeTv.setText(relatedOperation.getType_i18n());


    }


    public TextView getRelatedTransactionsTv() {
        return relatedTransactionsTv;
    }

    /**
     * Overloads the TextView setter of the same name. It joins getDayAndMonth and getYear with one
     * space and makes both date views VISIBLE, whatever their state in the layout.
     */
    public void setRelatedTransDateTv(RelatedOperation operation){
        this.relatedTransDateTv.setText(operation.getDayAndMonth() + " " + operation.getYear());
        this.relatedTransDateTitlTv.setVisibility(View.VISIBLE);
        this.relatedTransDateTv.setVisibility(View.VISIBLE);

    }



    /**
     * These setters only replace the field reference. The new TextView is not added to the layout,
     * but later fill calls write to it instead of the inflated view.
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
