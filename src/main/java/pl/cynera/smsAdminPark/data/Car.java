/*
 * Car record parsed from JSON with Gson, together with its list row. The three-argument getView
 * inflates or reuses view_car and fills in the plate and description. It then starts a background
 * image load whose image name comes from the saved CarsImages map for this car's id.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class Car implements ViewController
{
    public long id;
    public String description;
    public String plate_number;
    public long created_at;

    public long getId() {
        return id;
    }

    /**
     * Returns no view; rows for cars are built only by the three-argument overload.
     */
    @Override
    public View getView(View convertView, LayoutInflater inflater) {
        return null;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_car, null);

        }
        ((TextView) convertView.findViewById(R.id.car_plate_number)).setText(plate_number);
        ((TextView) convertView.findViewById(R.id.car_description)).setText(description);
        // CarsImages is read from preferences on every bind. A newly assigned image therefore
        // appears the next time the row is drawn, and unassigned cars get the default name.
        AdminUnit.BitmapWorkerTask task = new AdminUnit.BitmapWorkerTask((ImageView) convertView.findViewById(R.id.car_image), mActivity);
        task.execute(CarsImages.getInstance(mActivity).getCar(id));
        return convertView;
    }

    /**
     * Returns null on parse failure instead of throwing.
     */
    public static Car getInstance(String json)
    {
        try {
            return new Gson().fromJson(json, Car.class);

        } catch (Exception e) {
            return null;
        }
    }

    public String getPlate_number() {
        return plate_number;
    }
}
