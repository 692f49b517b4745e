/*
 * Parking zone with a code, address, pricing and weekly opening hours, shown as a text row.
 * getPricingInfo turns the pricing map into ParkTimes rows sorted by duration.
 * getDays_working_hours pairs the hours list with localized weekday names.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class Park implements ViewController
{
    long id;
    String code;
    public String city;
    String street;
    HashMap<String, String> pricing_info;
    ArrayList<String> days_working_hours;
    String pricing_table;

    public long getId() {
        return id;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater) {
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_text, null);
        }
        ((TextView)convertView.findViewById(R.id.text)).setText(getName());
        return convertView;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_text_ico, null);
        }
        ((TextView)convertView.findViewById(R.id.text)).setText(getName());
        return convertView;
    }

    /**
     * Produces the same "code ->\tstreet, city" text that Favorite shows for its park.
     */
    public String getName()
    {
        return code+" ->\t"+street +", "+city;
    }

    /**
     * ParkTimes parses each pricing key as a number of hours, so "0,5" sorts before "2", and keys
     * that are not numbers get time 0 and sort first. The two fixed entries are appended after
     * sorting with no price, so they stay at the end and display their own text.
     */
    public ArrayList<ViewController> getPricingInfo()
    {
        ArrayList<ParkTimes> list = new ArrayList<>();
        for(String key: pricing_info.keySet())
            list.add(new ParkTimes(key, pricing_info.get(key)));
        Collections.sort(list, new Comparator<ParkTimes>() {
            @Override
            public int compare(ParkTimes t1, ParkTimes t2) {
                return t1.time.compareTo(t2.time);
            }
        });

        list.add(new ParkTimes("bez limitu",null));
        list.add(new ParkTimes("własny czas",null));


        // Copied into a list of ViewController so the rows can be passed to code that takes that
        // type.
        return new ArrayList<>(list);
    }

    public String getPricing_table() {
        return pricing_table;
    }

    /**
     * Expects at most seven entries. getWeekdays has eight slots with slot 0 empty, so i + 1
     * reaches slot 7 at i = 6. The output lists the second through seventh weekday names and ends
     * with entry 0 under the first name, Sunday.
     */
    public String getDays_working_hours()
    {
        String[] dayNames = new DateFormatSymbols().getWeekdays();
        String s = "";
        // hours list starts with Sunday; weekday names are indexed from 1 (Sunday)
        for (int i = 1; i < days_working_hours.size(); i++)
            s+=dayNames[i + 1]+" ->\t"+days_working_hours.get(i) + "\n";
        return s+dayNames[1]+" ->\t"+days_working_hours.get(0);
    }
}
