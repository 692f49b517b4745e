/*
 * Supplies AdditionalInfoAdapter's rows. Each getView call builds a new
 * HistoryDetailsAdditionalInfoView and fills it from the param's label and value. The rows are for
 * display only, and no drop-down view is provided.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter.inflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pl.syvelia.paymentsmobile.dotpay.adapter.GenericListAdapter;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.view.HistoryDetailsAdditionalInfoView;

/**
 * Builds one label and value row (HistoryDetailsAdditionalInfoView) per additional info param.
 */
public class AdditionalInfoInflater implements GenericListAdapter.ListItemInflater<AdditionalInfoParam> {

    private final Context context;

    public AdditionalInfoInflater(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled(AdditionalInfoParam item, int position) {
        // Rows cannot be clicked or selected, because GenericListAdapter.isEnabled passes this
        // value on for every position.
        return false;
    }

    /**
     * convertView is ignored, so each row gets a new view and the old one is not reused.
     */
    @Override
    public View getView(AdditionalInfoParam item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        // The AttributeSet constructor is the one that inflates the row's layout.
        HistoryDetailsAdditionalInfoView view = new HistoryDetailsAdditionalInfoView(context, null);
        view.setAdditionalInfo(item);
        return view;
    }

    @Override
    public View getDropDownView(AdditionalInfoParam item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        return null;
    }
}
