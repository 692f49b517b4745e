/*
 * Builds and binds rows for the payment history list. The row layout is inflated only when no
 * recycled view is given, and its subviews are cached in a holder kept in the view's tag. Each
 * bind restyles the row from Configuration, fills in the date, year and description, and maps the
 * payment status to a StateType. That state chooses the amount colour from the preferences, while
 * the amount's character count chooses its text size. A tap calls the HistoryListener's
 * showPreview, and both the menu button and a long press call showDialog with the row's payment.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter.inflater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.GenericListAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.HistoryListener;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class HistoryInflater implements GenericListAdapter.ListItemInflater<PaymentResult> {

    /**
     * Created from the constructor's context, so inflated rows use that context's theme.
     */
    private final LayoutInflater inflater;
    private HistoryListener listener;
    Context context;
    /**
     * Smaller text size used when the shown amount string is 6, 7 or 8 characters long.
     */
    public static final int TEXT_SIZE = 13;
    /**
     * The amount's size in the row layout, given back to a recycled row for any other length.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;

    public HistoryInflater(HistoryListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every history row is reported as enabled.
     */
    @Override
    public boolean isEnabled(PaymentResult adapterItem, int position) {
        return true;
    }

    @Override
    public View getView(final PaymentResult item, View convertView, ViewGroup parent, int position, final int selectedPosition) {
        final PaymentResultViewHolder paymentResultViewHolder;

        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dpsdk_history_list_item2, parent, false);

            paymentResultViewHolder = new PaymentResultViewHolder();
            paymentResultViewHolder.historyCellCv = (CardView) convertView.findViewById(R.id.historyCellCv);
            paymentResultViewHolder.dateTv =
                    (TextView) convertView.findViewById(R.id.dateTv);
            paymentResultViewHolder.paymentDetailsTv =
                    (TextView) convertView.findViewById(R.id.paymentDetailsTv);
            paymentResultViewHolder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);

            paymentResultViewHolder.yearTv =
                    (TextView) convertView.findViewById(R.id.yearTv);

            paymentResultViewHolder.currencyTv = (TextView) convertView.findViewById(R.id.currencyTv);
            paymentResultViewHolder.menuBt = (ImageButton) convertView.findViewById(R.id.menuBt);
            convertView.setTag(paymentResultViewHolder);
        } else {
            paymentResultViewHolder = (PaymentResultViewHolder) convertView.getTag();
        }


        // Restyled on every bind so recycled rows follow the current Configuration text styles and
        // card colour.
        setHistoryItemStyle(paymentResultViewHolder);


        // Any exception from the date getters is swallowed, and the view then keeps whatever text
        // it already had, which may be from a recycled row.
        try {
            paymentResultViewHolder.dateTv.setText(item.getDayAndMonth());
        } catch (Exception e) {
        }
        try {
            paymentResultViewHolder.yearTv.setText(item.getYear());
        } catch (Exception e) {
        }



        paymentResultViewHolder.paymentDetailsTv.setText(item.getDescription());
        // The status string is mapped to a StateType; when that gives null, the amount, currency
        // and their colours are all left unset.
        StateType type = PaymentResult.getStateType(item.getStatus());

        if (type != null) {
            switch (type) {
                case COMPLETED:
                    // The colour comes from a preference string, and Color.parseColor throws
                    // IllegalArgumentException for a value it cannot parse.
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusCompleted()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusCompleted()));
                    break;
                case REJECTED:
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusRejected()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusRejected()));
                    break;
                case NEW:
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusNew()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusNew()));
                    break;
                case PROCESSING:
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessing()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessing()));
                    break;
                case PROCESSING_REALISATION:
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessRealisation()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessRealisation()));
                    break;
                case PROCESSING_REALISATION_WAITING:
                    paymentResultViewHolder.amountTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                    paymentResultViewHolder.currencyTv.setTextColor(Color.parseColor(AppSDK.getInstance().
                            getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                    break;
            }

            // Exchanged payments show the original amount and currency. An original amount of
            // "1250.00" has 7 characters, so it gets TEXT_SIZE 13, while a stored amount of
            // "99.00" has 5 and gets 16.
            if (item.getIs_exchanged()) {
                paymentResultViewHolder.amountTv.setText(item.getOriginal_amount());
                defineTextSize(paymentResultViewHolder.amountTv, digitsCounter(item.getOriginal_amount()));
                paymentResultViewHolder.currencyTv.setText(item.getOriginal_currency());
            } else {
                defineTextSize(paymentResultViewHolder.amountTv, digitsCounter(item.getStringAmount()));
                paymentResultViewHolder.amountTv.setText(item.getStringAmount());
                paymentResultViewHolder.currencyTv.setText(item.getCurrency());

            }

            // This runs after the switch, so the currency text's final colour comes from the state
            // type's colour resource, not the preference colour set above.
            paymentResultViewHolder.currencyTv.setTextColor(inflater.getContext().getResources().getColor(type.getColorRes()));

        }

        // Listeners are set again on every bind so a recycled row passes its current payment to
        // the HistoryListener.
        paymentResultViewHolder.menuBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDialog(item);
            }
        });

        convertView.setClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPreview(item);
            }
        });

        // Returning true consumes the long press, so releasing the touch does not also fire the
        // click listener and showPreview.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.showDialog(item);
                return true;
            }
        });
        return convertView;
    }

    @Override
    public View getDropDownView(PaymentResult adapterItem, View convertView, ViewGroup parent, int position, int selectedPosition) {
        return null;
    }


    /**
     * Date and year share one text style, and amount and currency share another, all read from
     * Configuration.
     */
    private void setHistoryItemStyle(PaymentResultViewHolder paymentResultViewHolder) {
        paymentResultViewHolder.historyCellCv.setCardBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryBackgroundItemColor()));
        ResourcesHelper.setTextStyle(paymentResultViewHolder.dateTv, context, Configuration.getHistoryDateTextStyle());
        ResourcesHelper.setTextStyle(paymentResultViewHolder.yearTv, context, Configuration.getHistoryDateTextStyle());
        ResourcesHelper.setTextStyle(paymentResultViewHolder.paymentDetailsTv, context, Configuration.getHistoryDescriptionTextStyle());
        ResourcesHelper.setTextStyle(paymentResultViewHolder.amountTv, context, Configuration.getHistoryAmountTextStyle());
        ResourcesHelper.setTextStyle(paymentResultViewHolder.currencyTv, context, Configuration.getHistoryAmountTextStyle());
    }

    /**
     * Only lengths 6, 7 and 8 set TEXT_SIZE. Any other length sets DEFAULT_TEXT_SIZE.
     */
    private void defineTextSize(TextView textView, int counter) {
        switch (counter) {
            case 8:
                textView.setTextSize(TEXT_SIZE);
                break;
            case 7:
                textView.setTextSize(TEXT_SIZE);
                break;
            case 6:
                textView.setTextSize(TEXT_SIZE);
                break;
            default:
                textView.setTextSize(DEFAULT_TEXT_SIZE);
        }

    }

    /**
     * Counts every character, separators included, so "1 234,50" gives 8; a null string throws
     * NullPointerException.
     */
    private int digitsCounter(String s) {
        return s.length();
    }

    /**
     * Caches the row's subviews so rebinding a recycled row does no findViewById lookups.
     */
    private class PaymentResultViewHolder {
        public CardView historyCellCv;
        public TextView dateTv;
        public TextView paymentDetailsTv;
        public TextView amountTv;
        public TextView yearTv;
        public TextView currencyTv;
        public ImageButton menuBt;
    }
}
