/*
 * Shows one label and value pair taken from a Param, with an optional button that copies the value
 * to the clipboard. A button click goes through the onClipboardListener field to copyUserInput,
 * which saves the text with Clipboard and then shows a confirmation toast.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.OnClipboardListener;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Param;
import pl.syvelia.paymentsmobile.dotpay.utils.Clipboard;

public class ParamView extends RelativeLayout {
    TextView label;
    TextView value;
    ImageButton imageButton;

    /**
     * Only the attribute constructors inflate the layout and find the child views, which setParam
     * needs.
     */
    public ParamView(Context context) {
        super(context);

    }

    public ParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ParamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaymentsView, 0, 0);
        a.recycle();


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and
        // setUpView can find them.
        inflater.inflate(R.layout.dpsdk_param_transfer_item_view, this, true);

        setUpView();
    }

    private void setUpView() {
        label = (TextView) findViewById(R.id.pt_label);
        value = (TextView) findViewById(R.id.pt_value);
        imageButton = (ImageButton) findViewById(R.id.imageButton);
    }

    public void setParam(final Param param, boolean isClipboard) {

        value.setText(param.getValue());
        label.setText(param.getLabel());

        // When isClipboard is false the button is left untouched and keeps its layout visibility.
        // Each call sets a new click listener, replacing the one set before.
        if (isClipboard) {
            imageButton.setVisibility(VISIBLE);
            imageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The text is read when the button is clicked, so the copy is whatever the
                    // value view shows at that moment.
                    onClipboardListener.onSelectClipboardIcon(value.getText().toString());
                }
            });

        }


    }

    private void copyUserInput(String s) {
        Clipboard clipboard = new Clipboard((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        clipboard.save(s);
        informUser(s);

    }

    private void informUser(String s) {
        // The copied text is formatted into the confirmation string resource before it is shown.
        String message = String.format(getContext().getString(R.string.dpsdk_InputSavedInClipboard), s);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    OnClipboardListener onClipboardListener = new OnClipboardListener() {
        @Override
        public void onSelectClipboardIcon(String param) {
            copyUserInput(param);

        }
    };

}
