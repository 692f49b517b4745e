/*
 * An active parking session parsed from server JSON, drawn as a row with the car's plate, image
 * and remaining time. Times from the server are in seconds. They are multiplied by 1000 wherever
 * they are compared with Date.getTime() or passed to AdminUnit.timeLengthTH. getTimeToMessage
 * picks the next moment a reminder should fire, using the notification setting and
 * ShowInfoService's time_keep and time_end intervals.
 */
package pl.cynera.smsAdminPark.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Date;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.services.ShowInfoService;

public class Layover implements ViewController
{
    long id;
    long car_id;
    long created_at;
    long park_id;
    long planned_to;
    long finish_layover_after;
    long finish_layover_after_min;
    long from;
    String started_by;
    String finished_by;
    long user_id;
    long to;
    String planned_fee;
    String fee;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater) {

        return null;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_layover, null);
        }
        // Without a matching car, the plate and image are cleared. carsRequest is null while the
        // service refreshes it.
        Car car = mActivity.connection.service.carsRequest == null ? null : mActivity.connection.service.carsRequest.getCar(car_id);
        if(car!= null)
        {
            ((TextView) convertView.findViewById(R.id.layover_plate_number)).setText(car.plate_number);
            AdminUnit.BitmapWorkerTask task = new AdminUnit.BitmapWorkerTask((ImageView) convertView.findViewById(R.id.car_image), mActivity);
            task.execute(CarsImages.getInstance(mActivity).getCar(car.id));
        }
        else
        {
            ((TextView) convertView.findViewById(R.id.layover_plate_number)).setText("");
            ((ImageView) convertView.findViewById(R.id.car_image)).setImageDrawable(null);
        }
        ((TextView)convertView.findViewById(R.id.layover_over)).setText("czas do końca: "+getTimeToEnd());
        return convertView;
    }

    /**
     * Planned end converted from seconds to milliseconds.
     */
    public long getPlanned_to() {
        return planned_to*1000;
    }

    public static Layover getInstance(String json)
    {
        try {
            return new Gson().fromJson(json, Layover.class);

        } catch (Exception e) {
            return null;
        }
    }

    public String getPlanned_fee() {
        return planned_fee;
    }

    public long getCar_id() {
        return car_id;
    }

    /**
     * Remaining time until the planned end, which becomes negative once the end has passed.
     */
    public String getTimeToEnd(){
        return AdminUnit.timeLengthTH((planned_to*1000)-new Date().getTime());
    }

    public Long getTimeToEndLong(){
        return (planned_to*1000)-new Date().getTime();
    }
    /**
     * Returns null once the planned end has passed. Within the last time_end before the end, it
     * returns one millisecond after the end. Otherwise it returns the next step counted from the
     * start, if notifications are on and that step falls more than one step before the end.
     * Failing that, it returns the point time_end before the end. withNotification raises the step
     * multiplier to at least 1.
     */
    public Long getTimeToMessage(Context context, boolean withNotification)
    {
        int notifi = AdminUnit.getSettingsNotification(context);
        if(withNotification)
            notifi = Math.max(notifi, 1);
        long timeToNext = from*1000;
        long currTime = new Date().getTime();

        // first notification moment after now, stepping from the layover start
        while(timeToNext < currTime)
            timeToNext+=ShowInfoService.time_keep*Math.max(notifi, 1);
        // The expired check must come first, because every moment after the end also lies past end
        // minus time_end and would otherwise take the next branch.
        if(currTime >= planned_to*1000)
            return null;
        else if(currTime>=planned_to*1000 - ShowInfoService.time_end)
        {
            return planned_to*1000+1;

        }
        else if(timeToNext < planned_to*1000 - ShowInfoService.time_keep*notifi && notifi != 0)
            return timeToNext;
        else
            return planned_to*1000 - ShowInfoService.time_end;
    }

    /**
     * Example: from 1000, planned_to 4600 and a current time of 2800 seconds give 1800*100/3600 =
     * 50. The result exceeds 100 after the end. Equal from and planned_to produce an infinite or
     * NaN result from the float division.
     */
    public float getTimePercent(){
        long timeLayover = planned_to - from;
        // The current time is cut to whole seconds to match the server's units.
        long timeOverLayover = new Date().getTime()/1000-from;
        return (timeOverLayover*100f)/timeLayover;
    }

    /**
     * Length of the whole planned session, not the time left.
     */
    public String getTimeToHMin(){
        long timeLayover = planned_to - from;
        return AdminUnit.timeLengthTH(timeLayover*1000);
    }
}
