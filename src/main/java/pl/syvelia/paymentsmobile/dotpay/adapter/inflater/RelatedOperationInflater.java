package pl.syvelia.paymentsmobile.dotpay.adapter.inflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pl.syvelia.paymentsmobile.dotpay.adapter.GenericListAdapter;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;
import pl.syvelia.paymentsmobile.dotpay.view.HistoryDetailRelatedOperationView;

/**
 * Builds one HistoryDetailRelatedOperationView per related operation, with its date. Only the
 * first row keeps the related-operations header, so it appears once above the group.
 */
public class RelatedOperationInflater implements GenericListAdapter.ListItemInflater<RelatedOperation> {

    private final Context context;

    public RelatedOperationInflater(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled(RelatedOperation item, int position) {
        return false;
    }

    @Override
    public View getView(RelatedOperation item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        // The AttributeSet constructor is the one that inflates the row's layout.
        HistoryDetailRelatedOperationView view = new HistoryDetailRelatedOperationView(context, null);
        view.setRelatedOperation(item);
        view.setRelatedTransDateTv(item);
        if (position > 0) {
            view.getRelatedTransactionsTv().setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getDropDownView(RelatedOperation item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        return null;
    }
}
