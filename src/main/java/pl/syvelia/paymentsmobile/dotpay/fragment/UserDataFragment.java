/*
 * Shows the payer-data screen for the channel selected last in the shared PaymentModel, then
 * validates the input and hands it on. onCreateView finds the sub-form views, styles them and
 * fills the header. It then calls determineView, which shows each sub-form whose name the channel
 * lists and applies that form's labels, regexes, lengths and required flags. A click on the next
 * button runs checkAllRequiredData, which validates the listed forms and collects their values
 * into senderInformation. If every form passes and the device is connected, the map goes into the
 * payment model and saveTransaction records an interrupted PaymentResult. The host activity must
 * implement both nested listener interfaces, because onAttach casts it to each.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.PaymentForm;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.SyncEvent;
import pl.syvelia.paymentsmobile.dotpay.exeptions.ConnectionAnAvailableException;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Choice;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Field;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Form;
import pl.syvelia.paymentsmobile.dotpay.model.Json.FormName;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentDetails;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.ProcessResult;
import pl.syvelia.paymentsmobile.dotpay.mvp.UserDataPresenter;
import pl.syvelia.paymentsmobile.dotpay.mvp.UserDataView;
import pl.syvelia.paymentsmobile.dotpay.utils.CalendarHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.ConnectivityHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;
import pl.syvelia.paymentsmobile.dotpay.view.AgreementFormView;
import pl.syvelia.paymentsmobile.dotpay.view.CreditCardView;
import pl.syvelia.paymentsmobile.dotpay.view.PersonalDataFormView;
import pl.syvelia.paymentsmobile.dotpay.view.PhoneAddressFormView;
import pl.syvelia.paymentsmobile.dotpay.view.UkashFormView;

/**
 * Serves as the MVP view for UserDataPresenter and as a touch listener whose onTouch hides the
 * soft keyboard.
 */
public class UserDataFragment extends BaseFragment implements UserDataView, View.OnTouchListener {

    UserDataPresenter userDataPresenter;
    RelativeLayout relativeLayoutHeader;
    RelativeLayout relativeLayoutUserData;
    TextView receiverTv;
    TextView descriptionTv;
    TextView amountTv;
    TextView exchangeRatesTv;
    Button button;
    PersonalDataFormView personalDataFormView;
    PhoneAddressFormView phoneAddressFormView;
    CreditCardView creditCardView;
    AgreementFormView agreementFormView;
    ScrollView scrollView;

    /**
     * Both callbacks are the host activity itself, cast in onAttach, so they stay null until the
     * fragment is attached.
     */
    OnButtonClickListener mCallback;
    OnHeadlineSelectedListener channelCalback;

    /**
     * Like the other form views, it is looked up in setUpView and is only usable after
     * onCreateView has run.
     */
    UkashFormView ukashFormView;

    /**
     * Read from the data manager in onCreateView. checkOnlyPersonalDate, setWarrantyViewLabels and
     * checkAllRequiredData read it, so they rely on onCreateView having run first.
     */
    private PaymentModel paymentModel;
    /**
     * Maps form field names to the entered values that are sent with the payment.
     * checkAllRequiredData replaces it with a new map on each validation.
     */
    private Map<String, String> senderInformation = new HashMap<>();

    /**
     * Runs when the personal data view reports a channel item click. It first copies everything
     * typed so far into the data manager's payment model, so that the input is still there when
     * the host shows another screen. Only then does it notify the host.
     */
    PersonalDataFormView.OnChannelItemClickListener onChannelItemClickListener = new PersonalDataFormView.OnChannelItemClickListener() {
        @Override
        public void onEvent() {
            L.e("UserDataFragment.onEvent() ON EVENT");
            AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientName(personalDataFormView.getName());
            AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientLatName(personalDataFormView.getSurname());
            AppSDK.getInstance().getDataManager().getPaymentModel().setRecipientEmail(personalDataFormView.getEmail());

            // The phone, address and Ukash values are copied only when their views have been
            // found. Personal data is copied unconditionally, because the channel item click comes
            // from that view.
            if (phoneAddressFormView != null) {
                AppSDK.getInstance().getDataManager().getPaymentModel().setPhone(phoneAddressFormView.getPhone());
                AppSDK.getInstance().getDataManager().getPaymentModel().setStreet(phoneAddressFormView.getStreet());
                AppSDK.getInstance().getDataManager().getPaymentModel().setBuildingNum(phoneAddressFormView.getBuildingNum());
                AppSDK.getInstance().getDataManager().getPaymentModel().setFlatNum(phoneAddressFormView.getFlatNum());
                AppSDK.getInstance().getDataManager().getPaymentModel().setCity(phoneAddressFormView.getCity());
                AppSDK.getInstance().getDataManager().getPaymentModel().setPostalCode(phoneAddressFormView.getPostalCode());
                AppSDK.getInstance().getDataManager().getPaymentModel().setCountry(phoneAddressFormView.getCountry());
            }

            if (ukashFormView != null) {
                AppSDK.getInstance().getDataManager().getPaymentModel().setVoucherNumb(ukashFormView.getVoucherNumb());
                AppSDK.getInstance().getDataManager().getPaymentModel().setVoucherValue(ukashFormView.getVoucherValue());
            }

            // Notifies the host only after the model has been updated, so the host sees the
            // current input.
            channelCalback.onArticleSelected();
        }
    };

