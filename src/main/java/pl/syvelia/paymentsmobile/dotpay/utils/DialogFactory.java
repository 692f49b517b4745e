/*
 * Builds the payment history detail dialog. The detail layout is inflated into a scroll view, and
 * its details view is filled from the payment result. Then one row per related operation, followed
 * by one row per additional info parameter, is appended to the same container. Fresh adapters are
 * made for each dialog, so their counts match the payment's lists.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.AdditionalInfoAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.RelatedOperationAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.inflater.AdditionalInfoInflater;
import pl.syvelia.paymentsmobile.dotpay.adapter.inflater.RelatedOperationInflater;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;
import pl.syvelia.paymentsmobile.dotpay.view.PaymentDetailsView;

public final class DialogFactory {
    /**
     * The OK button has no listener, and an AlertDialog button closes the dialog by default. The
     * AppCompat AlertDialog needs the context to carry an AppCompat theme.
     */
    public static Dialog createHistoryDetailDialog(final Context context, final PaymentResult paymentResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.dpsdk_ok_button, null);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the dialog takes the view through setView.
        ScrollView scroll = (ScrollView) li.inflate(R.layout.dpsdk_details_dialog, null);
        LinearLayout linearLayout = (LinearLayout) scroll.findViewById(R.id.additionalInfoContainerLl);
        PaymentDetailsView paymentDetailsView = (PaymentDetailsView) linearLayout.findViewById(R.id.paymentDetailsView);
        populatePaymentDetail(paymentResult, paymentDetailsView);
        RelatedOperationAdapter relatedOperationAdapter = new RelatedOperationAdapter(new RelatedOperationInflater(context), context);
        AdditionalInfoAdapter additionalInfoAdapter = new AdditionalInfoAdapter(new AdditionalInfoInflater(context), context);
        // Related operations are added before additional info, which fixes their on-screen order
        // below the details view.
        populateSections(paymentResult, linearLayout, relatedOperationAdapter, additionalInfoAdapter);
        builder.setView(scroll);
        return builder.create();
    }

    private static void populateSections(PaymentResult paymentResult, LinearLayout parent, RelatedOperationAdapter relatedOperationAdapter, AdditionalInfoAdapter additionalInfoAdapter) {
        populateRelatedOperationSection(paymentResult, parent, relatedOperationAdapter);
        populateAdditionalInfoSection(paymentResult, parent, additionalInfoAdapter);
    }

    private static void populatePaymentDetail(PaymentResult result, PaymentDetailsView paymentDetailsView) {
        paymentDetailsView.setPaymentResult(result);
    }

    private static void populateRelatedOperationSection(PaymentResult paymentResult, LinearLayout parent, RelatedOperationAdapter adapter) {
        // Both lists from the payment result are iterated directly, so they must not be null; an
        // empty list adds no rows.
        for (RelatedOperation relatedOperation : paymentResult.getRelated_operations()) {
            adapter.add(relatedOperation);
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with no recycled view and no parent, and is added straight to the
            // container.
            parent.addView(adapter.getView(i, null, null));
        }
    }

    private static void populateAdditionalInfoSection(PaymentResult paymentResult, LinearLayout parent, AdditionalInfoAdapter adapter) {
        for (AdditionalInfoParam additionalInfoParam : paymentResult.getAdditionalInfoParams()) {
            adapter.add(additionalInfoParam);
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // This follows the same pattern as the related-operation section, so these rows come
            // after those rows.
            parent.addView(adapter.getView(i, null, null));
        }
    }
}
