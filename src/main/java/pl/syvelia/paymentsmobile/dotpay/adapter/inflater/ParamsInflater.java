/*
 * Binds rows that show a label and a value for each Param. The isClipboard flag, fixed at
 * construction, picks between two row layouts and decides whether the row's image is shown and
 * wired to copy. A tap on that image sends the value shown in the row to the OnClipboardListener.
 * The subviews are cached in a holder kept in the row's tag.
 */
package pl.syvelia.paymentsmobile.dotpay.adapter.inflater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.GenericListAdapter;
import pl.syvelia.paymentsmobile.dotpay.events.OnClipboardListener;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Param;

public class ParamsInflater implements GenericListAdapter.ListItemInflater<Param> {

    private LayoutInflater inflater;
    /**
     * Fixed for the inflater's lifetime, so every recycled row was inflated from the same layout
     * variant it is rebound with.
     */
    private boolean isClipboard = false;
    private OnClipboardListener onClipboardListener;

    public ParamsInflater(LayoutInflater inflater, OnClipboardListener onClipboardListener, boolean isClipboard) {
        this.onClipboardListener = onClipboardListener;
        this.inflater = inflater;
        this.isClipboard = isClipboard;
    }

    /**
     * Every param row is reported as not enabled; only the clipboard image takes taps.
     */
    @Override
    public boolean isEnabled(Param adapterItem, int position) {
        return false;
    }

    @Override
    public View getView(Param item, View convertView, ViewGroup parent, int position, int selectedPosition) {
        final ViewHolder viewHolder;
        // The layout is chosen only when a new row is inflated; both variants must contain the
        // account_Tv, account and imageButton ids that are looked up next.
        if (convertView == null) {
            if (isClipboard) {
                convertView = inflater.inflate(R.layout.dpsdk_e_transfer_item_clipboard_view, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.dpsdk_e_transfer_item_view, parent, false);
            }

            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.account_Tv);
            viewHolder.userInput = (TextView) convertView.findViewById(R.id.account);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The holder keeps the bound Param, so other code holding the row's tag can reach the item
        // it shows.
        viewHolder.param = item;
        viewHolder.label.setText(item.getLabel());
        viewHolder.userInput.setText(item.getValue());


        // The image's visibility is changed only in clipboard mode, so in the other mode it keeps
        // the visibility set by its layout.
        if (isClipboard) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read when the tap happens, so the copied value is whatever the
                    // row shows at that moment.
                    onClipboardListener.onSelectClipboardIcon(viewHolder.userInput.getText().toString());
                }
            });
        }

        return convertView;
    }

    @Override
    public View getDropDownView(Param adapterItem, View convertView, ViewGroup parent, int position, int selectedPosition) {
        return null;
    }

    /**
     * Public and static, so code outside this class can read a row's tag as this type.
     */
    public static class ViewHolder {
        public TextView label;
        public TextView userInput;
        public ImageView imageView;
        public Param param;
    }

}
