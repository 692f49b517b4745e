/*
 * Form for registering a new car: plate number, extra info and an image name defaulting to
 * "auto01". Tapping the image saves the typed text, opens the selectCar fragment and, on
 * selection, stores the chosen name and reopens this fragment. onCreateView then refills the
 * fields from the saved text. Accept runs a background thread that creates the car through
 * CarsRequest, records its image in CarsImages under the returned id, refreshes the service and
 * resets the form state.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import pl.cynera.smsAdminPark.AdminUnit;
import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.Interfaces.SelectInterface;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;
import pl.cynera.smsAdminPark.connection.ConnectionException;
import pl.cynera.smsAdminPark.connection.requests.CarsRequest;
import pl.cynera.smsAdminPark.data.Car;
import pl.cynera.smsAdminPark.data.CarsImages;

public class AddCarFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;

    LayoutInflater inflater;

    View rootView;

    private EditText number;
    private EditText info;

    private ImageView image;

    /**
     * These three fields outlive the view. They carry the form's state across the trip to the
     * image picker and back, because onCreateView rebuilds the EditTexts.
     */
    String img = "auto01";
    String numberText = null;
    String infoText = null;

    public AddCarFragment() {

    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = ((MainActivity) getActivity());

        this.inflater = inflater;

        rootView = inflater.inflate(
                R.layout.fragment_add_car, container, false);

        number = (EditText) rootView.findViewById(R.id.add_car_number);

        // Restores the text saved before the picker opened. It is null on a fresh form, which
        // leaves the field empty.
        number.setText(numberText);

        info = (EditText) rootView.findViewById(R.id.add_car_info);

        info.setText(infoText);

        image = (ImageView) rootView.findViewById(R.id.car_image);


        // The image is loaded off the UI thread by AdminUnit's task, using the currently chosen
        // name.
        new AdminUnit.BitmapWorkerTask(image, activity).execute(img);

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Forces the plate to upper case. setText fires this watcher again, but the second
            // pass finds the text already upper case and stops. The cursor is then moved to the
            // end, because setText resets it.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!str.equals(str.toUpperCase())) {
                    str = str.toUpperCase();
                    number.setText(str);
                    number.setSelection(number.getText().length());
                }
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.onBackPressed();
            }
        });

        rootView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network work is done off the UI thread. The EditText contents are read from this
                // thread when the request starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (AdminUnit.isOnline(activity)) {

                            activity.showWait();

                            Car car = null;

                            try {



                                car = CarsRequest.createRequest(number.getText().toString(), info.getText().toString(), activity);

                                // The image choice is kept only on the device, keyed by the id the
                                // server assigned to the new car.
                                CarsImages.getInstance(activity).putCar(car.id,  img, activity);

                                // The service may not be bound yet, so its refresh is skipped in
                                // that case.
                                if (activity.connection != null && activity.connection.service != null)
                                    activity.connection.service.refresh();

                                // The next new car starts from an empty form and the default image.
                                numberText = null;
                                infoText = null;
                                img = "auto01";
                                activity.setFragment(null);

                            } catch (IOException e) {
                                activity.showPopupOk("Problem z połączeniem");
                                e.printStackTrace();
                            } catch (ConnectionException e) {
                                e.getPopupMessage(activity);
                                e.printStackTrace();
                            }

                            activity.closeWait();
                        } else {
                            activity.showPopupOk("Problem z połączeniem");
                        }

                    }
                }).start();
            }
        });


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is a shared instance from the activity's fragment map. It must
                // receive its callback before it is shown.
                final SelectCarFragment selectFragment = (SelectCarFragment) activity.fragmentsMap.get("selectCar");
                selectFragment.setObjects(new SelectInterface() {
                    @Override
                    public void select(Object obj) {


                        // The selection is expected to be the image name as a String. Reopening
                        // addCar runs onCreateView, which loads this image and restores the saved
                        // text.
                        img = (String) obj;

                        activity.setFragment("addCar");


                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                });

                // Saved before switching away, because this fragment's views are rebuilt when it
                // is shown again.
                numberText = number.getText().toString();
                infoText = info.getText().toString();


                activity.setFragment("selectCar");
            }
        });


        return rootView;
    }


    @Override
    public void refresh() {


    }

}