    /**
     * Set as the next button's click handler in setUpView. Validation comes first, and nothing is
     * saved or posted unless every listed form passes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // checkAllRequiredData also fills senderInformation while it validates. It starts from
            // an empty map on every click, so a key written on an earlier click is not sent again.
            if (checkAllRequiredData()) {
                try {
                    // A sticky HIDE_DIALOG event follows this one on every path out of the try block,
                    // including the connection failure handled below.
                    EventBus.getDefault().postSticky(new SyncEvent("", SyncEvent.SHOW_DIALOG));
                    // When the device is offline, nothing is saved and no error event is posted on
                    // this path; only the dialog show and hide events are sent.
                    if (ConnectivityHelper.isConnected(getActivity()) && senderInformation != null) {
                        AppSDK.getInstance().getDataManager().getPaymentModel().setSenderInformation(senderInformation);
                        saveTransaction();
                    }
                    EventBus.getDefault().postSticky(new SyncEvent("", SyncEvent.HIDE_DIALOG));
                } catch (ConnectionAnAvailableException e) {
                    // Posted before the error event so that the SHOW_DIALOG and HIDE_DIALOG events
                    // stay paired even when saving fails.
                    EventBus.getDefault().postSticky(new SyncEvent("", SyncEvent.HIDE_DIALOG));
                    // Uses post rather than postSticky, so with EventBus only subscribers
                    // registered at this moment receive the connection error.
                    EventBus.getDefault().post(new PaymentEndedEventArgs(null, new ProcessResult("CONNECTION_ERROR",
                            getActivity().getString(R.string.dpsdk_error_connection_message))));
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Lets the personal data view react to scrolling. It is registered only by the touch handler
     * set up in setScrollListener.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            personalDataFormView.onScrollEvent();
        }
    };

    /**
     * Hides the keyboard at the bottom of the form. Like onScrollChangedListener it sits on the
     * window's observer once the view is attached, so onDestroyView removes both from there.
     */
    private ViewTreeObserver.OnScrollChangedListener keyboardScrollListener;

    /**
     * Always reports the data as valid. The real per-form checks run in checkAllRequiredData when
     * the next button is clicked.
     */
    @Override
    public boolean validateRequiredData() {
        return true;
    }



