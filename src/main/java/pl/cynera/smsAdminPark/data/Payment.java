/*
 * Payment record from server JSON, drawn as a row with the update date, net amount and status.
 * Only the two-argument getView builds a row. Status words from the server are replaced with
 * Polish labels before display.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class Payment implements ViewController{
    long id;
    long updated_at;

    private String status;
    String amount;
    String amount_net;
    String t_id;

    @Override
    public long getId() {
        return id;
    }

    @Override
     public View getView(View convertView, LayoutInflater inflater) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.view_payment, null);
        ((TextView)convertView.findViewById(R.id.payment_time)).setText(getUpdated_at());
        ((TextView)convertView.findViewById(R.id.payment_price)).setText((amount_net));
        ((TextView)convertView.findViewById(R.id.payment_status)).setText(getStatus());
        return convertView;
    }


    /**
     * updated_at is in seconds and is formatted as year.month.day hour:minute in the default time
     * zone.
     */
    String getUpdated_at(){
        Date date = new Date(updated_at*1000);
        return (String.format("%tY.%tm.%td %tH:%tM", date, date, date, date, date));
    }

    public String getStatus() {
        // Replaces substrings rather than whole values, in this fixed order. Any status containing
        // one of these words has that part swapped, and the rest of the text is kept.
        return status.replace("new","nowa").replace("completed","wykonana").replace("rejected","odmowna").replace("cancelled","anulowana").replace("claim","reklamacja");
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        return null;
    }
}
