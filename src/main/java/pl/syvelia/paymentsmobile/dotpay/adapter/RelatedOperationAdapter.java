package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;

/**
 * Related operations of a payment, filled with add; rows come from the supplied ListItemInflater.
 */
public class RelatedOperationAdapter extends GenericListAdapter<RelatedOperation> {

    public RelatedOperationAdapter(ListItemInflater<RelatedOperation> listItemInflater, Context context) {
        super(listItemInflater, context);
    }
}
