package pl.syvelia.paymentsmobile.dotpay.presenter;

import de.greenrobot.event.EventBus;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.events.GoChannelListEvent;

public class PaymentPresenter {

    public boolean isLastChannelSelected() {
        if (AppSDK.getInstance().getPreferencesManager().getLastSelectedChannel() == 0) {
            EventBus.getDefault().post(new GoChannelListEvent());
            return false;
        } else {
            return true;
        }
    }

}
