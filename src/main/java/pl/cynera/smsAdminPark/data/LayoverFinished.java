/*
 * A finished parking session from server JSON, shown as a row with the start date, charged fee and
 * duration. created_at, from and to are in seconds and are converted to milliseconds before
 * formatting. Only the two-argument getView builds a row.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class LayoverFinished implements ViewController
{
    long id;
    public long car_id;
    long created_at;
    public long park_id;
    long planned_to;
    long finish_layover_after;
    long finish_layover_after_min;
    public long from;
    long user_id;
    public long to;
    String planned_fee;
    public String fee;
    String started_by;
    String finished_by;

    public long getId() {
        return id;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_layover_finished, null);
        }
        ((TextView)convertView.findViewById(R.id.layover_time)).setText(getCreated_at());
        ((TextView)convertView.findViewById(R.id.layover_price)).setText((fee));
        ((TextView)convertView.findViewById(R.id.layover_over)).setText(AdminUnit.timeLengthTH((to - from)*1000));
        return convertView;
    }


    /**
     * Formats as year.month.day hour:minute using the default time zone.
     */
    public String getCreated_at(){
        Date date = new Date(created_at*1000);
        return (String.format("%tY.%tm.%td %tH:%tM", date, date, date, date, date));
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        return null;
    }
}
