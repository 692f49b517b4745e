/*
 * Builds and binds list rows for payment channels. A row layout is inflated only when no recycled
 * view is given, and its subviews are cached in a holder kept in the view's tag. Every bind then
 * restyles the row from Configuration, shows or hides the offline label, dims disabled logos,
 * loads the logo with Picasso and attaches a click listener. That listener sends online channels
 * to the PaymentListener and shows a toast for offline ones. The public helpers recolour, hide or
 * resize views they are given, apart from the bind path.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter.inflater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.GenericListAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.PaymentListener;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.utils.DrawableHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class ChannelInflater implements GenericListAdapter.ListItemInflater<Channel> {


    private final LayoutInflater inflater;
    /**
     * Receives the tapped channel only when its is_offline flag is false.
     */
    private PaymentListener paymentListener;
    /**
     * Used for colour and drawable lookups, for Picasso and for the offline toast.
     */
    private Context context;


    public ChannelInflater(LayoutInflater inflater, PaymentListener listener, Context context) {
        this.inflater = inflater;
        this.paymentListener = listener;
        this.context = context;
    }

    /**
     * Reports every channel as not enabled; taps are handled by the click listener that getView
     * puts on each row instead.
     */
    @Override
    public boolean isEnabled(Channel item, int position) {
        return false;
    }

    @Override
    public View getView(final Channel item, View convertView, final ViewGroup parent, int position, final int selectedPosition) {
        final ChannelInflater.ChannelResultViewHolder channelResultViewHolder;

        // A new row is inflated and its subviews are looked up once; a recycled row gives its
        // holder back from the tag, so any view passed in must have been built by this inflater.
        if (convertView == null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dpsdk_channel_item, parent, false);

                channelResultViewHolder = new ChannelInflater.ChannelResultViewHolder();
                channelResultViewHolder.channelCellCv = (CardView) convertView.findViewById(R.id.channelCellCv);
                channelResultViewHolder.channelItemRl = (RelativeLayout) convertView.findViewById(R.id.channelItemRl);
                channelResultViewHolder.channelStatus = (TextView) convertView.findViewById(R.id.statusTv);
                channelResultViewHolder.channelName = (TextView) convertView.findViewById(R.id.channelNameTv);
                channelResultViewHolder.channelImageView = (ImageView) convertView.findViewById(R.id.channelImg);

                convertView.setTag(channelResultViewHolder);
            } else {
                channelResultViewHolder = (ChannelInflater.ChannelResultViewHolder) convertView.getTag();
            }

            convertView.setTag(channelResultViewHolder);
        } else {
            // A recycled view whose tag is not a ChannelResultViewHolder makes this cast throw
            // ClassCastException.
            channelResultViewHolder = (ChannelInflater.ChannelResultViewHolder) convertView.getTag();
        }

        // Styling runs on every bind, so a recycled row picks up the current Configuration colours
        // and gravity.
        setChannelItemStyle(channelResultViewHolder);
        // INVISIBLE rather than GONE keeps the label's space, so online and offline rows keep the
        // same layout.
        if (item.is_not_online()) {
            channelResultViewHolder.channelStatus.setText("Offline");
            channelResultViewHolder.channelStatus.setVisibility(View.VISIBLE);
        } else {
            channelResultViewHolder.channelStatus.setText("Offline");
            channelResultViewHolder.channelStatus.setVisibility(View.INVISIBLE);
        }

        // 60 of 255 leaves the logo at about 24% opacity; the else branch resets 255 because a
        // recycled row may still be dimmed from an earlier channel.
        if (item.isDisable()) {
            channelResultViewHolder.channelImageView.setImageAlpha(60);
        } else {
            channelResultViewHolder.channelImageView.setImageAlpha(255);
        }
        channelResultViewHolder.channelName.setText(item.getName());

        // Picasso loads the logo asynchronously into the image view, replacing any earlier request
        // for that view when the row is recycled.
        Picasso.with(context).load(item.getLogo()).into(channelResultViewHolder.channelImageView);

        // The listener is replaced on each bind so a recycled row reports its current channel, not
        // the one it showed before.
        setViewListener(convertView, item);
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getDropDownView(Channel item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        return null;
    }

    private void setChannelItemStyle(ChannelResultViewHolder channelResultViewHolder) {
        channelResultViewHolder.channelCellCv.setCardBackgroundColor(ResourcesHelper.getColor(context, Configuration.getChannelBackgroundItemColor()));
        channelResultViewHolder.channelItemRl.setBackground(DrawableHelper.getStateChannelDrawable(context, Configuration.getChannelBackgroundPressItemColor()));
        channelResultViewHolder.channelName.setTextColor(ResourcesHelper.getColor(context,Configuration.getChannelItemTextColor()));
        channelResultViewHolder.channelName.setGravity(Configuration.getChannelTextGravity());
    }


    private void isOffline(ChannelInflater.ChannelResultViewHolder channelResultViewHolder, Channel item) {
        if (item.is_offline) {
            channelResultViewHolder.channelImageView.setImageAlpha(60);
        }
    }


    /**
     * The is_offline flag is read when the tap happens, not when the row is bound.
     */
    private void setViewListener(View view, final Channel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.is_offline)
                    paymentListener.showUserView(item);
                else
                    Toast.makeText(context, context.getString(R.string.dpsdk_offLine_channel), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Color.parseColor throws IllegalArgumentException if the stored preference string is not a
     * colour it can parse.
     */
    public void setChannelBackgroundItemColor(View view) {
        view.setBackgroundColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getChannelItemBackgroundColor()));
    }

    public void setChannelNameVisibility(TextView channelNameTv, int visibility) {
        channelNameTv.setVisibility(visibility);
    }

    public void setChannelNameColor(TextView channelNameTv, int color) {
        channelNameTv.setTextColor(color);
    }

    /**
     * The view gets new LinearLayout parameters with the given width and a wrap-content height,
     * replacing any earlier margins or weight.
     */
    public void setItemWidth(LinearLayout channelItemRl, int width) {
        channelItemRl.setLayoutParams(new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view gets new LinearLayout parameters with a match-parent width and the given height.
     */
    public void setItemHigh(LinearLayout channelItemRl, int height) {
        channelItemRl.getWidth();
        channelItemRl.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }

    private void setHeighAndWidth() {

    }

    /**
     * Caches the row's subviews so a recycled row skips repeated findViewById lookups.
     */
    private class ChannelResultViewHolder {
        private CardView channelCellCv;
        private RelativeLayout channelItemRl;
        private ImageView channelImageView;
        private TextView channelName, channelStatus;
    }
}
