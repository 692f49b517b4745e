package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

/**
 * Payment details in the history details dialog, filled like PaymentDetailsResultView: status,
 * description, amount, additional info and, for an exchanged payment, the original amount and
 * exchange rate. Its related operation and additional info slots stay hidden, because
 * DialogFactory appends those as rows of their own below it.
 */
public class PaymentDetailsView extends PaymentDetailsResultView {

    public PaymentDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        generaTransactionStatus.setText(paymentResult.getStatus_i18n());
        paymentTv.setText(paymentResult.getDescription());
        amountTv.setText(paymentResult.getMoney());
        amountTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Plain text takes precedence over the html variant.
        String additionalInfo = paymentResult.getAdditional_info_text();
        if (additionalInfo == null || additionalInfo.isEmpty()) {
            additionalInfo = paymentResult.getAdditional_info_html();
        }
        if (additionalInfo != null && !additionalInfo.isEmpty()) {
            additional_info_text.setText(additionalInfo);
            additional_info_text.setVisibility(VISIBLE);
        }
        // The exchange rows start hidden in the layout.
        if (paymentResult.getIs_exchanged()) {
            originalAmountTitleTv.setText(R.string.dpsdk_details_dialog_original_amount);
            originalAmountTv.setText(paymentResult.getOriginal_money());
            originalAmountTv.setTypeface(Typeface.DEFAULT_BOLD);
            exchangeRateTitleTv.setText(R.string.dpsdk_details_dialog_exchange_rate);
            exchangeRateTv.setText(paymentResult.getExchange());
            originalAmountTitleTv.setVisibility(VISIBLE);
            originalAmountTv.setVisibility(VISIBLE);
            exchangeRateTitleTv.setVisibility(VISIBLE);
            exchangeRateTv.setVisibility(VISIBLE);
        }
    }
}
