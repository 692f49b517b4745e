/*
 * Shows the stored payment history as a list sorted newest first and lets the user open, refresh
 * or delete an entry from an action menu. prepareView inflates the layout and fills the list.
 * initView attaches a FragmentActivity, registers the view on EventBus and starts a sync, and the
 * SyncEvents that arrive show or hide a blocking spinner. Refreshing an entry stores it as the
 * data manager's current payment result, which both loader callbacks read back. An entry without
 * transaction info first gets an operation token, then the transaction status loader fetches its
 * status, which is saved through PaymentManager before the list is rebuilt.
 */
package pl.syvelia.paymentsmobile.dotpay.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.HistoryAdapter;
import pl.syvelia.paymentsmobile.dotpay.adapter.HistoryListener;
import pl.syvelia.paymentsmobile.dotpay.adapter.inflater.HistoryInflater;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentHistoryChangedEvent;
import pl.syvelia.paymentsmobile.dotpay.events.SyncEvent;
import pl.syvelia.paymentsmobile.dotpay.loader.AsyncResult;
import pl.syvelia.paymentsmobile.dotpay.loader.OperationTokenResultLoader;
import pl.syvelia.paymentsmobile.dotpay.loader.TransactionStatusLoader;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;
import pl.syvelia.paymentsmobile.dotpay.service.SyncService;
import pl.syvelia.paymentsmobile.dotpay.utils.DialogFactory;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

