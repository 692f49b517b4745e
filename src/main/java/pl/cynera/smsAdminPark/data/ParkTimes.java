/*
 * One pricing row: a duration in milliseconds with an optional price, also split into hours and
 * minutes. One constructor builds the row from hours and minutes; the other parses a pricing key
 * as decimal hours. getView and getTime choose their text by which of value and time are set.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class ParkTimes implements ViewController{
    Long time = 0L, min = null, h = null;
    String value;
    public String key;

    /**
     * time is (h*60 + min)*60000 ms; for example, 1 h 30 min gives 5400000. Both arguments are
     * unboxed, so neither may be null.
     */
    public ParkTimes(Long h, Long min)
    {
        this.min = min;
        this.h = h;
        time = h*60+min;
        time *= 60*1000;

    }
    public ParkTimes(String key, String value)
    {
        this.value = value;
        String hoursText = key.replace(',','.');
        this.key = hoursText;
        try
        {
            // A comma is accepted as the decimal separator, so "1,5" becomes 1.5 * 3.6E6 = 5400000
            // ms. Keys that are not numbers leave time at 0.
            time = (long)(Double.valueOf(hoursText)*3.6E6);
        }catch (Exception e){}
        if(time != 0)
        {
            // Traced for 5400000 ms: 5400 s, then 90 min, giving min 30 and h 1. A zero part is
            // stored as null.
            Long timeTM = Math.abs(time)/1000;
            timeTM = (timeTM-timeTM%60)/60;
            h = (timeTM - (min = timeTM%60))/60;
            if(min==0)min = null;
            if(h ==0)h = null;
        }
    }

    public Long getH() {
        return h;
    }

    public Long getMin() {
        return min;
    }
    /**
     * Falls back to the key with a currency suffix only when time is null.
     */
    public String getTime()
    {
        if(time!= null)
        {
            return " za "+AdminUnit.timeLengthTH(time);
        }
        else
            return " za " + key+"zł";
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_text, null);
        }
        // Four cases: with no price and no duration the key is shown; a duration without a price
        // shows the duration; both give "duration za price zł"; a price without a duration shows
        // the key with the price.
        if(value == null && (time == null || time == 0))
            ((TextView)convertView.findViewById(R.id.text)).setText(key);
        else if (value == null)
        {
            ((TextView)convertView.findViewById(R.id.text)).setText(AdminUnit.timeLengthTH(time));
        }else if(time != null && time!=0)
        {
            ((TextView)convertView.findViewById(R.id.text)).setText(AdminUnit.timeLengthTH(time)+" za "+value+"zł");
        }else
            ((TextView)convertView.findViewById(R.id.text)).setText(key+" za "+value+"zł");
        return convertView;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        return null;
    }
}
