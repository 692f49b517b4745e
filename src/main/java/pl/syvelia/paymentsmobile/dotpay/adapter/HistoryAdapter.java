package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;

/**
 * Payment history adapter; each row is built by the supplied ListItemInflater.
 */
public class HistoryAdapter extends GenericListAdapter<PaymentResult> {

    public HistoryAdapter(ListItemInflater<PaymentResult> listItemInflater, Context context, List<PaymentResult> elements) {
        super(listItemInflater, context, elements);
    }
}