    /**
     * Hides the keyboard for the window of the touched view. Returning false leaves the touch
     * unconsumed, so the view's normal handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }

    /**
     * Order matters here. setUpView must assign the view fields before setStyle and the form
     * setters use them. paymentModel must be set before determineView, because
     * checkOnlyPersonalDate, which it reaches through setPersonalDataViewLabels, reads the field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dpsdk_fragment_user_data, null);
        setUpView(rootView);
        setStyle(getActivity());
        // The same model object is handed to each sub-form, so the views start with any values
        // already stored in it, for example after a return from another screen.
        paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        personalDataFormView.setOnChannelItemClickListener(onChannelItemClickListener);
        personalDataFormView.setViewData(paymentModel);
        phoneAddressFormView.setViewData(paymentModel);
        ukashFormView.setPaymentModel(paymentModel);
        setHeader(paymentModel);
        // Runs last, after every view has its data, so the labels and limits from the forms
        // overwrite the defaults from the layout.
        determineView(paymentModel);

        return rootView;
    }

    /**
     * Po utworzeniu widoku odnosi się do wszystkich jego komponentów po ID.
     * @param root - zbiornik na wszystkie komponenty z xml'a
     */
    private void setUpView(ViewGroup root) {
        // Every ID lookup is cast to a concrete view class, so a layout whose view has a different
        // type fails here with a ClassCastException.
        phoneAddressFormView = (PhoneAddressFormView) root.findViewById(R.id.phoneAddressView);
        personalDataFormView = (PersonalDataFormView) root.findViewById(R.id.udf_personalDataView);
        agreementFormView = (AgreementFormView) root.findViewById(R.id.udf_agreementView);
        ukashFormView = (UkashFormView) root.findViewById(R.id.udf_ukashView);
        creditCardView = (CreditCardView) root.findViewById(R.id.udf_credit_card_view);
        receiverTv = (TextView) root.findViewById(R.id.receiverTv);
        descriptionTv = (TextView) root.findViewById(R.id.descriptionTitleTv);
        amountTv = (TextView) root.findViewById(R.id.amountTv);
        exchangeRatesTv = (TextView) root.findViewById(R.id.exchangeRatesTv);
        relativeLayoutUserData = (RelativeLayout) root.findViewById(R.id.main_user_data);
        button = (Button) root.findViewById(R.id.nextBt);

        // The button text color comes from Configuration. Its background is set later, in
        // setStyle.
        button.setOnClickListener(onClickListener);
        button.setTextColor(ResourcesHelper.getColor(getActivity(), Configuration.getButtonTitleTextColor()));

        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        // Po przewinięciu do samego dołu ukrywa klawiaturę
        scrollView.getViewTreeObserver().addOnScrollChangedListener(keyboardScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Checks whether the last child of the scroll view is scrolled to the end. For
                // example, a child bottom of 1500 with a height of 600 and a scrollY of 900 gives
                // a diff of 0, and the keyboard is hidden.
                View view = scrollView.getChildAt(scrollView.getChildCount() -
                        1);
                int diff = (view.getBottom() -
                        (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    hideSoftKeyboard();
                }
            }
        });



    }

    /**
     * Dodaje style do poszczegulnych komponentów
     */
    private void setStyle(Context context) {
        // Applies the text colors from Configuration to the header views and the button
        // background, so it needs the fields that setUpView assigns.
        setAmountToPayStyle(context);
        setPaymentDescriptionStyle(context);
        setReceiverStyle(context);
        ResourcesHelper.setButtonStyle(button, Configuration.getButtonBackgroundColorResource());
    }

    /**
     * Dodaje style dla opisu płatności
     */
    private void setPaymentDescriptionStyle(Context context) {
        descriptionTv.setTextColor(ResourcesHelper.getColor(context, Configuration.getPaymentDescriptionTextColor()));
    }

    /**
     * Dodaje style dla odbiorcy
     */
    private void setReceiverStyle(Context context) {
        receiverTv.setTextColor(ResourcesHelper.getColor(context, Configuration.getPaymentReceiverTextColor()));
    }

    /**
     * Dodaje style dla kosztu płatności oraz aktualnego kursu wymiany na danną walutę
     */
    private void setAmountToPayStyle(Context context) {
        amountTv.setTextColor(ResourcesHelper.getColor(context, Configuration.getPaymentAmountTextColor()));
        exchangeRatesTv.setTextColor(ResourcesHelper.getColor(context, Configuration.getPaymentAmountTextColor()));
    }

    /**
     * Ukrywa klawiaturę
     */
    private void hideSoftKeyboard() {
        try {
            // The catch ignores every exception, for example when getActivity() is null because
            // the fragment has been detached during a scroll callback.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getWindow().getCurrentFocus();
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // is done.
            if (null != view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is already detached here, so the window's observer is reached through the
        // decor view.
        ViewTreeObserver windowObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        windowObserver.removeOnScrollChangedListener(keyboardScrollListener);
        windowObserver.removeOnScrollChangedListener(onScrollChangedListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts share a single catch, so a host that is missing either interface is rejected
        // with the same rethrown exception.
        try {
            mCallback = (OnButtonClickListener) activity;
            channelCalback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private void saveTransaction() {
        // Builds a local record of the payment as begun but not finished: status "new", type
        // "payment", marked as interrupted and without transaction info. The localized status and
        // type texts come from string resources.
        PaymentResult paymentResult = new PaymentResult();

        paymentResult.setStatus_i18n(getString(R.string.dpsdk_payment_interruption_status));
        paymentResult.setStatus("new");

        paymentResult.setType_i18n(getString(R.string.dpsdk_payment_interruption_type));
        paymentResult.setType("payment");

        // The interrupted flag together with hasTransactionInfo false marks this record as one
        // made before any result for the payment exists.
        paymentResult.setIsTransactionInterrupted(true);
        paymentResult.setHasTransactionInfo(false);
        paymentResult.setCreation_datetime(CalendarHelper.generateTransactionDate());
        // Copies amount, description, currency, control and channel ID from the model into the
        // result before it is stored.
        addMissingData(paymentResult, AppSDK.getInstance().getDataManager().getPaymentModel());
        AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);

        // Stored in two places: as the data manager's current result and in the PaymentManager's
        // list of results.
        PaymentManager.getInstance().addPaymentResult(paymentResult);
    }

    private void addMissingData(PaymentResult paymentResult, PaymentModel paymentModel) {
        // Takes the channel ID from getLast_selected_channel(), which is a different getter from
        // the getLastSelectedChannel() used by the rest of this class.
        paymentResult.setAmount(paymentModel.getStringAmount());
        paymentResult.setDescription(paymentModel.getDescription());
        paymentResult.setCurrency(paymentModel.getCurrency());
        paymentResult.setControl(paymentModel.getControl());
        paymentResult.setChannel_id(paymentModel.getLast_selected_channel().get_channel_string_id());
    }

    /**
     * Na podstawie getFormNames() wybranego kanału odnajduje formularze o tej samej nazwie (getForm_name()),
     * ustawia w nich nazwy pól i ograniczenia danych oraz wyświetla odpowiednie widoki.
     * @param paymentModel
     */
    private void determineView(PaymentModel paymentModel) {

        // The channel's form names decide which views are shown, while the model's forms supply
        // the field definitions. A listed name with no matching form leaves that view as the
        // layout sets it.
        Collection<FormName> formNames = paymentModel.getLastSelectedChannel().getFormNames();
        Collection<Form> forms = paymentModel.getForms();

        // The names are compared without regard to case, both against the fixed names and against
        // each form's name. If two forms share a name, both are applied and the later one's values
        // stay.
        for (FormName formName : formNames) {
            if ("personal_data".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() PERSONAL_DATA ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        setPersonalDataViewLabels(form.getFields());
                        personalDataFormView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if ("phone".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() PHONE ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        setPhoneViewLabels(form.getFields());
                        // The phone and address forms share phoneAddressFormView, so either name
                        // alone makes the whole view visible. Each setter fills only its own
                        // fields.
                        phoneAddressFormView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if ("address".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() ADDRESS");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        setAddressViewLabels(form.getFields());
                        phoneAddressFormView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A credit_card form passes its fields to the address labels too, so address fields
            // may arrive inside it. If both address and credit_card are listed, whichever comes
            // later sets the address labels last; only a form with a country field sets the spinner.
            if ("credit_card".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() CREDIT_CARD ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        Collection<Field> fields = form.getFields();
                        setAddressViewLabels(fields);
                        setCreditCardViewLabels(fields);
                        creditCardView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if ("agreement".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() AGREEMENT ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        setAgreementViewLabels(form.getFields());
                        agreementFormView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if ("warranty".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() WARRANTY ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        Collection<Field> fields = form.getFields();
                        // A warranty form shows the agreement view even when no agreement form is
                        // listed. setWarrantyViewLabels then decides whether the warranty row
                        // itself appears.
                        agreementFormView.setVisibility(View.VISIBLE);
                        setWarrantyViewLabels(fields);
                    }
                }
            }
            if ("ukash_voucher_number".equalsIgnoreCase(formName.getFormName())) {
                L.d("UserDataFragment.determineView() UKASH_VOUCHER ");
                for (Form form : forms) {
                    if (form.getForm_name().equalsIgnoreCase(formName.getFormName())) {
                        setUkashViewLabels(form.getFields());
                        ukashFormView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Returns true unless the channel lists credit_card, ukash_voucher_number or phone. For
     * example, a channel listing personal_data and agreement gives true, and adding phone gives
     * false. The loop stops at the first match.
     */
    private boolean checkOnlyPersonalDate() {
        Collection<FormName> formNames = paymentModel.getLastSelectedChannel().getFormNames();
        boolean checkOnlyPersonalDate = true;
        for (FormName name : formNames) {
            if ("credit_card".equalsIgnoreCase(name.getFormName())) {
                checkOnlyPersonalDate = false;
                break;
            }
            if ("ukash_voucher_number".equalsIgnoreCase(name.getFormName())) {
                checkOnlyPersonalDate = false;
                break;
            }
            if ("phone".equalsIgnoreCase(name.getFormName())) {
                checkOnlyPersonalDate = false;
                break;
            }
        }
        return checkOnlyPersonalDate;
    }

    /**
     * Ustawia nazwy pól i ograniczenia dla danych osobowych (imię, nazwisko, e-mail).
     * @param fields
     */
    private void setPersonalDataViewLabels(Collection<Field> fields) {

        for (Field field : fields) {

            // Integer.parseInt throws NumberFormatException when max_len is missing or not a
            // number. Boolean.parseBoolean yields true only for "true" in any case, so a null or
            // other required value makes the field optional.
            if (field.getName().equals("firstname")) {
                personalDataFormView.setNameTv(field.getLabel());
                personalDataFormView.setNameMaxLength(Integer.parseInt(field.getMax_len()));
                personalDataFormView.setFirstNameRegex(field.getRegex());
                personalDataFormView.setNameRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("lastname")) {
                personalDataFormView.setSurnameTv(field.getLabel());
                personalDataFormView.setLastNameRegex(field.getRegex());
                personalDataFormView.setLastNameMaxLength(Integer.parseInt(field.getMax_len()));
                personalDataFormView.setSurnameRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("email")) {
                personalDataFormView.setEmailTv(field.getLabel());
                personalDataFormView.setEmailMaxLength(Integer.parseInt(field.getMax_len()));
                personalDataFormView.setEmailRequired(Boolean.parseBoolean(field.getRequired()));
                // The email keyboard gets a done action only when checkOnlyPersonalDate finds no
                // phone, card or voucher form that would follow it.
                personalDataFormView.setEmailKeyboardDone(checkOnlyPersonalDate());
            }
        }

    }

    /**
     * Ustawia nazwy pól dla wprowadznia adresu zamieszkania
     * (sposób ich wyświetlania, ograniczenia, itp.)
     * @param fields - Collection<Field> fields
     */
    private void setAddressViewLabels(Collection<Field> fields) {

        List<Choice> choices = new ArrayList<>();

        for (Field field : fields) {

            // Only the country field's choices go into the list given to the spinner; those of
            // other fields, such as card months or brands, are no countries.
            if (field.getName().equals("country")) {
                for (Choice choice : field.getChoices()) {
                    choices.add(choice);
                }
            }

            if (field.getName().equals("street")) {
                phoneAddressFormView.setStreetTv(field.getLabel());
                phoneAddressFormView.setStreetRegex(field.getRegex());
                phoneAddressFormView.setStreetMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setStreetRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("street_n1")) {
                phoneAddressFormView.setBuildingNoTv(field.getLabel());
                phoneAddressFormView.setBuildingNumRegex(field.getRegex());
                phoneAddressFormView.setBuildingMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setBuildingNumRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("street_n2")) {
                phoneAddressFormView.setFlatTv(field.getLabel());
                phoneAddressFormView.setFlatNumRegex(field.getRegex());
                phoneAddressFormView.setFlatMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setFlatRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("city")) {
                phoneAddressFormView.setCityTv(field.getLabel());
                phoneAddressFormView.setCityRegex(field.getRegex());
                phoneAddressFormView.setCityMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setCityRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("postcode")) {
                phoneAddressFormView.setPostCodeTv(field.getLabel());
                phoneAddressFormView.setPostalCodeRegex(field.getRegex());
                phoneAddressFormView.setPostCodeMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setPostalCodeRequired(Boolean.parseBoolean(field.getRequired()));

                // Postcode is given the keyboard done action, as the last text field of the
                // address block.
                phoneAddressFormView.setPostalCodeKeyboardDone();
            }

            if (field.getName().equals("country")) {
                phoneAddressFormView.setCountryTv(field.getLabel());
                phoneAddressFormView.setCountrySelected(field.getType());
                phoneAddressFormView.setCountryDefault(field.getDefaultValue());
                phoneAddressFormView.setCountryRequired(Boolean.parseBoolean(field.getRequired()));
            }
        }
        // Fields without a country, such as those of the credit_card form, leave the spinner as
        // it is.
        if (!choices.isEmpty()) phoneAddressFormView.setSpinner(choices);
    }

    /**
     * Ustawia nazwy pól dla wprowadzania danych karty kredytowej
     * (sposób ich wyświetlania, ograniczenia, itp.)
     * @param fields - Collection<Field> fields
     */
    private void setCreditCardViewLabels(Collection<Field> fields) {

        L.i("UserDataFragment.setCreditCardViewLabels() ");
        // Sets up the card fields, then decides the one-click state. It combines the
        // PaymentManager switches, the presence of the credit_card_store and
        // credit_card_store_security_code fields, and whether card data is already stored. The
        // choices list collects every field's choices but is not passed on.
        List<Choice> choices = new ArrayList<>();
        boolean showCreditCardNumber = false;
        boolean showSecurityCode = false;

        for (Field field : fields) {

            for (Choice choice : field.getChoices()) {
                choices.add(choice);
            }

            if (field.getName().equals("credit_card_number")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_NUMBER - wyświetlamy nr karty");
                creditCardView.setCredit_card_numberTv(field.getLabel());
                creditCardView.setCredit_card_numberRegex(field.getRegex());
                creditCardView.setCreditCardNumRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("credit_card_expiration_date_month")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_EXPIRATION_DATE_MONTH - wyświetlamy pale Month");
                creditCardView.setCredit_card_expiration_date_monthTv(field.getLabel());

                // Each spinner gets its own copy of the field's choices. The same list is handed
                // to the selection listener, so a selected position maps to the matching choice.
                final ArrayList<Choice> choiceList = new ArrayList<>(field.getChoices());

                creditCardView.setSpinnerExpireMonth(field.getDefaultValue(), creditCardView.
                                getCredit_card_expiration_date_monthSpinner(), choiceList,
                        creditCardView.getOnMonthSelectedListener(choiceList));
                creditCardView.setCredit_card_month_codeRegex(field.getRegex());
                creditCardView.setMonthRequired(Boolean.parseBoolean(field.getRequired()));

            }

            if (field.getName().equals("credit_card_expiration_date_year")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_EXPIRATION_DATE_YEAR - wyświetlamy pale Year");
                creditCardView.setCredit_card_expiration_date_yearTv(field.getLabel());

                final ArrayList<Choice> choiceList = new ArrayList<>(field.getChoices());

                creditCardView.setSpinnerExpireYear(field.getDefaultValue(), creditCardView.
                                getCredit_card_expiration_date_yearSpinner(), choiceList,
                        creditCardView.getOnYearSelectedListener(choiceList));
                creditCardView.setCredit_card_year_codeRegex(field.getRegex());
                creditCardView.setYearRequired(Boolean.parseBoolean(field.getRequired()));

            }

            if (field.getName().equals("credit_card_security_code")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_SECURITY_CODE - wyświetlamy cvv   " + field.toString());
                creditCardView.setCredit_card_security_codeTv(field.getLabel());
                creditCardView.setCredit_card_security_code(field.getRegex());
                creditCardView.setCredit_card_security_codeMaxLen(Integer.parseInt(field.getMax_len()));
                creditCardView.setCCVRequired(Boolean.parseBoolean(field.getRequired()));
            }


            if (field.getName().equals("credit_card_brand")) {

                L.w("setCreditCardViewLabels CREDIT_CARD_BRAND - wyświetlamy rodzaj karty");
                creditCardView.setCredit_card_brandTv(field.getLabel());
                final ArrayList<Choice> choiceList = new ArrayList<>(field.getChoices());

                creditCardView.setSpinnerBrand(field.getDefaultValue(), creditCardView.
                                getCredit_card_brandSpinner(), choiceList,
                        creditCardView.getOnBrandSelectedListener(choiceList));
                creditCardView.setCredit_card_brand_Regex(field.getRegex());
                creditCardView.setBrandRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("credit_card_store")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_STORE_CHECKBOX - wyświetlamy zapamiętywanie karty");
                // The store checkbox field turns on showCreditCardNumber. Without this field,
                // one-click is switched off below.
                showCreditCardNumber = true;

                creditCardView.getCredit_card_store_check_box_relative().setVisibility(View.VISIBLE);

                creditCardView.setCredit_card_view_store_card_data_header(field.getLabel());
                creditCardView.setCredit_card_view_card_store_info_tv(field.getDescription_html());

                // Whether storing the card is required comes from the field's required flag. The
                // checkbox starts checked only when the default value is "1".
                creditCardView.setCreditCardStore(Boolean.parseBoolean(field.getRequired()));

                String creditCardStoreValue = field.getDefaultValue();

                if (creditCardStoreValue != null && creditCardStoreValue.equalsIgnoreCase("1")) {
                    creditCardView.getCredit_card_store_check_box().setChecked(true);
                } else {
                    creditCardView.getCredit_card_store_check_box().setChecked(false);
                }
            }

            if (field.getName().equals("credit_card_store_security_code")) {
                L.w("setCreditCardViewLabels CREDIT_CARD_STORE_SECURITY_CODE_CHECKBOX - wyświetlamy zapisywanie cvv" + Boolean.parseBoolean(field.getRequired()));
                showSecurityCode = true;

                creditCardView.getCredit_card_store_security_code_relative().setVisibility(View.VISIBLE);
                creditCardView.setCredit_card_view_store_cvv_header(field.getLabel());
                creditCardView.setCredit_card_view_card_store_cvv_info_tv(field.getDescription_html());

                final String securityCodeStore = field.getDefaultValue();
                // The CVV store checkbox starts checked only when the default value is "1" and
                // PaymentManager has CVV storing on. In every other case the CVV becomes required.
                if (securityCodeStore != null && securityCodeStore.equalsIgnoreCase("1") &&
                        PaymentManager.getInstance().isOneClickCVVStoreEnabled()) {
                    creditCardView.getCredit_card_store_cvv_code_check_box().setChecked(true);
                } else {
                    L.d("setCreditCardViewLabels - jest włączony wymaganie wpisania CVV");
                    creditCardView.getCredit_card_store_cvv_code_check_box().setChecked(false);
                    creditCardView.setCCVRequired(true);
                }
            }
        }

        // Both flags start from PaymentManager and are then narrowed by the fields this form
        // lists.
        boolean oneClickEnabled = PaymentManager.getInstance().isOneClickEnabled();
        boolean oneClickCVVStoreEnabled = PaymentManager.getInstance().isOneClickCVVStoreEnabled();

        L.d("UserDataFragment -> Setting enabled oneClickEnabled = [" + oneClickEnabled + "]");
        L.d("UserDataFragment -> Setting enabled oneClickCVVStoreEnabled = [" + oneClickCVVStoreEnabled + "]");


        if (!showCreditCardNumber) {
            oneClickEnabled = false;
        }

        if (!showSecurityCode) {
            oneClickCVVStoreEnabled = false;
            // Besides clearing the local flag, this writes false back to PaymentManager, so the
            // change outlasts this screen.
            PaymentManager.getInstance().setOneClickCVVStoreEnabled(false);
            hideCVVViewCheckBox(creditCardView);
        }

        L.d("UserDataFragment -> Dotpay change enabled showCreditCardNumber = [" + showCreditCardNumber + "]");
        L.d("UserDataFragment -> Dotpay change enabled showSecurityCode = [" + showSecurityCode + "]");

        L.d("UserDataFragment -> Available NUMBER   = [" + PaymentManager.getInstance().isOneClickDataAvailable() + "]");
        L.d("UserDataFragment -> Available CVV    = [" + PaymentManager.getInstance().isOneClickCVVDataAvailable() + "]");


        String creditCardSecurityCode = AppSDK.getInstance().getPreferencesManager().getCreditStoreSecurityCode();

        // Stored card or CVV data counts only when its one-click switch is still on. Example: with
        // the store field present, the CVV store field absent, one-click on and a card stored,
        // oneClickDataAvailable is true and cvvDataAvailable is false.
        boolean oneClickDataAvailable = oneClickEnabled ? PaymentManager.getInstance().isOneClickDataAvailable() : false;
        boolean cvvDataAvailable = oneClickCVVStoreEnabled ? PaymentManager.getInstance().isOneClickCVVDataAvailable() : false;

        if (!oneClickCVVStoreEnabled) {
            hideCVVViewCheckBox(creditCardView);
        }
        L.d("UserDataFragment -> Wyświetlane CheckBox oneClickDataAvailable = [" + oneClickDataAvailable + "]");
        L.d("UserDataFragment -> Wyświetlane CheckBox cvvDataAvailable = [" + cvvDataAvailable + "]");
        L.i("UserDataFragment -> Wyświetlane CreditStoreSecurityCode = ["
                + (creditCardSecurityCode != null && !creditCardSecurityCode.isEmpty()) + "]");

        // With a stored card, the number, brand and expiry rows are hidden and the stored CVV is
        // passed to the view. Without one, the pay again layout is hidden instead.
        if (oneClickDataAvailable) {
            creditCardView.getCredit_card_expiration_date_month_linear().setVisibility(View.GONE);
            creditCardView.getCredit_card_expiration_date_year_linear().setVisibility(View.GONE);
            creditCardView.getCredit_card_number_linear().setVisibility(View.GONE);
            creditCardView.getCredit_card_brand_linear().setVisibility(View.GONE);
            creditCardView.setCardStoredData(creditCardSecurityCode);
            hideStoreCreditCardView(creditCardView);
        } else {
            L.d("setCreditCardViewLabels - Ukrywa się credit card checkBox");
            creditCardView.hidePayAgainLayout();
        }

        // Pay again is checked in advance only when both the card and its CVV are stored. In the
        // example above it stays unchecked.
        if (oneClickDataAvailable && cvvDataAvailable) {
            L.d("setCreditCardViewLabels - Ustawia ponowną płatność");
            creditCardView.getCredit_card_view_check_box_pay_again().setChecked(true);
        }

        if (creditCardSecurityCode == null || creditCardSecurityCode.isEmpty()) {
            creditCardView.getCredit_card_security_code_linear().setVisibility(View.VISIBLE);
        }

        // This decides the final visibility of the CVV row: it is hidden only when stored CVV data
        // is usable, and shown in every other case. In the example above the row is shown.
        if (cvvDataAvailable) {
            L.d("setCreditCardViewLabels cvvDataAvailable - ukrywanie CVV View");
            creditCardView.getCredit_card_security_code_linear().setVisibility(View.GONE);
            hideCVVViewCheckBox(creditCardView);
        } else {
            creditCardView.getCredit_card_security_code_linear().setVisibility(View.VISIBLE);
        }

        // Because oneClickDataAvailable is false whenever oneClickEnabled is false, this unchecks
        // the store box exactly when one-click is off.
        if (!oneClickDataAvailable && !oneClickEnabled) {
            creditCardView.getCredit_card_store_check_box().setChecked(false);
        }

        // When one-click is off, both store checkboxes and their headers are hidden, whatever the
        // fields asked for.
        if (!oneClickEnabled) {
            hideStoreCreditCardView(creditCardView);
            hideCVVViewCheckBox(creditCardView);
        }

        L.d("UserDataFragment -> user enabled oneClickEnabled = [" + oneClickEnabled + "]");
        L.d("UserDataFragment -> user enabled oneClickCVVStoreEnabled = [" + oneClickCVVStoreEnabled + "]");
    }

    /**
     * Hides the CVV store row together with its header.
     */
    private void hideCVVViewCheckBox(CreditCardView creditCardView) {
        creditCardView.getCredit_card_store_security_code_linear().setVisibility(View.GONE);
        creditCardView.getCredit_card_view_store_cvv_header().setVisibility(View.GONE);
    }

    /**
     * Shows the CVV store row and its header, as the counterpart of hideCVVViewCheckBox.
     */
    private void showCvvView(CreditCardView creditCardView) {
        creditCardView.getCredit_card_store_security_code_linear().setVisibility(View.VISIBLE);
        creditCardView.getCredit_card_view_store_cvv_header().setVisibility(View.VISIBLE);
    }

    private void hideStoreCreditCardView(CreditCardView creditCardView) {
        // Hides the card store checkbox row together with its header.
        creditCardView.getCredit_card_store_check_box_linear().setVisibility(View.GONE);
        creditCardView.getCredit_card_view_store_card_data_header().setVisibility(View.GONE);
    }

    /**
     * Ustawia poprawne nazwy pól dla wprowadzania numeru telefonu
     * (sposób ich wyświetlania, ograniczenia, itp.)
     * @param fields - Collection<Field> fields
     */
    private void setPhoneViewLabels(Collection<Field> fields) {

        for (Field field : fields) {
            // Reads only the field named "phone". Other fields in the form are ignored.
            if (field.getName().equals("phone")) {
                phoneAddressFormView.setPhoneTv(field.getLabel());
                phoneAddressFormView.setPhoneRegex(field.getRegex());
                phoneAddressFormView.setPhoneMaxLen(Integer.parseInt(field.getMax_len()));
                phoneAddressFormView.setPhoneRequired(Boolean.parseBoolean(field.getRequired()));
            }
        }
    }

    /**
     * Ustawia zgody na regulamin i przetwarzanie danych osobowych
     * (sposób ich wyświetlania, ograniczenia, itp.)
     * @param fields - Collection<Field> fields
     */
    private void setAgreementViewLabels(Collection<Field> fields) {

        for (Field field : fields) {

            if (field.getName().equals("bylaw")) {
                agreementFormView.setRegulationTv(field.getLabel());
                // The movement method is set on the view so that links in the bylaw HTML
                // description can be tapped once it is rendered with Html.fromHtml.
                agreementFormView.getRegulationDescripTv().setMovementMethod(LinkMovementMethod.getInstance());
                String html = field.getDescription_html();
                agreementFormView.getRegulationDescripTv().setText(Html.fromHtml(html));
                agreementFormView.setRegulationCheck(field);
            }

            if (field.getName().equals("personal_data")) {
                agreementFormView.setPersonalDataTv(field.getLabel());
                // Unlike the bylaw, the personal data description is set as plain text from
                // description_text.
                agreementFormView.setAcceptPersonalDescripTv(field.getDescription_text());
                agreementFormView.setPersonalDataCheck(field);
            }
        }
    }

    /**
     * Wyświetla pole gwarancji, jeżeli wybrany kanał ją udostępnia; w przeciwnym razie je ukrywa.
     * @param fields
     */
    private void setWarrantyViewLabels(Collection<Field> fields) {
        for (Field field : fields) {
            // The channel's warranty flag is checked once for each field. When the flag is on,
            // each field overwrites the header and description, so the last field's text remains.
            if (paymentModel.getLastSelectedChannel().getWarranty_available()) {
                agreementFormView.getWarrantyRelativeLayout().setVisibility(View.VISIBLE);
                agreementFormView.getWarrantyHeaderTv().setText(field.getLabel());
                agreementFormView.getWarrantyDescriptTv().setText(Html.fromHtml(field.getDescription_html()));
                agreementFormView.setWarrantyCheck(field);
            } else {
                // INVISIBLE rather than GONE, so the warranty row still takes its space in the
                // layout.
                agreementFormView.getWarrantyRelativeLayout().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ustawia nazw pól dla wprowadzenia danych Ukash Voucher
     * (sposób ich wyświetlania, ograniczenia, itp.)
     * @param fields - Collection<Field> fields
     */
    private void setUkashViewLabels(Collection<Field> fields) {

        for (Field field : fields) {

            // Integer.parseInt on max_len throws when the value is not a number, as with the other
            // forms.
            if (field.getName().equals("voucher_number")) {
                ukashFormView.setVoucherNumberTv(field.getLabel());
                ukashFormView.setVoucherNumberRegex(field.getRegex());
                ukashFormView.setVoucherNumberMaxLen(Integer.parseInt(field.getMax_len()));
                ukashFormView.setVoucherNumbRequired(Boolean.parseBoolean(field.getRequired()));
            }

            if (field.getName().equals("voucher_value")) {
                ukashFormView.setVoucherValueTv(field.getLabel());
                ukashFormView.setVoucherValueRegex(field.getRegex());
                ukashFormView.setVoucherValueMaxLen(Integer.parseInt(field.getMax_len()));
                ukashFormView.setVoucherValueRequired(Boolean.parseBoolean(field.getRequired()));
                // Voucher value is the last Ukash field, so it gets the keyboard done action.
                ukashFormView.setvoucherValueKeyboardDone();
            }
        }
    }

    /**
     * Dla każdego formularza wybranego kanału płatniczego sprawdza, czy wszystkie wymagane dane zostały wprowadzone,
     * i zapisuje je w senderInformation.
     *
     * @return true - jeżeli wszystkie wymagane dane zostały wprowadzone
     */
    private boolean checkAllRequiredData() {
        // Checks every listed form, even after one has failed, so that each view runs its own
        // check. Values from the forms that pass are still put into senderInformation, but the
        // click handler uses the map only when the result is true.
        L.i("UserDataFragment.checkAllRequiredData() ");
        senderInformation = new HashMap<>();
        Boolean allRequiredDataGiven = true;
        List<PaymentForm> paymentFormList = new ArrayList<>();

        for (FormName formName : paymentModel.getLastSelectedChannel().getFormNames()) {
            // Turns each listed form name into a PaymentForm value. Names without a case in the
            // switch below fall to default and are skipped.
            paymentFormList.add(PaymentForm.getStatusByName(formName.getFormName()));
        }

        for (PaymentForm form : paymentFormList) {
            switch (form) {
                case personal_data:
                    // Each form's view decides for itself whether its required data is present.
                    // This method only collects the values.
                    if (personalDataFormView.isAllRequiredData()) {
                        senderInformation.put("firstname", personalDataFormView.getName());
                        senderInformation.put("lastname", personalDataFormView.getSurname());
                        senderInformation.put("email", personalDataFormView.getEmail());
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                case credit_card:
                    if (creditCardView.isAllRequiredData()) {
                        L.i("UserDataFragment.checkAllRequiredData()  Pay again = " + creditCardView.getCredit_card_view_check_box_pay_again().isChecked());
                        // Without pay again, the full card data is sent. Month, year and brand are
                        // sent only when they are non-empty, while number and CVV are always sent.
                        if (!creditCardView.getCredit_card_view_check_box_pay_again().isChecked()) {
                            senderInformation.put("credit_card_number", creditCardView.getCredit_card_number());
                            L.i("senderInformation CREDIT_CARD_NUMBER set");

                            if (creditCardView.getCredit_card_expiration_date_month() != null &&
                                    !creditCardView.getCredit_card_expiration_date_month().equalsIgnoreCase("")) {
                                senderInformation.put("credit_card_expiration_date_month", creditCardView.getCredit_card_expiration_date_month());
                            }

                            if (creditCardView.getCredit_card_expiration_date_year() != null &&
                                    !creditCardView.getCredit_card_expiration_date_year().equalsIgnoreCase("")) {

                                senderInformation.put("credit_card_expiration_date_year", creditCardView.getCredit_card_expiration_date_year());
                            }

                            senderInformation.put("credit_card_security_code", creditCardView.getCredit_card_security_codeEv());

                            if (creditCardView.getCredit_card_brand() != null &&
                                    !creditCardView.getCredit_card_brand().equalsIgnoreCase("")) {
                                senderInformation.put("credit_card_brand", creditCardView.getCredit_card_brand());
                            }

                            // Both store flags are sent as read from the view's checkboxes.
                            senderInformation.put("credit_card_store", creditCardView.isCreditCardStore());
                            senderInformation.put("credit_card_store_security_code", creditCardView.isStoreCvv());
                            L.i("senderInformation CREDIT_CARD_STORE_SECURITY_CODE_CHECKBOX =  " + creditCardView.isStoreCvv());
                            senderInformation.put("credit_card_store", creditCardView.isCreditCardStore());
                            L.i("senderInformation CREDIT_CARD_STORE_CHECKBOX =  " + creditCardView.isCreditCardStore());
                        } else {
                            // With pay again, the card is identified by the card ID kept in
                            // preferences, and the model is marked as a next payment.
                            AppSDK.getInstance().getDataManager().getPaymentModel().setIsNextPaymentDone(true);
                            String creditCardId = AppSDK.getInstance().getPreferencesManager().getCreditCardId();
                            senderInformation.put("credit_card_id", creditCardId);

                            String cVV = AppSDK.getInstance().getPreferencesManager().getCreditStoreSecurityCode();

                            L.d("checkAllRequiredData cVV stored = " + (cVV != null && !cVV.equals("")));
                            // The CVV saved in preferences is used only when it is non-empty and
                            // preferences have CVV storing on. Otherwise the value typed into the
                            // CVV field is sent.
                            if (cVV != null && !cVV.equals("") && AppSDK.getInstance().getPreferencesManager().isOneClickCVVStoreEnabled()) {
                                senderInformation.put("credit_card_store_security_code", creditCardView.isStoreCvv());
                                senderInformation.put("credit_card_security_code", cVV);
                                L.i("senderInformation CREDIT_CARD_STORE_SECURITY_CODE_CHECKBOX =  " + creditCardView.isStoreCvv());
                                L.i("senderInformation CREDIT_CARD_SECURITY_CODE set");
                            } else {
                                senderInformation.put("credit_card_store_security_code", creditCardView.isStoreCvv());
                                senderInformation.put("credit_card_security_code", creditCardView.getCredit_card_security_codeEv());
                                L.i("senderInformation CREDIT_CARD_STORE_SECURITY_CODE_CHECKBOX =  " + creditCardView.isStoreCvv());
                                L.i("senderInformation CREDIT_CARD_SECURITY_CODE set");
                            }

                        }

                        // Sent on both card paths. The model also records whether the same card is
                        // being paid with again.
                        String customerId = AppSDK.getInstance().getPreferencesManager().get_credit_card_customer_id();
                        senderInformation.put("credit_card_customer_id", customerId);
                        paymentModel.setThis_same_card_payment(creditCardView.getCredit_card_view_check_box_pay_again().isChecked());
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                case phone:
                    // The phone and address cases both ask phoneAddressFormView whether its
                    // required data is present, because the two forms share that view.
                    if (phoneAddressFormView.isAllRequiredData()) {
                        senderInformation.put("phone", phoneAddressFormView.getPhone());
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                case address:
                    // Sends all six address fields, with the building and flat numbers under the
                    // keys street_n1 and street_n2.
                    if (phoneAddressFormView.isAllRequiredData()) {
                        senderInformation.put("street", phoneAddressFormView.getStreet());
                        senderInformation.put("street_n1", phoneAddressFormView.getBuildingNum());
                        senderInformation.put("street_n2", phoneAddressFormView.getFlatNum());
                        senderInformation.put("city", phoneAddressFormView.getCity());
                        senderInformation.put("postcode", phoneAddressFormView.getPostalCode());
                        senderInformation.put("country", phoneAddressFormView.getCountry());
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                case agreement:
                    if (agreementFormView.isAllRequiredData()) {
                        senderInformation.put("bylaw", agreementFormView.isBylaw());
                        senderInformation.put("personal_data", agreementFormView.isPersonalData());

                        // Warranty is sent, as the string "1", only when the channel offers it and
                        // the box is checked. Otherwise the key is left out of the map.
                        if (paymentModel.getLastSelectedChannel().getWarranty_available() && agreementFormView.isWarranty()) {
                            senderInformation.put("warranty", Integer.toString(1));
                        }
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                case ukash:
                    if (ukashFormView.isAllRequiredData()) {
                        senderInformation.put("voucher_value", ukashFormView.getVoucherValue());
                        senderInformation.put("voucher_number", ukashFormView.getVoucherNumb());
                    } else {
                        allRequiredDataGiven = false;
                    }
                    break;
                default:
                    break;
            }
        }
        // True only if no listed form reported missing data. A channel with no form names
        // therefore gives true.
        return allRequiredDataGiven;
    }

    private void setHeader(PaymentModel paymentModel) {

        // The amount always comes from getMoney. The exchange line is filled only when
        // is_exchanged equals "true", compared without regard to case.
        PaymentDetails paymentDetails = paymentModel.getPaymentDetails();
        receiverTv.setText(paymentDetails.getReceiver());
        descriptionTv.setText(paymentModel.getDescription());

        if (!paymentDetails.getIs_exchanged().equalsIgnoreCase("true")) {
            amountTv.setText(paymentDetails.getMoney());
        } else {
            amountTv.setText(paymentDetails.getMoney());
            // The exchange line is the original money, then " * ", then the rate from the
            // overloaded getString below.
            exchangeRatesTv.setText(paymentDetails.getOriginal_money() + " * "
                    + getString(paymentDetails));
        }
    }

    private String getString(PaymentDetails paymentDetails) {
        // Overloads Fragment.getString and is chosen by its PaymentDetails parameter. Example: a
        // rate of "4.3215678" gives "4.32156PLN".
        String exchangeRate = paymentDetails.getExchange_rate();

        StringBuffer result = new StringBuffer();
        char[] chars = exchangeRate.toCharArray();

        // Kurs wymiany skrócony do najwyżej 7 znaków
        for (int i = 0; i < 7 && i < chars.length; i++) {
            result.append(chars[i]);
        }

        // The "PLN" suffix is fixed and is appended without a space.
        result.append("PLN");
        return result.toString();
    }

    /**
     * Must be implemented by the host activity. onAttach enforces this with a cast.
     */
    public interface OnButtonClickListener {
        void onButtonSelected();
    }

    /**
     * Must be implemented by the host activity. onArticleSelected is called after a channel item
     * click has copied the input into the model.
     */
    public interface OnHeadlineSelectedListener {
        void onArticleSelected();
    }

    /**
     * Returns the field as it stands.
     */
    public RelativeLayout getRelativeLayoutHeader() {
        return relativeLayoutHeader;
    }

    private void setScrollListener(ScrollView scrollView) {
        // Each touch adds onScrollChangedListener to the scroll view's observer. Returning false
        // lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.getViewTreeObserver().
                        addOnScrollChangedListener(onScrollChangedListener);
                return false;
            }
        });
    }
}
