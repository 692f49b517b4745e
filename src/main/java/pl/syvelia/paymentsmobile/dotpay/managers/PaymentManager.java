/*
 * Runs one payment session for a merchant app and wraps the server calls around it. initialize
 * fills the shared PaymentModel from a PaymentInformation and uses stored preferences to choose
 * between the channel list and the payment form. It then loads channels on a worker thread, waits
 * for that thread, and starts the chosen activity. Results travel as PaymentEndedEventArgs on the
 * default EventBus; the singleton subscribes when it is built and passes each one to the
 * PaymentManagerCallback on the main thread. The other public methods make synchronous server
 * requests, turning RetrofitError into NoConnectionException or OperationException, or read and
 * write one-click card data, preferences and stored transaction results. State is shared through
 * AppSDK's preferences and data manager and through the context and channelProcessResult fields;
 * the context field is set only by initialize.
 */
package pl.syvelia.paymentsmobile.dotpay.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.PaymentState;
import pl.syvelia.paymentsmobile.dotpay.Enums.PaymentType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.activity.ChannelActivity;
import pl.syvelia.paymentsmobile.dotpay.activity.PaymentActivity;
import pl.syvelia.paymentsmobile.dotpay.communication.DotPayInterface;
import pl.syvelia.paymentsmobile.dotpay.communication.DotPayInvoker;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentManagerCallback;
import pl.syvelia.paymentsmobile.dotpay.exeptions.ConnectionAnAvailableException;
import pl.syvelia.paymentsmobile.dotpay.exeptions.NoConnectionException;
import pl.syvelia.paymentsmobile.dotpay.exeptions.OperationException;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.model.Country;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Currency;
import pl.syvelia.paymentsmobile.dotpay.model.Json.ErrorCode;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Language;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.UnregisterData;
import pl.syvelia.paymentsmobile.dotpay.model.MerchantInformation;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentInformation;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.ProcessResult;
import pl.syvelia.paymentsmobile.dotpay.utils.ConnectivityHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class PaymentManager {

    /**
     * Built lazily by getInstance and never reset here, so the fields below carry over from one
     * payment session to the next.
     */
    private static PaymentManager instance = null;
    private static final int REQUEST_CODE = 6384;
    private Context context;
    /**
     * Set to Initialized only in setControl, which runs only after channels have loaded without an
     * error state.
     */
    private PaymentState state;
    /**
     * Written by getChannelsPrivate on the worker thread and read by initialize after latch.await
     * returns. The latch's countDown/await pairing makes the worker's writes visible to the
     * waiting thread.
     */
    private ProcessResult channelProcessResult;
    private Configuration configuration = new Configuration();
    private Intent channelIntent;
    private Intent customHistoryIntent;
    /**
     * Sent as the unregister type in the card-unregister request built by clearOneClickData.
     */
    private static final String UNREGISTER_TYPE = "unregister_for_seller_accout";
    /**
     * Called by onEventMainThread for every event type it handles, so it has to be set before
     * initialize can post an event.
     */
    private PaymentManagerCallback paymentManagerCallback;

    public static final String CHANNEL = "channel";
    public static final String PAYMENT = "payment";

    /**
     * Keys looked up in the merchant's sender-information map in initialize.
     */
    private static String EMAIL = "email";
    private static String FIRST_NAME = "firstname";
    private static String LAST_NAME = "surname";
    private static String CUSTOM_CHANNEL_VIEW = "pl.syvelia.paymentsmobile.dotpay.activity.LAUNCH";

    /**
     * Subscribing here lets EventBus deliver PaymentEndedEventArgs to onEventMainThread. Nothing
     * in this class unregisters the instance, so it stays subscribed for as long as the process
     * runs.
     */
    private PaymentManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Lazy singleton: the first call builds the instance, and with it the EventBus subscription;
     * later calls return the same object.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public void setPaymentManagerCallback(PaymentManagerCallback paymentManagerCallback) {
        this.paymentManagerCallback = paymentManagerCallback;
    }

    /* one click */
    public void setOneClickEnabled(boolean isOneClickEnabled) {
        // The one-click methods keep no state in this object; each one only reads or writes
        // through AppSDK's preferences manager.
        AppSDK.getInstance().getPreferencesManager().setOneClickEnabled(isOneClickEnabled);
    }

    public boolean isOneClickEnabled() {
        return AppSDK.getInstance().getPreferencesManager().getOneClickEnabled();
    }

    public void setOneClickCVVStoreEnabled(boolean isOneClickCVVStoreEnabled) {
        AppSDK.getInstance().getPreferencesManager().setOneClickCVVStoreEnabled(isOneClickCVVStoreEnabled);
    }

    public boolean isOneClickCVVStoreEnabled() {
        return AppSDK.getInstance().getPreferencesManager().isOneClickCVVStoreEnabled();
    }

    public boolean isOneClickCVVDataAvailable() {
        return AppSDK.getInstance().getPreferencesManager().isOneClickCVVDataAvailable();
    }

    public boolean isOneClickDataAvailable() {
        return AppSDK.getInstance().getPreferencesManager().isOneClickDataAvailable();
    }

    /**
     * Reads the recipient id, stored card id, customer id and unregister URL, then sends an
     * asynchronous unregister request to that URL. The stored card info is removed without waiting
     * for a reply. When the stored URL is empty, only the local removal happens. The card info and
     * its URL must be non-null, because isEmpty is called on the URL.
     */
    public void clearOneClickData() {
        String token = AppSDK.getInstance().getDataManager().getPaymentModel().getRecipientId();
        String cardID = AppSDK.getInstance().getPreferencesManager().getCreditCardId();
        String customerId = AppSDK.getInstance().getPreferencesManager().get_credit_card_customer_id();
        String url = AppSDK.getInstance().getPreferencesManager().getCreditCardInfo().getUnregister_url();
        if (!url.isEmpty()) {

            OkHttpClient okHttpClient = new OkHttpClient();
            // A connection that cannot be opened within 5000 ms fails the request, which the empty
            // failure callback below then ignores.
            okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);

            // A separate adapter is built for each call because the endpoint is the per-card
            // unregister URL, not the usual server address.
            RestAdapter retrofit = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .setClient(new OkClient(okHttpClient))
                    .setLogLevel(RestAdapter.LogLevel.NONE).build();
            DotPayInterface service = retrofit.create(DotPayInterface.class);

            UnregisterData data = new UnregisterData();
            data.setCredit_card_id(cardID);
            data.setCredit_card_customer_id(customerId);
            data.setId(token);
            data.setUnregister_type(UNREGISTER_TYPE);

            // Both callbacks ignore the outcome, so a failed or refused unregister leaves no trace
            // on the device.
            service.unregisterCard(data, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                /* do nothing */
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
        // Runs right after the request is queued, whether or not a URL was present, so local
        // one-click data is always gone when the method returns.
        AppSDK.getInstance().getPreferencesManager().removeCreditCardInfo();

    }

    public void clearOneClickCvvData() {
        AppSDK.getInstance().getPreferencesManager().removeCvvInfo();
    }

    /**
     * Removes hyphens, and any parentheses or whitespace, from a random UUID's text. For example,
     * 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000. A UUID string
     * contains no spaces, so trim leaves the result unchanged.
     */
    private String generateUniqueTechUserID() {
        return UUID.randomUUID().toString()
                .replaceAll("[()\\-\\s]", "")
                .trim();
    }

    /**
     * Hands the card info to the preferences manager. isOneClickDataAvailable and
     * clearOneClickData read it back from there.
     */
    public void storeCardData(Credit_card_info card_info) {
        AppSDK.getInstance().getPreferencesManager().addCreditCardInfo(card_info);
    }

    /* public methods invoked directly from merchant application */
    // only PL and EN languages are returned
    public List<Language> getLanguages() throws OperationException, NoConnectionException {

        // Keeps only the entries whose code is "pl" or "en", ignoring case, in the order the
        // server sent them. For example, pl, de, EN gives pl, EN. A network failure throws
        // NoConnectionException, and a response with a recognised ErrorCode throws
        // OperationException. Any other RetrofitError ends in an empty list.
        List<Language> languages = new ArrayList<>();
        List<Language> updatedLanguages = new ArrayList<>();

        try {
            languages = DotPayInvoker.getInstance().getLanguages();
            for (int i = 0; i < languages.size(); i++) {
                // getLang must be non-null for each entry, since equalsIgnoreCase is called on it.
                if (languages.get(i).getLang().equalsIgnoreCase("pl") || languages.get(i).getLang().equalsIgnoreCase("en")) {
                    updatedLanguages.add(languages.get(i));
                }
            }

        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                throw new NoConnectionException("Nie mozna nawiązać połaczenia z serwerem");
            } else {
                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }

        return updatedLanguages;
    }

    /**
     * Returns the server's currencies with PLN moved to the front. For example, EUR, pln, USD
     * gives PLN, EUR, USD. The PLN entry is replaced by a new Currency holding only the code
     * "PLN", so any other fields of the server's entry are dropped, and several PLN entries
     * collapse into one. Errors are mapped as in getLanguages, and unmapped ones return the list
     * built so far.
     */
    public List<Currency> getCurrencies() throws OperationException, NoConnectionException {
        L.i("PaymentManager.getCurrencies() ");
        List<Currency> currencies = new ArrayList<>();
        Currency plnCurrency = null;
        try {
            List<Currency> temp = DotPayInvoker.getInstance().getCurrencies();
            for (Currency currency : temp) {
                if (currency.getCurrency().equalsIgnoreCase("PLN")) {
                    plnCurrency = new Currency();
                    plnCurrency.setCurrency("PLN");
                } else {
                    currencies.add(currency);
                }
            }
            if (plnCurrency != null) {
                // Inserting at index 0 after the loop keeps the other currencies in server order
                // behind PLN.
                currencies.add(0, plnCurrency);
            }
        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                throw new NoConnectionException("Nie mozna nawiązać połaczenia z serwerem");
            } else {
                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }
        return currencies;
    }

    /**
     * Synchronous check of an operation token. Errors are mapped as in getLanguages, and a
     * RetrofitError with no response or no recognised ErrorCode returns null.
     */
    public OperationTokenResult checkOperationTokenResult(String merchant_id, String token, String code, String lang, String checksum) throws OperationException, NoConnectionException {
        L.i("PaymentManager.checkOperationTokenResult() ");
        OperationTokenResult operationTokenResult = null;
        try {
            operationTokenResult = DotPayInvoker.getInstance().checkOperationToken(merchant_id, token, code, lang, checksum);
        } catch (RetrofitError error) {

            if (error.isNetworkError()) {
                throw new NoConnectionException("Nie mozna nawiązać połaczenia z serwerem");
            } else {

                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }
        return operationTokenResult;
    }

    /**
     * Unlike getTransactionStatus, every RetrofitError here becomes a NoConnectionException
     * wrapping the original error, including errors that carry an HTTP response.
     */
    public PaymentResult checkTransactionResult(String merchant_id, String token, String code, String lang) throws NoConnectionException {
        PaymentResult paymentResult = null;

        try {
            paymentResult = DotPayInvoker.getInstance().checkTransactionResult(merchant_id, token, code, lang);
        } catch (RetrofitError re) {

            throw new NoConnectionException(re);
        }

        return paymentResult;
    }

    /**
     * Repeats the status request using the recipient id, token, number and language stored in an
     * earlier result. It returns a new result object and leaves the argument unchanged. It returns
     * null when the error cannot be mapped to either exception.
     */
    public PaymentResult getTransactionStatus(PaymentResult paymentResult) throws OperationException, NoConnectionException {
        PaymentResult transactionStatus = null;

        try {
            transactionStatus = DotPayInvoker.getInstance().checkTransactionResult(
                    paymentResult.getRecipientId(),
                    paymentResult.getToken(),
                    paymentResult.getNumber(),
                    paymentResult.getPaymentLanguage());
        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                throw new NoConnectionException("Nie mozna nawiązać połączenia z serwerem");
            } else {
                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }

        return transactionStatus;
    }

    /**
     * Same request and error mapping as the overload above, but with the four values passed
     * directly.
     */
    public PaymentResult getTransactionStatus(String merchantId, String token, String code, String lang) throws OperationException, NoConnectionException {
        PaymentResult transactionStatus = null;

        try {
            transactionStatus = DotPayInvoker.getInstance().checkTransactionResult(
                    merchantId,
                    token,
                    code,
                    lang);
        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                throw new NoConnectionException("Nie można nawiązać połączenia z serwerem");
            } else {
                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }

        return transactionStatus;
    }

    public List<Channel> getChannels() {
        // Returns the list held by the payment model, which getChannelsPrivate or
        // getChannels(String, String, String) fills. It holds nothing until one of those has
        // succeeded.
        return AppSDK.getInstance().getDataManager().getPaymentModel().getChannels();
    }

    /**
     * Keeps the model's channel order, not the order of ids. Each match adds the channel, so an id
     * repeated in ids adds it again. For example, ids {5, 5} returns channel 5 twice.
     */
    public List<Channel> getChannels(int[] ids) {
        List<Channel> channels = new ArrayList<>();
        List<Channel> allChannels = AppSDK.getInstance().getDataManager().getPaymentModel().getChannels();
        for (Channel channel : allChannels) {
            for (int i = 0; i < ids.length; i++) {
                if (channel.getId() == ids[i]) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }


    public List<Channel> getChannels(boolean isOfflineHelp) {
        List<Channel> channels = new ArrayList<>();
        List<Channel> allChannels = AppSDK.getInstance().getDataManager().getPaymentModel().getChannels();
        for (Channel channel : allChannels) {
            // Keeps only the channels whose offline flag equals the argument, so passing false
            // returns the online channels.
            if (channel.is_offline == isOfflineHelp)
                channels.add(channel);

        }
        return channels;
    }

    /**
     * As with the id overload, a payment type listed twice in the array adds each matching channel
     * twice.
     */
    public List<Channel> getChannels(PaymentType[] paymentType) {
        List<Channel> channels = new ArrayList<>();
        List<Channel> allChannels = AppSDK.getInstance().getDataManager().getPaymentModel().getChannels();
        for (Channel channel : allChannels) {
            for (int i = 0; i < paymentType.length; i++) {
                if (channel.getPaymentType() == paymentType[i]) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    /**
     * Stores the chosen channel id and the current language as the last selection, which is what
     * setInitialStep later compares. It then points the model at that channel, starts
     * PaymentActivity and finishes the caller. The context must be a FragmentActivity, or the cast
     * throws ClassCastException.
     */
    public void initialPaymentForm(Context context, Channel channel) {

        AppSDK.getInstance().getPreferencesManager().setLastSelectedChannel(channel.getId());
        String language = AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
        AppSDK.getInstance().getPreferencesManager().setLastSelectedChannelLanguage(language);
        language = AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
        AppSDK.getInstance().getDataManager().getPaymentModel().setChannel(language, channel.getId());

        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
        ((FragmentActivity) context).finish();


    }

    public void deleteRelatedOperation(PaymentResult paymentResult) {
        try {
            // SQL failures are only logged, so the caller cannot tell whether the row was deleted.
            AppSDK.getInstance().getDBHelper().deletePaymentResult(paymentResult);
        } catch (SQLException sql) {
            L.d("Sql error - >: " + sql.getMessage());
            sql.printStackTrace();
        }
    }

    public List<PaymentResult> loadTransactionList() {
        List<PaymentResult> paymentResult = new ArrayList<>();
        // Returns an empty list when loading is turned off in Configuration, or when the query
        // throws SQLException.
        if (Configuration.isLoadTransactionResultsMethod()) {
            try {
                paymentResult = AppSDK.getInstance().getDBHelper().getPaymentResult();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return paymentResult;
    }

    public void setApplicationLanguage(String language) {

        // setInitialStep compares this language with the one stored at the previous initialize; a
        // change sends the user back to the channel list.
        AppSDK.getInstance().getPreferencesManager().setApplicationLanguage(language);
    }

    public String getApplicationLanguage() {
        return AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
    }

    public void setApplicationVersion(String version) {
        // setInitialStep compares this value with the version it stored on the previous
        // initialize. A mismatch resets the remembered channel and starts from the channel list.
        AppSDK.getInstance().getPreferencesManager().setApplicationVersion(version);
    }

    public String getApplicationVersion() {
        return AppSDK.getInstance().getPreferencesManager().getApplicationVersion();
    }

    /**
     * Does nothing unless a connection is reported. The context is kept and later used to start
     * the channel or payment activity and to read strings. isConnected may throw
     * ConnectionAnAvailableException, which is turned into a CONNECTION_ERROR event. Called on the
     * UI thread, it returns at once and does the work, with its wait for the channels, on a new
     * thread.
     */
    public void initialize(final Context context, final PaymentInformation paymentInfo) {
        // On the UI thread the method starts a new thread that calls it again, because
        // initializeChannels blocks on a latch. The new thread has no Looper, so myLooper returns
        // null there and the second call goes past this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initialize(context, paymentInfo);
                }
            }).start();
            return;
        }
        try {
            if (ConnectivityHelper.isConnected(context)) {
                // Kept for setChannelView, setPaymentProcessView and getChannels(String, String,
                // String). All of them use it after initialize returns or on this worker thread.
                this.context = context;
                PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
                paymentModel.setLanguage(AppSDK.getInstance().getPreferencesManager().getApplicationLanguage());
                paymentModel.setRecipientId(paymentInfo.getMerchantId());
                AppSDK.getInstance().getPreferencesManager().setMerchant_Id(paymentInfo.getMerchantId());
                paymentModel.setAmount(paymentInfo.getAmount());
                paymentModel.setCurrency(paymentInfo.getCurrency());
                paymentModel.setDescription(paymentInfo.getDescription());
                Map<String, String> senderInformation = paymentInfo.getSenderInformation();
                paymentModel.setSenderInformation(senderInformation);
                // The sender map must be non-null. When it is empty the recipient name and e-mail
                // are left unchanged, and a missing key yields null.
                if (senderInformation.size() != 0) {
                    paymentModel.setRecipientName(senderInformation.get(FIRST_NAME));
                    paymentModel.setRecipientLatName(senderInformation.get("lastname"));
                    paymentModel.setRecipientEmail(senderInformation.get(EMAIL));
                }
                paymentModel.setAdditionalInformation(paymentInfo.getAdditionalInformation());
                paymentModel.setUrlc(paymentInfo.getUrlc());

                // Must run before channels load: it may reset the remembered channel to 0, and
                // setLastSelectedChannel then applies that value while channels load.
                // launchAppropriateView later reads the step chosen here.
                setInitialStep(paymentInfo.getCurrency());

                // A customer id is generated only when none is stored, so one id is reused across
                // payments until preferences are cleared. It is read back after the write so the
                // model gets the stored value.
                String credit_card_customer_id = AppSDK.getInstance().getPreferencesManager().get_credit_card_customer_id();
                if (credit_card_customer_id.isEmpty()) {
                    AppSDK.getInstance().getPreferencesManager().add_credit_card_customer_id(generateUniqueTechUserID());
                }

                credit_card_customer_id = AppSDK.getInstance().getPreferencesManager().get_credit_card_customer_id();
                paymentModel.setCredit_card_customer_id(credit_card_customer_id);

                AppSDK.getInstance().getDataManager().setPaymentModel(paymentModel);

                try {
                    // Blocks this thread until the worker counts the latch down, so
                    // channelProcessResult holds that run's outcome when it is read next.
                    initializeChannels(context);

                    // On success the control value is fixed and a view is launched. On failure,
                    // UNKNOWN_ERROR is posted instead, so the callback's failure path runs, unless
                    // the failure carries the type of an HTTP error: the worker has already posted
                    // that one with the server's error code.
                    if (!channelProcessResult.isErrorPaymentState()) {
                        L.d("!channelProcessResult.isErrorPaymentState()");
                        setControl(paymentInfo.getControl(), paymentModel);
                        launchAppropriateView();
                    } else if (channelProcessResult.getProcessResultType() == null) {
                        L.d("if channelProcessResult.isErrorPaymentState()");
                        EventBus.getDefault().post(new PaymentEndedEventArgs(null, new ProcessResult("UNKNOWN_ERROR", context.getString(R.string.dpsdk_unknow_error))));
                    }
                } catch (ConnectionAnAvailableException e) {
                    // Thrown by the connectivity check inside initializeChannels, which is
                    // separate from the check above.
                    EventBus.getDefault().post(new PaymentEndedEventArgs(null, new ProcessResult("CONNECTION_ERROR", context.getString(R.string.dpsdk_error_connection_message))));
                }
            }
        } catch (ConnectionAnAvailableException e) {

            EventBus.getDefault().post(new PaymentEndedEventArgs(null, new ProcessResult("CONNECTION_ERROR", context.getString(R.string.dpsdk_error_connection_message))));
        }
    }

    private void setControl(String control, PaymentModel paymentModel) {
        // When the merchant supplies no control value, it becomes a random UUID followed by the
        // date as yyyyMMdd and the time as hhmmss. hh is the 12-hour hour, so 14:05:09 appears as
        // 020509.
        String uniqueControl = UUID.randomUUID().toString() + new SimpleDateFormat("-yyyyMMdd-hhmmss").format(new Date());
        paymentModel.setControl(control == null ? uniqueControl : control);
        this.state = PaymentState.Initialized;
        // Stores the model again so the control value is in place before launchAppropriateView
        // starts an activity.
        AppSDK.getInstance().getDataManager().setPaymentModel(paymentModel);
    }

    // loads channels on a worker thread and waits for it to finish
    private void initializeChannels(Context context) throws ConnectionAnAvailableException {
        if (ConnectivityHelper.isConnected(context)) {
            // One count, released by Service.run after all of its catch blocks, so await returns
            // whether loading succeeded or failed. If the wait is interrupted, only the stack
            // trace is printed and the method returns.
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new Service("CacheService", 5000, latch)).start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner, non-static class, so run can call getChannelsPrivate and write
     * channelProcessResult on the enclosing instance.
     */
    class Service implements Runnable {
        private final String name;
        private final int timeToStart;
        private final CountDownLatch latch;

        public Service(String name, int timeToStart, CountDownLatch latch) {
            this.name = name;
            this.timeToStart = timeToStart;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                // getChannelsPrivate has already set channelProcessResult before any of these
                // exceptions reach run, so initialize sees an error state either way.
                getChannelsPrivate();
            } catch (OperationException error) {
                L.d("OperationException: " + error.getErrorCode());
                L.d("OperationException: " + error.getDetails());

                // Posts the server's error code and details. initialize then posts nothing more,
                // because this failure's result has a type.
                EventBus.getDefault().post(new PaymentEndedEventArgs(null, new ProcessResult(error.getErrorCode(), error.getDetails())));
            } catch (NoConnectionException ex) {
                L.d("NoConnectionException" + ex.toString());
                L.d("sending request... failure!");
                L.d("ErrorMessage: " + ex.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the catch blocks so the waiting thread is released on every
            // exception-based path.
            latch.countDown();
        }
    }

    public void getChannelsPrivate() throws OperationException, NoConnectionException, Exception {

        // Cleared first so a result left over from an earlier session is never read as this run's
        // outcome.
        channelProcessResult = null;

        String language = AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
        PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();

        try {
            // Double.toString sends for example 12.5 as "12.5" and 100 as "100.0". Amounts of
            // 10,000,000 or more come out in exponent form, such as "1.0E7".
            String amount = Double.toString(paymentModel.getAmount());
            MerchantInformation merchantInformation = DotPayInvoker.getInstance().getChannels(
                    paymentModel.getRecipientId(), amount, paymentModel.getCurrency(), language, paymentModel.getCredit_card_customer_id(), paymentModel.getAdditionalInformation());
            // A null reply is treated as an error with no type, which leads initialize to post
            // UNKNOWN_ERROR.
            if (merchantInformation != null) {
                channelProcessResult = new ProcessResult();
                channelProcessResult.setErrorPaymentState(false);
                paymentModel.setChannels(merchantInformation.getChannels());
                paymentModel.setPaymentDetails(merchantInformation.getPaymentDetails());
                paymentModel.setForms(merchantInformation.getForms());
                // Applied before the model is stored, so the stored model already carries the
                // remembered channel.
                setLastSelectedChannel(paymentModel);
                AppSDK.getInstance().getDataManager().setPaymentModel(paymentModel);
                // Countries are appended to the model's existing list rather than replacing it.
                for (Country country : merchantInformation.getCountries()) {
                    paymentModel.getCountries().add(country);
                }

            } else {
                channelProcessResult = new ProcessResult();
                channelProcessResult.setErrorPaymentState(true);
            }
        } catch (RetrofitError error) {
            L.d("sending request... failure!");
            L.d("ErrorMessage: " + error.getMessage());

            // A network error has no response for ErrorManager to read.
            channelProcessResult = error.getResponse() != null ? new ProcessResult(ErrorManager.GetErrorType(error), error) : new ProcessResult();
            channelProcessResult.setErrorPaymentState(true);

            L.e("Exception isNetworkError" + error.isNetworkError());
            if (error.getResponse() != null) {
                ErrorCode ec = ErrorManager.GetErrorCode(error);
                if (ec != null) {
                    throw new OperationException(ec);
                }
            }
        } catch (Exception e) {
            // Any other exception also sets an error state with no type, so initialize posts
            // UNKNOWN_ERROR for it.
            channelProcessResult = new ProcessResult();
            channelProcessResult.setErrorPaymentState(true);
            L.e("Exception Failure" + e.toString());
        }
    }

    private void setLastSelectedChannel(PaymentModel paymentModel) {
        // Only when remembering is on; the id may be 0 if setInitialStep has just reset it.
        if (Configuration.isRememberLastSelectedChannel()) {
            int selectedChannelId = AppSDK.getInstance().getPreferencesManager().getLastSelectedChannel();
            paymentModel.setChannel(selectedChannelId);
        }
    }

    /**
     * Synchronous channel request using the caller's recipient, amount and currency, plus the
     * stored language and customer id. Unlike getChannelsPrivate, it selects the remembered
     * channel only when a channel with that id exists. A network error reads the context field, so
     * initialize must have run first.
     */
    public MerchantInformation getChannels(String recipientId, String amount, String currency) throws OperationException, NoConnectionException {

        String language = AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
        PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();

        MerchantInformation merchantInformation = null;
        try {
            merchantInformation = DotPayInvoker.getInstance().getChannels(recipientId, amount, currency, language, paymentModel.getCredit_card_customer_id(), paymentModel.getAdditionalInformation());

            if (merchantInformation != null) {
                paymentModel.setChannels(merchantInformation.getChannels());
                paymentModel.setPaymentDetails(merchantInformation.getPaymentDetails());
                paymentModel.setForms(merchantInformation.getForms());
                getLastSelectedChannel(paymentModel);
                AppSDK.getInstance().getDataManager().setPaymentModel(paymentModel);
            }

        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                throw new NoConnectionException(context.getString(R.string.dpsdk_error_connection_message));
            } else {
                if (error.getResponse() != null) {
                    ErrorCode ec = ErrorManager.GetErrorCode(error);
                    if (ec != null) {
                        throw new OperationException(ec);
                    }
                }
            }
        }

        return merchantInformation;
    }

    /**
     * EventBus calls this on the main thread for each posted PaymentEndedEventArgs. OK goes to
     * onPaymentSuccess and every other listed type goes to onPaymentFailure; a type not listed
     * calls neither. getProcessResultType must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    public void onEventMainThread(PaymentEndedEventArgs event) {

        switch (event.getErrorResult().getProcessResultType()) {
            case OPERATION_NOT_FOUND:
                L.i("OPERATION_NOT_FOUND");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case UNKNOWN_ERROR:
                L.i("UNKNOWN_ERROR payment manager");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case UNKNOWN_CURRENCY:
                L.i("UNKNOWN_CURRENCY");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case PAYMENT_API_EXPIRED:
                L.i("PAYMENT_API_EXPIRED");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case CONNECTION_ERROR:
                L.i("CONNECTION_ERROR");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case CANCELED:
                L.i("CANCELED");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case APPLICATION_ERROR:
                L.i("APPLICATION_ERROR");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case AUTHENTICATION_ERROR:
                L.i("AUTHENTICATION_ERROR");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case REQUIRED_PARAMETERS_NOT_PRESENT:
                L.i("REQUIRED_PARAMETERS_NOT_PRESENT");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case UNKNOWN_ACCOUNT:
                L.i("UNKNOWN_ACCOUNT");
                paymentManagerCallback.onPaymentFailure(event);
                break;
            case OK:
                L.i(" OK");
                paymentManagerCallback.onPaymentSuccess(event);
                break;
        }
    }

    /**
     * If several channels share the remembered id, the last one wins. If none matches, the model's
     * current channel is left as it was.
     */
    private void getLastSelectedChannel(PaymentModel paymentModel) {
        int lastSelectedChannelId = AppSDK.getInstance().getPreferencesManager().getLastSelectedChannel();
        for (Channel channel : paymentModel.getChannels())
            if (channel.getId() == lastSelectedChannelId) {
                paymentModel.setChannel(channel);
            }
    }

    /**
     * Picks the first screen. With no remembered channel (id 0) it shows the channel list. The
     * payment form is chosen only when language, application version and currency all match the
     * previous session and the merchant is not new. For example, remembered channel 7 with pl, the
     * same version, PLN and not new leads to PAYMENT_FORM_VIEW. The same call with EUR resets the
     * channel to 0 and leads to CHANNEL_VIEW.
     */
    private void setInitialStep(String currency) {
        L.d("setInitialStep" + currency);
        String language = AppSDK.getInstance().getPreferencesManager().getApplicationLanguage();
        String lastLanguage = AppSDK.getInstance().getPreferencesManager().getLastSelectedChannelLanguage();
        int lastSelectedChannelId = AppSDK.getInstance().getPreferencesManager().getLastSelectedChannel();
        String lastSelectedCurrency = AppSDK.getInstance().getPreferencesManager().getCurrency();
        boolean newMerchant = AppSDK.getInstance().getPreferencesManager().isNewMerchant();
        String newVersion = AppSDK.getInstance().getPreferencesManager().getApplicationVersion();
        String actuallyVersion = AppSDK.getInstance().getPreferencesManager().getVersion();

        if (lastSelectedChannelId == 0) {
            AppSDK.getInstance().setCurrentDotPayStep(AppSDK.DotPayStep.CHANNEL_VIEW);
            AppSDK.getInstance().getPreferencesManager().setNewMerchant(false);
        } else {
            // All three strings must be non-null, since equalsIgnoreCase is called on each.
            if (lastLanguage.equalsIgnoreCase(language) && newVersion.equalsIgnoreCase(actuallyVersion) && currency.equalsIgnoreCase(lastSelectedCurrency)& !newMerchant) {
                AppSDK.getInstance().setCurrentDotPayStep(AppSDK.DotPayStep.PAYMENT_FORM_VIEW);

            } else {
                AppSDK.getInstance().getPreferencesManager().setLastSelectedChannel(0);
                AppSDK.getInstance().setCurrentDotPayStep(AppSDK.DotPayStep.CHANNEL_VIEW);
                AppSDK.getInstance().getPreferencesManager().setNewMerchant(false);
            }
        }
        // Saved after the decision, so the next call compares against this session's version,
        // language and currency.
        AppSDK.getInstance().getPreferencesManager().setVersion(newVersion);
        AppSDK.getInstance().getPreferencesManager().setLastSelectedChannelLanguage(language);
        AppSDK.getInstance().getPreferencesManager().setCurrency(currency);

    }

    private void launchAppropriateView() {
        // When remembering is off, the channel list is shown whatever step setInitialStep chose.
        if (Configuration.isRememberLastSelectedChannel()) {
            Log.d("PM", "launchAppropriateView: isRememberLastSelectedChannel()");
            switch (AppSDK.getInstance().getCurrentDotPayStep()) {
                case CHANNEL_VIEW:
                    setChannelView();
                    Log.d("PM", "launchAppropriateView: CHANNEL_VIEW()");
                    break;
                case PAYMENT_FORM_VIEW:
                    setPaymentProcessView();
                    Log.d("PM", "launchAppropriateView: PAYMENT_FORM_VIEW()");
                    break;
            }

        } else {
            Log.d("PM", "launchAppropriateView: setChannelView");
            setChannelView();
        }
    }

    private void setPaymentProcessView() {
        // Uses the context kept by initialize and runs on initialize's worker thread.
        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
    }

    private void setChannelView() {
        // Uses the class set through registerCustomChannelComponent when there is one, and
        // ChannelActivity otherwise.
        Class<?> channelClass = AppSDK.getInstance().getDataManager().getPaymentModel().getChannelClass();
        if (channelClass == null) {
            Intent intent = new Intent(context, ChannelActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, channelClass);
            context.startActivity(intent);
        }
    }

    public void registerCustomChannelComponent(Context ct, Class<?> customChannelComponent) {
        // Stored on the current payment model, so it must be registered on the same model that
        // setChannelView later reads.
        AppSDK.getInstance().getDataManager().getPaymentModel().setChannelClass(customChannelComponent);
        Configuration.setCustomChannelViewMethod(true);
    }

    public void registerCustomHistoryComponent(Context ct, Class<?> customHistoryComponent) {

    }

    public void registerCard(String surname, String name) {
    }

    public void removeCard(String operationNumber, String recipientId, String url) {
    }

    public List<AdditionalInfoParam> getAdditionalInfo() {
        // Builds two new entries with fixed labels and values on each call; nothing is read from
        // the model or the server.
        List<AdditionalInfoParam> additionalInfoParams = new ArrayList<>();
        AdditionalInfoParam info1 = new AdditionalInfoParam();
        info1.setLabel("Numer kuponu");
        info1.setValue("756753856367546");

        AdditionalInfoParam info2 = new AdditionalInfoParam();
        info2.setLabel("Kwota kuponu");
        info2.setValue("12,12 PLN");

        additionalInfoParams.add(info1);
        additionalInfoParams.add(info2);

        return additionalInfoParams;
    }

    public void addPaymentResult(PaymentResult paymentResult) {
        try {
            // Fills in the recipient id from the current model first, so the passed object is
            // changed even when saving is turned off.
            addMissingData(paymentResult);

            if (Configuration.isSaveTransactionResultsMethod()) {
                // SQL failures are only logged, as in deleteRelatedOperation.
                AppSDK.getInstance().getDBHelper().updatePaymentResult(paymentResult);
            }
        } catch (SQLException sql) {
            L.d("Sql error - >: " + sql.getMessage());
            sql.printStackTrace();
        }
    }

    /**
     * Unlike addPaymentResult, leaves the recipient id as given, and saves only when Configuration
     * allows it.
     */
    public void addRefreshedPaymentResult(PaymentResult paymentResult) {
        L.d("addRefreshedPaymentResult :" + paymentResult);
        try {
            if (Configuration.isSaveTransactionResultsMethod()) {
                AppSDK.getInstance().getDBHelper().updatePaymentResult(paymentResult);
            }
        } catch (SQLException sql) {
            L.d("Sql error - >: " + sql.getMessage());
            sql.printStackTrace();
        }
    }

    private void addMissingData(PaymentResult paymentResult) {
        // Overwrites any recipient id already on the result with the merchant id that initialize
        // stored in the model.
        String merchantId = AppSDK.getInstance().getDataManager().getPaymentModel().getRecipientId();
        paymentResult.setRecipientId(merchantId);
    }

    /**
     * Methods in this class read settings through Configuration's static methods, not through this
     * instance.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }


}
