/*
 * Pairs one car with one park as a favorite and draws the pair as a list row. count is the number
 * of finished layovers FavoritesGenerator found for the pair; favorites added through rebuild
 * start at zero. The row shows the car's plate and description, the park as code, street and city,
 * and loads the car's image named in CarsImages.
 */
package pl.cynera.smsAdminPark.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class Favorite implements ViewController{
    Car car;
    Park park;
    public Integer count = 0;
    public Favorite(Car car, Park park)
    {
        this.car = car;
        this.park= park;
    }


    public Car getCar() {
        return car;
    }

    public Park getPark() {
        return park;
    }

    /**
     * Every favorite reports id 0, so the id cannot tell favorites apart. FavoritesGenerator
     * matches them by car id and park id instead.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater) {
    return null;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, MainActivity mActivity) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_favorite, null);
        }

        ((TextView) convertView.findViewById(R.id.car_plate_number)).setText(car.plate_number);
        ((TextView) convertView.findViewById(R.id.car_description)).setText(car.description);

        ((TextView) convertView.findViewById(R.id.text)).setText(park.code+" ->\t"+park.street+", "+park.city);

        // The image name is looked up by the car's id, so a favorite shows the same picture as
        // that car's own row.
        AdminUnit.BitmapWorkerTask task = new AdminUnit.BitmapWorkerTask((ImageView) convertView.findViewById(R.id.car_image), mActivity);
        task.execute(CarsImages.getInstance(mActivity).getCar(car.id));
        return convertView;
    }
}
