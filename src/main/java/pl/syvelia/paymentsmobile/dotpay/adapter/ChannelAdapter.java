/*
 * Specialises the generic list adapter for Channel items, passing the row inflater, context and
 * list straight to the superclass constructor.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Channel;

public class ChannelAdapter extends GenericListAdapter<Channel> {

    public ChannelAdapter(ListItemInflater<Channel> listItemInflater, Context context, List<Channel> elements) {
        super(listItemInflater, context, elements);
    }
}
