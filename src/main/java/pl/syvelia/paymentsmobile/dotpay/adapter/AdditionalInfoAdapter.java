package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;

/**
 * Additional info rows of a payment, filled with add; rows come from the supplied
 * ListItemInflater.
 */
public class AdditionalInfoAdapter extends GenericListAdapter<AdditionalInfoParam> {

    public AdditionalInfoAdapter(ListItemInflater<AdditionalInfoParam> listItemInflater, Context context) {
        super(listItemInflater, context);
    }
}