public class HistoryView extends LinearLayout implements IBaseView {
    /**
     * One stateless comparator is shared by every populateList call; it orders entries by
     * ascending payment date.
     */
    private static final TransactionComparator TRANSACTION_COMPARATOR = new TransactionComparator();
    /**
     * Set only by initView and null before it; the loaders and the sync service both need it, so
     * refresh actions and syncing depend on initView having run.
     */
    private FragmentActivity activity;
    /**
     * Stored by prepareView and read by the detail style helpers below, so those helpers only work
     * after prepareView.
     */
    Context context;
    LinearLayout fragmentListHistory;
    LinearLayout historyTitleContainerLl;
    View dividerView;
    TextView paymentLabelTv;
    ListView listView;
    Integer backgroundColor;
    Integer textViewDescriptionStyle;
    Integer textViewDateStyle;
    Integer textViewAmountStyle;
    /**
     * Replaced on each populateList call with the list loaded from PaymentManager; it stays null
     * until the first load that returns a list.
     */
    List<PaymentResult> paymentResultList = null;
    /**
     * A new adapter is built on each populateList call, so this always points at the one currently
     * set on listView.
     */
    private HistoryAdapter historyAdapter;
    /**
     * Holds only the most recently shown progress dialog, which is the one hideSpinner dismisses.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Passed to the HistoryInflater of each new adapter, so every row routes its preview and menu
     * requests here.
     */
    HistoryListener historyListener = new HistoryListener() {

        private static final int REFRESH = 1;
        private static final int DELETE = 2;
        // PAYMENT_DETAILS, REFRESH_R and DELETE match positions 0, 1 and 2 of the menu items built
        // in showDialog, which is how a clicked item id is mapped to an action.
        private static final int REFRESH_R = 1;
        private static final int RETRY = 3;
        private static final int PAYMENT_DETAILS = 0;

        @Override
        public void showPreview(final PaymentResult paymentResult) {
            // Builds a new detail dialog from the entry each time, so it shows the entry's values
            // as they are at the moment of the call.
            DialogFactory.createHistoryDetailDialog(getContext(), paymentResult).show();
        }

        @Override
        public void showDialog(final PaymentResult paymentResult) {
            String[] items;
            // REJECTED marks an entry as repeatable, and NEW, PROCESSING and COMPLETED mark it as
            // refreshable. The two sets do not overlap, so at most one of the switches in onClick
            // runs for a given entry.
            final boolean repeatable = paymentResult.getStateType() == StateType.REJECTED;
            final boolean refreshable = paymentResult.getStateType() == StateType.NEW
                    || paymentResult.getStateType() == StateType.PROCESSING || paymentResult.getStateType() == StateType.COMPLETED;

            if (repeatable) {

                // Both the repeatable and the refreshable branch build the same three items in the
                // same order: details, refresh, delete.
                items = new String[3];
                items[0] = getResources().getString(R.string.dpsdk_payment_item_action_details);
                items[1] = getResources().getString(R.string.dpsdk_payment_item_action_refresh);
                items[2] = getResources().getString(R.string.dpsdk_payment_item_action_delete);

            } else if (refreshable) {

                items = new String[]{getResources().getString(R.string.dpsdk_payment_item_action_details), getResources().getString(R.string.dpsdk_payment_item_action_refresh), getResources().getString(R.string.dpsdk_payment_item_action_delete)};

            } else {

                // Every other state, for example PROCESSING_REALISATION, gets a menu with only the
                // details item.
                items = new String[1];

                items[0] = getResources().getString(R.string.dpsdk_payment_item_action_details);
            }

            new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            if (repeatable) {
                                switch (id) {

                                    // refreshPayment only starts a loader, so the preview opens
                                    // straight away with the entry's current values, and the
                                    // refreshed data arrives later through the loader callbacks.
                                    case PAYMENT_DETAILS:
                                        refreshPayment(paymentResult);
                                        showPreview(paymentResult);
                                        break;
                                    case REFRESH_R:
                                        refreshPayment(paymentResult);
                                        break;
                                    // Removes the entry through PaymentManager and then reloads
                                    // the whole list from storage.
                                    case DELETE:
                                        deletePayment(paymentResult);
                                        break;

                                }
                            }

                            if (refreshable) {
                                switch (id) {

                                    case PAYMENT_DETAILS:
                                        refreshPayment(paymentResult);
                                        showPreview(paymentResult);
                                        break;
                                    case REFRESH_R:
                                        refreshPayment(paymentResult);
                                        break;
                                    case DELETE:
                                        deletePayment(paymentResult);
                                        break;

                                }


                            }
                        }
                    }).show();
        }
    };
    /**
     * Asks for an operation token for an entry that has no transaction info yet, then chains
     * straight into the status request.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>> operationTokenCallback = new LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>>() {

        @Override
        public Loader<AsyncResult<OperationTokenResult, Exception>> onCreateLoader(int id, Bundle args) {

            // Reads the entry that refreshPayment stored just before it restarted the loader, so
            // that store must come first.
            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();

            return new OperationTokenResultLoader(getContext(), paymentResult.getRecipientId(), paymentResult.getStringAmount(),
                    paymentResult.getCurrency(), paymentResult.getControl(), paymentResult.getChannel_id());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<OperationTokenResult, Exception>> loader, AsyncResult<OperationTokenResult, Exception> data) {
            // The spinner is hidden here and is not shown again, so the status request that
            // follows runs without it.
            hideSpinner();

            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();
            // The flags are first set to "no info, interrupted". Only a successful result sets
            // hasTransactionInfo back to true, so a later refresh of an entry that failed here
            // asks for a token again.
            paymentResult.setHasTransactionInfo(false);
            paymentResult.setIsTransactionInterrupted(true);


            if (data.getException() != null) {
                loader.reset();
            }
            if (data.getData() != null) {

                OperationTokenResult result = data.getData();
                // Token and number are the values TransactionStatusLoader needs, so they are
                // copied onto the entry and stored before the status request starts.
                paymentResult.setToken(result.getToken());
                paymentResult.setNumber(result.getNumber());
                paymentResult.setCreation_datetime(result.getCreation_datetime());
                paymentResult.setHasTransactionInfo(true);
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);

                // Reuses loader id 0, so this restart replaces the finished token loader with the
                // status loader.
                getTransactionStatus();
            } else loader.reset();


        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<OperationTokenResult, Exception>> loader) {

        }


    };
    /**
     * Fetches the current status of the stored entry, saves the result and rebuilds the list.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>> transactionStatusCallback = new LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>>() {
        @Override
        public Loader<AsyncResult<PaymentResult, Exception>> onCreateLoader(int id, Bundle args) {
            PaymentResult paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();


            // Recipient id, token, number and language all come from the stored entry, so the
            // token step must have filled the token and number first.
            return new TransactionStatusLoader(getContext(), paymentResult.getRecipientId(), paymentResult.getToken(), paymentResult.getNumber(), paymentResult.getPaymentLanguage());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<PaymentResult, Exception>> loader, AsyncResult<PaymentResult, Exception> data) {
            hideSpinner();

            if (data.getException() != null) {

                // A failure is reported only as a short toast with the exception message.
                Toast.makeText(getContext(), data.getException().getMessage(), Toast.LENGTH_SHORT).show();
                loader.reset();
            }
            hideSpinner();
            if (data.getData() != null) {
                PaymentResult paymentResult = data.getData();

                // Before saving, the fetched result gets control, recipient id and language copied
                // over from the stored entry.
                paymentResult = addMissingData(paymentResult);
                // Saves the refreshed entry and makes it the current one; populateList then
                // reloads the list so the new status is shown.
                PaymentManager.getInstance().addRefreshedPaymentResult(paymentResult);
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
                populateList();
                historyAdapter.notifyDataSetChanged();
            } else loader.reset();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<PaymentResult, Exception>> loader) {

        }
    };

    /**
     * Only the attribute constructors call prepareView, so a view built with this one has no
     * inflated layout or list.
     */
    public HistoryView(Context context) {
        super(context);

    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        L.i("HistoryView.HistoryView() called with context = [" + context + "], attrs = [" + attrs + "]");
        prepareView(context, attrs);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        L.i("HistoryView.HistoryView() called with context = [" + context + "], attrs = [" + attrs + "], defStyle = [" + defStyle + "]");
        prepareView(context, attrs);
    }

    @Override
    public void prepareView(Context context, AttributeSet attrs) {
        this.context = context;
        // The inflate must come before setUpView, whose findViewById calls need the inflated
        // children; populateList and setUpStyle then use the views that setUpView found.
        inflate(getContext(), R.layout.dpsdk_fragment_list_history, this);
        setUpView();
        populateList();
        setUpStyle(context);
    }


    private void setUpView() {
        fragmentListHistory = (LinearLayout) findViewById(R.id.fragmentListHistory);
        historyTitleContainerLl = (LinearLayout) findViewById(R.id.historyTitleContainerLl);
        dividerView = findViewById(R.id.historyDividerView);
        paymentLabelTv = (TextView) findViewById(R.id.paymentLabelTv);
        listView = (ListView) findViewById(R.id.historyList);

    }

    private void setUpStyle(Context context) {

        // Title visibility, divider color, background color and title text and style all come from
        // Configuration.
        setHistoryTitle();
        dividerView.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryDividerColor()));
        fragmentListHistory.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryBackgroundColor()));
        paymentLabelTv.setText(Configuration.getHistoryTitleText());
        ResourcesHelper.setTextStyle(paymentLabelTv, context, Configuration.getHistoryTitleStyle());

    }

    private void setHistoryTitle(){
        if(Configuration.isHistoryTitleVisible()){

            historyTitleContainerLl.setVisibility(View.VISIBLE);
        }else {
            historyTitleContainerLl.setVisibility(View.GONE );
        }
    }

    private void populateList() {
        // When PaymentManager returns null, the old adapter stays on the list unchanged.
        paymentResultList = PaymentManager.getInstance().loadTransactionList();
        if (paymentResultList != null) {

            // newest payments first
            Collections.sort(paymentResultList, TRANSACTION_COMPARATOR);
            // The list is sorted ascending and then reversed. For dates d1 < d2 < d3 the sort
            // gives d1, d2, d3 and the reverse gives d3, d2, d1. Entries with the same date keep
            // their loaded order through the stable sort, and the reverse then flips that order.
            Collections.reverse(paymentResultList);

            // The adapter is built over the same list object that was just sorted.
            historyAdapter = new HistoryAdapter(new HistoryInflater(historyListener, getContext()), this.getContext(), paymentResultList);

            listView.setAdapter(historyAdapter);
            listView.invalidate();
        }
    }

    public void initView(FragmentActivity activity) {
        this.activity = activity;
        // The view registers before the sync starts, so it is already subscribed when sync events
        // are posted.
        EventBus.getDefault().register(this);
        syncPayments();
    }

    /**
     * The view leaves EventBus when it leaves its window, as when its screen closes, and comes back
     * to it if it is attached again after initView.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null activity means initView has run. The isRegistered check stops the same
        // subscriber from being registered twice when the view is attached again.
        if (activity != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void syncPayments() {
        // Needs the activity set by initView.
        SyncService.startService(activity, SyncService.SYNC_PACKAGES);
    }

    /**
     * EventBus calls these onEventMainThread handlers on the main thread, so they can update the
     * list directly; a finished payment or a history change reloads it.
     */
    public void onEventMainThread(PaymentEndedEventArgs eventArgs) {
        populateList();
    }

    public void onEventMainThread(PaymentHistoryChangedEvent event) {
        populateList();
    }

    public void onEventMainThread(SyncEvent syncEvent) {
        L.i("HistoryView.onEventMainThread() called with syncEvent = [" + syncEvent.getStatus() + "]");
        // START_SYNCHRONISE shows the blocking spinner and STOP__SYNCHRONISE hides it. STOP__RETRY
        // hides it and reloads the list. ERROR_SERVER and ERROR_NETWORK hide it and toast the event
        // name. Other values are ignored, and a spinner already shown stays up.
        switch (syncEvent.getStatus()) {
            case SyncEvent.START_SYNCHRONISE:
                showSpinnerLoader(getContext().getString(R.string.dpsdk_loading_dialog));
                break;
            case SyncEvent.STOP__SYNCHRONISE:
                hideSpinner();
                break;
            case SyncEvent.STOP__RETRY:
                hideSpinner();
                populateList();
                break;
            case SyncEvent.ERROR_SERVER:
                hideSpinner();
                Toast.makeText(getContext(), syncEvent.getName(), Toast.LENGTH_SHORT).show();
                break;
            case SyncEvent.ERROR_NETWORK:
                hideSpinner();
                Toast.makeText(getContext(), syncEvent.getName(), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * These four helpers apply the Configuration styles for the detail layout: main header, field
     * labels, field values and divider color. They read the context field, so prepareView must
     * have run first.
     */
    private void setMainHeaderTextStyle(TextView textView) {
        ResourcesHelper.setTextStyle(textView, context, Configuration.getHistoryDetailsHeaderTitleTextStyle());
    }

    private void setHeaderTextStyle(TextView textView) {
        ResourcesHelper.setTextStyle(textView, context, Configuration.getHistoryDetailsTitleTextStyle());

    }

    private void setValueTextStyle(TextView textView) {
        ResourcesHelper.setTextStyle(textView, context, Configuration.getHistoryDetailsValueTextStyle());

    }

    private void setDetailDividerStyle(View dividerView) {
        dividerView.setBackgroundColor(ResourcesHelper.getColor(context, Configuration.getHistoryDetailDividerColor()));

    }

    /**
     * Fills a detail layout. Description, money, status and date come from paymentResult, while
     * exchange data, type, number and additional info come from relatedPaymentResult. The row
     * arrays must be at least as long as the lists they receive.
     */
    private void initViewData(PaymentResult paymentResult, PaymentResult relatedPaymentResult, List<RelatedOperation> relatedOperationList, List<AdditionalInfoParam> additionalInfoList, HistoryDetailRelatedOperationView[] relatedOperationViews, HistoryDetailsAdditionalInfoView[] itemRows,
                                  TextView descriptionLabel, TextView descriptionTextView, TextView moneyTextView,
                                  TextView originalMoneyTextView, TextView exchangeTextView, TextView statusTextView,
                                  TextView dateTextView, TextView typeTextView, TextView numberField, TextView amountLabel, TextView exchangeLabel,
                                  TextView additionalInfo) {
        // An empty description hides both the value and its label. The description must not be
        // null, because equalsIgnoreCase is called on it.
        if (!paymentResult.getDescription().equalsIgnoreCase("")) {
            descriptionTextView.setText(paymentResult.getDescription());

        } else {
            descriptionTextView.setVisibility(GONE);
            descriptionLabel.setVisibility(GONE);
        }
        moneyTextView.setText(paymentResult.getMoney());
        moneyTextView.setTypeface(Typeface.DEFAULT_BOLD);
        isExchanged(relatedPaymentResult, originalMoneyTextView, exchangeTextView, amountLabel, exchangeLabel);
        typeTextView.setText(relatedPaymentResult.getType_i18n());
        // The number is set only when it is neither null nor empty; otherwise the field keeps
        // whatever text the layout gives it.
        if (relatedPaymentResult.getNumber() != null && !relatedPaymentResult.getNumber().equals("")) {
            numberField.setText(relatedPaymentResult.getNumber());

        }

        // Plain text wins over the HTML variant. When neither is present, the view keeps the
        // visibility the layout gives it.
        if (relatedPaymentResult.getAdditional_info_text() != null && !relatedPaymentResult.getAdditional_info_text().isEmpty()) {
            additionalInfo.setText(relatedPaymentResult.getAdditional_info_text());
            additionalInfo.setVisibility(VISIBLE);
        } else if (relatedPaymentResult.getAdditional_info_html() != null && !relatedPaymentResult.getAdditional_info_html().equalsIgnoreCase("")) {
            additionalInfo.setText(relatedPaymentResult.getAdditional_info_html());
            additionalInfo.setVisibility(VISIBLE);
        }

        setAdditionalInfoViews(additionalInfoList, itemRows);

        setRelatedOperationView(relatedOperationList, relatedOperationViews);

        // The status color comes from the state derived from paymentResult's status, while the
        // label text is its localized status.
        setStatusColor(statusTextView, PaymentResult.getStateType(paymentResult.getStatus()));

        statusTextView.setText((paymentResult.getStatus_i18n()));
        // The date is shown as the day-and-month text and the year joined by one space.
        dateTextView.setText(paymentResult.getDayAndMonth() + " " + paymentResult.getYear());

    }

    /**
     * Shows the original amount, the exchange value and their two labels only for an exchanged
     * entry; otherwise these four views keep the visibility the layout gives them.
     */
    private void isExchanged(PaymentResult paymentResult, TextView originalMoneyTextView, TextView exchangeTextView, TextView amountLabel, TextView exchangeLabel) {
        if (paymentResult.getIs_exchanged()) {
            originalMoneyTextView.setText(paymentResult.getOriginal_money());
            originalMoneyTextView.setTypeface(Typeface.DEFAULT_BOLD);
            exchangeTextView.setText(paymentResult.getExchange());
            originalMoneyTextView.setVisibility(VISIBLE);
            exchangeTextView.setVisibility(VISIBLE);
            amountLabel.setVisibility(VISIBLE);
            exchangeLabel.setVisibility(VISIBLE);

        }
    }

    /**
     * Styles the divider, the fixed labels and values, and the label and value of each of the six
     * additional-info rows.
     */
    private void setHistoryDetailDialogStyle(View dividerView, HistoryDetailsAdditionalInfoView view_h_1,
                                             HistoryDetailsAdditionalInfoView view_h_2, HistoryDetailsAdditionalInfoView view_h_3,
                                             HistoryDetailsAdditionalInfoView view_h_4, HistoryDetailsAdditionalInfoView view_h_5,
                                             HistoryDetailsAdditionalInfoView view_h_6, TextView mainHeaderTitle, TextView textViewHeaderData,
                                             TextView textViewValueData, TextView statusTextView, TextView dateTextView,
                                             TextView exchangeTextView, TextView originalMoneyTextView, TextView moneyTextView,
                                             TextView amountTextView, TextView additionalInfo, TextView numberTextView,
                                             TextView typeLabel, TextView numberLabel, TextView additionalInfoTextTitle, TextView date,
                                             TextView exchange, TextView originalMoney, TextView textViewExchangeTitle) {

        setDetailDividerStyle(dividerView);
        setMainHeaderTextStyle(mainHeaderTitle);
        setHeaderTextStyle(textViewHeaderData);
        setHeaderTextStyle(numberLabel);
        setHeaderTextStyle(additionalInfoTextTitle);
        setHeaderTextStyle(typeLabel);
        setHeaderTextStyle(exchange);
        setHeaderTextStyle(originalMoney);
        setHeaderTextStyle(textViewExchangeTitle);
        setHeaderTextStyle(additionalInfo);
        setHeaderTextStyle(date);
        setValueTextStyle(textViewValueData);
        setValueTextStyle(statusTextView);
        setValueTextStyle(dateTextView);
        setValueTextStyle(exchangeTextView);
        setValueTextStyle(originalMoneyTextView);
        setValueTextStyle(moneyTextView);
        setValueTextStyle(amountTextView);
        setValueTextStyle(numberTextView);
        setHeaderTextStyle(view_h_1.getLabel());
        setHeaderTextStyle(view_h_2.getLabel());
        setHeaderTextStyle(view_h_3.getLabel());
        setHeaderTextStyle(view_h_4.getLabel());
        setHeaderTextStyle(view_h_5.getLabel());
        setHeaderTextStyle(view_h_6.getLabel());
        setValueTextStyle(view_h_1.getValue());
        setValueTextStyle(view_h_2.getValue());
        setValueTextStyle(view_h_3.getValue());
        setValueTextStyle(view_h_4.getValue());
        setValueTextStyle(view_h_5.getValue());
        setValueTextStyle(view_h_6.getValue());

    }


    /**
     * Colors are strings from the preferences manager parsed with Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse. A null state, or a state not listed
     * here, leaves the text color unchanged.
     */
    private void setStatusColor(TextView statusTextView, StateType stateType) {
        if (stateType != null) {
            switch (stateType) {
                case COMPLETED:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));

                    break;
                case REJECTED:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                    break;
                case NEW:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                    break;
                case PROCESSING:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessing()));

                    break;
                case PROCESSING_REALISATION:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessRealisation()));

                    break;
                case PROCESSING_REALISATION_WAITING:
                    statusTextView.setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));

                    break;

            }
        }
    }

    /**
     * itemRows needs at least infoList.size() entries. For example, with 2 infos and 6 rows, rows
     * 0 and 1 are filled and shown, and rows 2 to 5 keep their visibility.
     */
    private void setAdditionalInfoViews(List<AdditionalInfoParam> infoList, HistoryDetailsAdditionalInfoView[] itemRows) {
        for (int i = 0; i < infoList.size(); i++) {
            AdditionalInfoParam info = infoList.get(i);
            HistoryDetailsAdditionalInfoView itemRow = itemRows[i];
            itemRow.setAdditionalInfo(info);
            itemRow.setVisibility(VISIBLE);

        }
    }

    /**
     * Same sizing rule as setAdditionalInfoViews: each related operation fills the row at the same
     * index.
     */
    private void setRelatedOperationView(List<RelatedOperation> relatedOperations, HistoryDetailRelatedOperationView[] itemRows) {
        for (int i = 0; i < relatedOperations.size(); i++) {
            RelatedOperation relatedOperation = relatedOperations.get(i);
            HistoryDetailRelatedOperationView itemRow = itemRows[i];
            itemRow.setRelatedOperation(relatedOperation);
            itemRow.setRelatedTransDateTv(relatedOperation);
            // Only the first row keeps its related-transactions heading, so the heading appears
            // once above the group.
            if (i > 0) itemRow.getRelatedTransactionsTv().setVisibility(GONE);
            itemRow.setVisibility(VISIBLE);
        }
    }

    private void deletePayment(final PaymentResult paymentResult) {
        PaymentManager.getInstance().deleteRelatedOperation(paymentResult);
        populateList();
    }

    /**
     * Order matters: the spinner is shown, then the entry is stored for the loaders'
     * onCreateLoader to read, and only then is a loader restarted. Entries without transaction
     * info go through the token step first.
     */
    private void refreshPayment(final PaymentResult paymentResult) {
        showSpinnerLoader(getContext().getString(R.string.dpsdk_loading_dialog));
        AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);

        if (!paymentResult.isHasTransactionInfo()) {
            getOperationTokenResult();
        } else {
            getTransactionStatus();
        }
    }

    private void getOperationTokenResult() {

        // restartLoader with id 0 discards any running loader under that id, including a status
        // loader, so only the latest request delivers a result.
        activity.getSupportLoaderManager().restartLoader(0, null, operationTokenCallback);

    }

    private void getTransactionStatus() {
        activity.getSupportLoaderManager().restartLoader(0, null, transactionStatusCallback);


    }

    /**
     * Copies control, recipient id and payment language from the stored entry onto the fetched
     * one, but only when the stored value is not empty. For example, a stored control "abc"
     * replaces the fetched value, while a stored "" leaves the fetched value as it is. Control and
     * recipient id must not be null; the language may be.
     */
    private PaymentResult addMissingData(final PaymentResult paymentResult) {
        PaymentResult result = AppSDK.getInstance().getDataManager().getPaymentResult();
        if (!result.getControl().equalsIgnoreCase("")) paymentResult.setControl(result.getControl());
        if (!result.getRecipientId().equalsIgnoreCase(""))
            paymentResult.setRecipientId(result.getRecipientId());
        if (result.getPaymentLanguage() != null && !result.getPaymentLanguage().equalsIgnoreCase(""))
            paymentResult.setPaymentLanguage(result.getPaymentLanguage());
        return paymentResult;
    }

    @Override
    public void showSpinnerLoader(String msg) {

        // Each call creates a new dialog and overwrites the field; it cannot be cancelled by the
        // user, so only hideSpinner closes it.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    @Override
    public void hideSpinner() {


        // The field is null until the first showSpinnerLoader, so hideSpinner does nothing before
        // then.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();


        }

    }


    /**
     * Orders entries by ascending payment date using the compareTo of the date type; populateList
     * reverses the result afterwards.
     */
    static class TransactionComparator implements Comparator<PaymentResult> {

        @Override
        public int compare(PaymentResult first, PaymentResult second) {

            return first.getPaymentDate().compareTo(second.getPaymentDate());
        }

    }
}
