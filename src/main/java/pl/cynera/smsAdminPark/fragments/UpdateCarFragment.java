/*
 * Edits or deletes one car record. setData loads a Car into the form state and clears img, so
 * refresh fetches the image key stored for that car from CarsImages; refresh then loads the image
 * with AdminUnit.BitmapWorkerTask and copies the text state into the fields. Accept sends the
 * plate and description to CarsRequest.updateRequest, stores the chosen image key for the car,
 * asks the bound service to refresh and leaves the screen. Delete does the same with deleteRequest
 * after a confirmation popup. Tapping the image opens the selectCar picker, whose callback stores
 * the picked key and returns to "updateCar".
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

public class UpdateCarFragment extends Fragment implements FragmentRefresh {

    MainActivity activity;
    View rootView;
    LayoutInflater inflater;

    private EditText number;
    private EditText info;
    private ImageView image;

    /**
     * img, numberText and infoText hold the form values, and refresh() copies them into the views.
     * They must be updated from the fields before any refresh, or the typed input is replaced.
     */
    String img = "auto01";
    String numberText = null;
    String infoText = null;

    /**
     * Set only by setData; accept and delete read car.id, and refresh reads it whenever img is
     * null.
     */
    Car car = null;

    /**
     * Needs a non-null car, because its fields are read at once. Clearing img makes the next
     * refresh load the key stored for this car; if the view does not exist yet, refresh returns
     * early because activity is still null.
     */
    public void setData(Car car) {
        this.car = car;
        infoText = car.description;
        numberText = car.getPlate_number();
        img = null;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_up_car, container, false);

        number = rootView.findViewById(R.id.add_car_number);
        info = rootView.findViewById(R.id.add_car_info);
        image = rootView.findViewById(R.id.car_image);

        // Keeps the plate upper case: text with lower-case letters is replaced by its upper-case
        // form and the cursor moves to the end. The replacement fires afterTextChanged again, but
        // the text then equals its upper-case form, so it stops after one pass; typing "wx1"
        // yields "WX1".
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (!input.equals(input.toUpperCase())) {
                    number.setText(input.toUpperCase());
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The offline check comes before showWait, so this early return leaves no
                        // wait indicator open.
                        if (!AdminUnit.isOnline(activity)) {
                            activity.showPopupOk("Problem z połączeniem");
                            return;
                        }

                        activity.showWait();

                        try {
                            // The car id is sent as a string; plate and description are read from
                            // the fields at this moment, not from numberText and infoText.
                            CarsRequest.updateRequest(car.id + "", number.getText().toString(), info.getText().toString(), activity);
                            // The image key is stored locally only after updateRequest returns; if
                            // that call throws, this line is skipped.
                            CarsImages.getInstance(activity).putCar(car.id, img, activity);

                            // The service refresh is skipped when the activity has no bound
                            // connection or service yet.
                            if (activity.connection != null && activity.connection.service != null)
                                activity.connection.service.refresh();

                            // Passing null to setFragment is how both accept and delete leave this
                            // screen after success; a caught exception instead shows a popup and
                            // keeps the form open.
                            activity.setFragment(null);

                        } catch (IOException e) {
                            activity.showPopupOk("Problem z połączeniem");
                            e.printStackTrace();
                        } catch (ConnectionException e) {
                            e.getPopupMessage(activity);
                            e.printStackTrace();
                        }

                        activity.closeWait();
                    }
                }).start();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete thread starts only from the confirm listener handed to showPopupYes.
                activity.showPopupYes("Czy chcesz usunąć pojazd", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!AdminUnit.isOnline(activity)) {
                                    activity.showPopupOk("Problem z połączeniem");
                                    return;
                                }

                                activity.showWait();

                                try {
                                    // Unlike accept, delete does not call CarsImages, so any image
                                    // key stored for this id stays.
                                    CarsRequest.deleteRequest(car.id + "", activity);

                                    if (activity.connection != null && activity.connection.service != null)
                                        activity.connection.service.refresh();

                                    activity.setFragment(null);

                                } catch (IOException e) {
                                    activity.showPopupOk("Problem z połączeniem");
                                    e.printStackTrace();
                                } catch (ConnectionException e) {
                                    e.getPopupMessage(activity);
                                    e.printStackTrace();
                                }

                                activity.closeWait();
                            }
                        }).start();
                    }
                });
            }
        });

        // The picker is looked up in activity.fragmentsMap under "selectCar" and cast to
        // SelectCarFragment, then given this callback. cancel and error leave img unchanged.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectCarFragment) activity.fragmentsMap.get("selectCar")).setObjects(new SelectInterface() {
                    @Override
                    public void select(Object o) {
                        // The picked object is cast to String and becomes the image key; switching
                        // back to "updateCar" shows this form with it.
                        img = (String) o;
                        activity.setFragment("updateCar");
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void error() {
                    }
                });

                // keep the typed values so they survive the trip to the image picker
                numberText = number.getText().toString();
                infoText = info.getText().toString();

                activity.setFragment("selectCar");

            }
        });

        refresh();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // keep the typed values so that onResume's refresh puts them back
        numberText = number.getText().toString();
        infoText = info.getText().toString();
    }

    @Override
    public void onResume() {
        // Together with onPause this puts the saved text back and reloads the image from img after
        // the fragment resumes.
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // Loads img into the image view and copies numberText and infoText into the fields. A
        // null value clears that field.
        if (activity != null) {
            // img is null right after setData, so it is filled from CarsImages by car.id, which
            // needs car set. A key chosen in the picker is non-null and therefore kept: setData
            // followed by refresh loads the stored key, while a later pick overrides it.
            if (img == null) img = CarsImages.getInstance(activity).getCar(car.id);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new BitmapWorkerTask is created on every refresh and executed with the
                    // image key. The text is then posted to activity.handler so the fields are set
                    // off the worker thread.
                    AdminUnit.BitmapWorkerTask task = new AdminUnit.BitmapWorkerTask(image, activity);
                    task.execute(img);

                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(infoText);
                            number.setText(numberText);

                            info.setText(infoText);
                        }
                    });
                }
            }).start();
        }
    }
}
