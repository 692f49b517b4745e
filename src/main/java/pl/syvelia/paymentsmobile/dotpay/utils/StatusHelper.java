/*
 * Sets a TextView's text colour from a transaction state. Each state selects a colour string from
 * the preferences manager of the AppSDK instance, and Color.parseColor turns that string into a
 * colour int.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import android.graphics.Color;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;

/**
 * Helping to colour status text according to its state type.
 */
public class StatusHelper {

    public static void initStatusColor(StateType statusType ,TextView statusTv){

        // A null statusType throws NullPointerException here. A state with no case below leaves
        // the colour unchanged. Color.parseColor accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        switch (statusType){
            case PROCESSING:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessing()));
                break;
            case NEW:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                break;
            case COMPLETED:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                break;
            case REJECTED:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                break;
            case PROCESSING_REALISATION_WAITING:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                break;
            case PROCESSING_REALISATION:
                statusTv.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessRealisation()));
                break;

        }

    }
}
