/*
 * A row view that shows one label and value pair from a Param. Every constructor inflates the
 * layout and binds the two TextViews, and populateView copies the Param's label and value into
 * them.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Param;

public class TransferViewItem extends LinearLayout {


    TextView account_Tv;
    TextView account;

    /**
     * For a view built in code: inflates the layout as the AttributeSet constructors do, with no
     * attributes.
     */
    public TransferViewItem(Context context) {
        super(context);
        initViews(context, null);
    }

    public TransferViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TransferViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);

    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this row; setUpView
     * must run after the inflate for its lookups to find them.
     */
    private void initViews(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PaymentsView,
                0,
                0
        );
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dpsdk_e_transfer_item_clipboard_view, this, true);
        setUpView();

    }

    private void setUpView() {
        this.account_Tv = (TextView) findViewById(R.id.eT_account_Tv);
        this.account = (TextView) findViewById(R.id.eT_account);
    }

    /**
     * The label goes to the first TextView and the value to the second; call this after
     * construction and pass a non-null Param.
     */
    public void populateView(Param param) {
        this.account_Tv.setText(param.getLabel());
        this.account.setText(param.getValue());
    }
}
