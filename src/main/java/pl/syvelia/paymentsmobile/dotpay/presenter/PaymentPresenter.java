/*
 * Checks whether a previously chosen payment channel is stored, and when none is, asks the app
 * over the default event bus to show the channel list.
 */
package pl.syvelia.paymentsmobile.dotpay.presenter;

import de.greenrobot.event.EventBus;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.activity.ChannelActivity;
import pl.syvelia.paymentsmobile.dotpay.events.GoChannelListEvent;

public class PaymentPresenter {

    public boolean isLastChannelSelected() {
        // Any stored id other than the not-selected marker returns true, and the event is posted
        // only on the false path.
        if (AppSDK.getInstance().getPreferencesManager().getLastSelectedChannel() == ChannelActivity.NOT_SELECTED_CHANNEL_ID) {
            EventBus.getDefault().post(new GoChannelListEvent());
            return false;
        } else {
            return true;
        }
    }

}
