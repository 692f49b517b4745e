/*
 * Shows the full details of a payment result. The constructors that take XML attributes inflate a
 * layout into this LinearLayout, look up its child views and group the six additional-info rows
 * and five related-operation rows into arrays. setPaymentResultView then writes the status,
 * description, amount and optional info text. For exchanged payments it also writes the original
 * amount and the rate. It fills as many rows as the result carries, starting from the first. Rows
 * beyond the data are not touched here, so their visibility stays as the layout defines it.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;

/*-************************************
 * @desc Payment details UI
 *
 *
 **************************************/
public class PaymentDetailsResultView extends LinearLayout {
    /**
     * These references point into the inflated layout. They stay null until initViews runs, and
     * only the constructors taking attributes run it.
     */
    TextView paymentTitleTv;
    TextView paymentTv;
    TextView generaTransactionStatus;
    TextView amountTitleTv;
    TextView amountTv;
    TextView originalAmountTitleTv;
    TextView originalAmountTv;
    TextView exchangeRateTitleTv;
    TextView exchangeRateTv;
    TextView additional_info_text;
    AdditionalInfoView additionalInfoOne;
    AdditionalInfoView additionalInfoTwo;
    AdditionalInfoView additionalInfoThree;
    AdditionalInfoView additionalInfoFour;
    AdditionalInfoView additionalInfoFive;
    AdditionalInfoView additionalInfoSix;
    /**
     * Holds the six additional-info rows in layout order; entry i of the result's list is drawn in
     * slot i.
     */
    AdditionalInfoView[] additionalInfoViews;
    PaymentRelatedOperationView paymentRelatedOperationView;
    PaymentRelatedOperationView paymentRelatedOperationView_one;
    PaymentRelatedOperationView paymentRelatedOperationView_two;
    PaymentRelatedOperationView paymentRelatedOperationView_three;
    PaymentRelatedOperationView paymentRelatedOperationView_four;
    /**
     * Holds the five related-operation rows in layout order; entry i of the result's related
     * operations is drawn in slot i.
     */
    PaymentRelatedOperationView[] paymentRelatedOperationViews;

    /**
     * This constructor inflates nothing, so every child reference and both arrays stay null. An
     * instance built this way must not be given data through setPaymentResultView.
     */
    public PaymentDetailsResultView(Context context) {
        super(context);
    }

    public PaymentDetailsResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PaymentDetailsResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /*
    Ustawiam kontrolki
     */
    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot set to true makes the layout a child of this view, so
        // findViewById on this view reaches its controls.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_payment_details_view, this, true);

        setUpView();

        // The arrays copy the field values as they are at this moment, so they must be built after
        // setUpView; built earlier, they would hold only nulls.
        this.paymentRelatedOperationViews = new PaymentRelatedOperationView[] {this.paymentRelatedOperationView,
                this.paymentRelatedOperationView_one, this.paymentRelatedOperationView_two,
                this.paymentRelatedOperationView_three, this.paymentRelatedOperationView_four};

