/*
 * Shows the channel selection screen: setUpView inflates the layout, gives ChannelView this
 * activity and styles the toolbar with colors taken from Configuration. After the default back
 * handling, the payment model is checked for a last selected channel. If one is present,
 * PaymentActivity opens when that channel has a real id, while an id of zero finishes the screen
 * and clears the SDK data manager.
 */
package pl.syvelia.paymentsmobile.dotpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;
import pl.syvelia.paymentsmobile.dotpay.view.ChannelView;

/**
 * Main channel screen. User can select payment channel.
 */
public class ChannelActivity extends BaseActivity {

    /**
     * Channel id that means no channel was chosen; deteminePaymentAction compares the selected
     * channel's id against it.
     */
    public static final int NOT_SELECTED_CHANNEL_ID = 0;


    Toolbar toolbar;
    ChannelView channelView;

    @Override
    public void setUpView(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dpsdk_channel_activity);
        initChannelView();
        initToolBar();
    }

    private void initChannelView() {
        channelView = (ChannelView) findViewById(R.id.channelView);
        channelView.initView(this);
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(Toolbar.VISIBLE);
        toolbar.setBackgroundColor(ResourcesHelper.getColor(this, Configuration.getToolBarBackgroundColor()));
        toolbar.setTitleTextColor(ResourcesHelper.getColor(this, Configuration.getToolBarTitleTextColor()));
        toolbar.setTitle(R.string.dpsdk_channel_form_title);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deteminePaymentAction();
    }

    private void deteminePaymentAction() {
        // With no last selected channel, nothing beyond the default back handling happens.
        if (AppSDK.getInstance().getDataManager().getPaymentModel().getLastSelectedChannel() != null) {
            // An id of zero means no real channel was picked, so the payment is cancelled instead
            // of continued.
            if (getChannelId() != NOT_SELECTED_CHANNEL_ID)
                startPaymentActivity();
            else
                cacelPaymentAction();
        }
    }

    private void cacelPaymentAction() {
        finish();
        AppSDK.getInstance().getDataManager().clear();
    }

    private void startPaymentActivity() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    private int getChannelId() {
        return (AppSDK.getInstance().getDataManager().getPaymentModel().getLast_selected_channel().getId());
    }

}
