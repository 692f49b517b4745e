/*
 * Shows the payment channels held by the PaymentManager singleton in a grid and sends a tap on a
 * channel to one of three outcomes: a toast for a disabled channel, a confirmation dialog for an
 * offline one, or the payment form. Inflation, styling and adapter wiring happen once in
 * prepareView, which the attribute-taking constructors call. The Context handed to PaymentManager
 * is the field set by initView, so initView has to run before a channel that is not disabled is
 * tapped. showSpinnerLoader and hideSpinner show and hide a progress dialog around long work.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.ChannelAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.PaymentListener;
import pl.syvelia.paymentsmobile.dotpay.adapter.inflater.ChannelInflater;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class ChannelView extends RelativeLayout implements IBaseView {


    private ProgressDialog mProgressDialog;
    RelativeLayout channelMainContainer;
    GridView gridView;
    Context context;


    private ChannelAdapter channelAdapter;


    /**
     * Inflates nothing: the grid, adapter and background are set up only by the two constructors
     * below.
     */
    public ChannelView(Context context) {
        super(context);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareView(context, attrs);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareView(context, attrs);
    }


    /**
     * The TypedArray is recycled in the finally block so it is released even if inflation throws.
     * populateList needs gridView and setViewStyle needs channelMainContainer, so both must run
     * after the lookups.
     */
    public  void prepareView(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ChannelView,
                0, 0);
        try {
            View view = inflate(getContext(), R.layout.dpsdk_fragment_channel, this);
            channelMainContainer = (RelativeLayout)view.findViewById(R.id.channelMainContainer);
            gridView = (GridView)findViewById(R.id.gridView);
        } finally {
            a.recycle();
        }

        populateList();

         setViewStyle(context);
    }


    public void initView(Context context){
        this.context = context;
    }

    private void setViewStyle(Context context){
        channelMainContainer.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getChannelBackgroundColor()));

    }


    /**
     * The field holds only the latest dialog and each call replaces it, so hideSpinner dismisses
     * just that one and does nothing if none was ever shown.
     */
    public void showSpinnerLoader(String message){
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideSpinner(){
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    private void populateList() {

        // The channel list is read here, once, while the view is being constructed.
        List<Channel> channelList =  PaymentManager.getInstance().getChannels();

        // paymentListener is a field initializer, which Java runs right after super() and before
        // prepareView, so it is already set when passed to the inflater.
        ChannelInflater channelInflater = new ChannelInflater(LayoutInflater.from(getContext()),paymentListener, getContext());
        channelAdapter = new ChannelAdapter(channelInflater, getContext(), channelList);
        gridView.setAdapter(channelAdapter);
        gridView.invalidate();


    }

    PaymentListener paymentListener = new PaymentListener() {
        @Override
        public void showUserView(Channel channel) {
            // A disabled channel takes precedence over an offline one: only its message is toasted
            // and nothing else happens.
            if (channel.isDisable() ==true){
                Toast.makeText(ChannelView.this.getContext(), channel.getDisable_message(), Toast.LENGTH_SHORT).show();
            } else if (channel.is_not_online()) {
                onCreateDialog(channel);
            }
            else{
                PaymentManager.getInstance().initialPaymentForm(context,channel);
            }
        }

    };


    /**
     * The message joins the channel's offline text and a fixed prompt with one space. The positive
     * button starts the payment form for the same channel, and the negative button only closes the
     * dialog. The dialog is shown before it is returned.
     */
    public Dialog onCreateDialog(final Channel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(channel.getNot_online_message() + " " +  getContext().getString(R.string.dpsdk_offline_channel_alert))
                .setPositiveButton(getContext().getString(R.string.dpsdk_ok_offline_channel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PaymentManager.getInstance().initialPaymentForm(context,channel);
                    }
                })
                .setNegativeButton(getContext().getString(R.string.dpsdk_no_offline_channel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }





}
