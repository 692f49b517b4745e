/*
 * Specialises the generic list adapter for Param items, passing the row inflater, context and list
 * straight to the superclass constructor.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Json.Param;

public class ParamsAdapter extends GenericListAdapter<Param> {
    public ParamsAdapter(ListItemInflater<Param> listItemInflater, Context context, List<Param> elements) {
        super(listItemInflater, context, elements);
    }
}