        this.additionalInfoViews = new AdditionalInfoView[] {this.additionalInfoOne, this.additionalInfoTwo,
                this.additionalInfoThree, this.additionalInfoFour, additionalInfoFive, additionalInfoSix};

    }

    private void setUpView() {
        this.paymentTitleTv = (TextView)findViewById(R.id.pd_paymentTitleTv);
        this.paymentTv = (TextView) findViewById(R.id.pd_paymentTv);
        this.generaTransactionStatus = (TextView)findViewById(R.id.pd_general_transaction_status);
        this.amountTitleTv = (TextView)findViewById(R.id.pd_amountTitleTv);
        this.amountTv = (TextView)findViewById(R.id.pd_amountTv);
        this.originalAmountTitleTv = (TextView)findViewById(R.id.pd_originalAmountTitleTv);
        this.originalAmountTv = (TextView)findViewById(R.id.pd_originalAmountTv);
        this.exchangeRateTitleTv = (TextView)findViewById(R.id.pd_exchangeRateTitleTv);
        this.exchangeRateTv = (TextView)findViewById(R.id.pd_exchangeRateTv);
        this.additional_info_text = (TextView)findViewById(R.id.pd_additional_info_text);

        this.additionalInfoOne = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoOne);
        this.additionalInfoTwo = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoTwo);
        this.additionalInfoThree = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoThree);
        this.additionalInfoFour = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoFour);
        this.additionalInfoFive = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoFive);
        this.additionalInfoSix = (AdditionalInfoView)findViewById(R.id.pd_additionalInfoSix);

        this.paymentRelatedOperationView = (PaymentRelatedOperationView)findViewById(R.id.pd_relatedOperation);
        this.paymentRelatedOperationView_one = (PaymentRelatedOperationView)findViewById(R.id.pd_relatedOperation_one);
        this.paymentRelatedOperationView_two = (PaymentRelatedOperationView)findViewById(R.id.pd_relatedOperation_two);
        this.paymentRelatedOperationView_three = (PaymentRelatedOperationView)findViewById(R.id.pd_relatedOperation_three);
        this.paymentRelatedOperationView_four = (PaymentRelatedOperationView)findViewById(R.id.pd_relatedOperation_four);

    }

    public void setPaymentResultView(PaymentResult paymentResult) {
       initDataViews(paymentResult);
    }

    /**
     * Each list is copied into a new ArrayList before the rows are filled. Both getters must
     * return non-null lists, because the ArrayList copy constructor throws on null.
     */
    private void initDataViews(PaymentResult paymentResult) {
        this.setPaymentDetailsData(paymentResult);
        this.setAdditionalInfoViews(new ArrayList<>(paymentResult.getAdditionalInfoParams()));
        this.setRelatedOperationView(new ArrayList<>(paymentResult.getRelated_operations()));
    }

    private void setPaymentDetailsData(PaymentResult paymentResult) {
        this.generaTransactionStatus.setText(paymentResult.getStatus_i18n());
        this.paymentTv.setText(paymentResult.getDescription());
        this.amountTv.setText(paymentResult.getMoney());
        this.amountTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Plain text takes precedence over the HTML value, and both paths fill the same text view.
        // If both values are null or empty, that view's visibility is left unchanged.
        if (paymentResult.getAdditional_info_text() != null && !paymentResult.getAdditional_info_text().equalsIgnoreCase("")) {
            this.additional_info_text.setText(paymentResult.getAdditional_info_text());
            this.additional_info_text.setVisibility(VISIBLE);
        }
        else if (paymentResult.getAdditional_info_html() != null && !paymentResult.getAdditional_info_html().equalsIgnoreCase("")) {
            this.additional_info_text.setText(paymentResult.getAdditional_info_html());
            this.additional_info_text.setVisibility(VISIBLE);
        }
        // mam walute wymieniona
        if (paymentResult.getIs_exchanged()) {
            this.originalAmountTv.setText(paymentResult.getOriginal_money());
            this.originalAmountTv.setTypeface(Typeface.DEFAULT_BOLD);

            this.exchangeRateTv.setText(paymentResult.getExchange());

            this.exchangeRateTitleTv.setText(R.string.dpsdk_details_dialog_exchange_rate);
            this.exchangeRateTitleTv.setVisibility(VISIBLE);
            this.originalAmountTitleTv.setText(R.string.dpsdk_details_dialog_original_amount);
            this.originalAmountTitleTv.setVisibility(VISIBLE);
            this.originalAmountTv.setVisibility(VISIBLE);
            this.exchangeRateTv.setVisibility(VISIBLE);

        }
        else {
            this.originalAmountTv.setVisibility(GONE);
            this.exchangeRateTv.setVisibility(GONE);
            this.originalAmountTitleTv.setVisibility(GONE);
            this.exchangeRateTitleTv.setVisibility(GONE);
        }
    }

    /**
     * Fills the rows in order and makes each one visible. The list may hold at most six entries,
     * the length of additionalInfoViews. An empty list leaves every row as it was.
     */
    private void setAdditionalInfoViews(List<AdditionalInfoParam> additionalParams) {

        for(int i =0; i< additionalParams.size(); i++) {
            AdditionalInfoParam param = additionalParams.get(i);
            AdditionalInfoView additionalInfoView = this.additionalInfoViews[i];
            additionalInfoView.setAdditionalInfo(param);
            additionalInfoView.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the same slot mapping for up to five related operations. A null entry is passed on and
     * ignored by PaymentRelatedOperationView, but its row is still made visible.
     */
    private void setRelatedOperationView(List<RelatedOperation> relatedOperations) {
        for(int i =0; i< relatedOperations.size(); i++) {
            RelatedOperation relatedOperation = relatedOperations.get(i);
            PaymentRelatedOperationView relatedOperationView = this.paymentRelatedOperationViews[i];
            relatedOperationView.setRelatedOperation(relatedOperation);
            // Only slot 0 keeps its related-transactions heading. With three operations, slots 1
            // and 2 hide theirs, so the heading appears once above the group.
            if (i > 0) {
                relatedOperationView.getRelatedTransactionsTv().setVisibility(GONE);
            }
            relatedOperationView.setVisibility(VISIBLE);
        }
    }

    public TextView getGeneraTransactionStatus() {
        return generaTransactionStatus;
    }

    /**
     * Setters like this replace only the field. The child found in the layout stays on screen, and
     * later calls to setPaymentResultView write into the supplied TextView instead.
     */
    public void setGeneraTransactionStatus(TextView generaTransactionStatus) {
        this.generaTransactionStatus = generaTransactionStatus;
    }

    public TextView getAmountTitleTv() {
        return amountTitleTv;
    }

    public void setAmountTitleTv(TextView amountTitleTv) {
        this.amountTitleTv = amountTitleTv;
    }

    public TextView getAmountTv() {
        return amountTv;
    }

    public void setAmountTv(TextView amountTv) {
        this.amountTv = amountTv;
    }

    public TextView getOriginalAmountTv() {
        return originalAmountTv;
    }

    public void setOriginalAmountTv(TextView originalAmountTv) {
        this.originalAmountTv = originalAmountTv;
    }


    public TextView getExchangeRateTv() {
        return exchangeRateTv;
    }

    public void setExchangeRateTv(TextView exchangeRateTv) {
        this.exchangeRateTv = exchangeRateTv;
    }
}
