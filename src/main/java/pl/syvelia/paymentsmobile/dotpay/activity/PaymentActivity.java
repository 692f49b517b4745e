/*
 * Drives one payment through its screens: a user-data step, a web redirection, a transfer or cash
 * instruction step, and a result step. Most steps are shown by replacing the fragment in one
 * container, but HTML bank transfers use a two-page pager instead. Events from the EventBus move
 * the flow forward, and currentDotPayStepStep records the step in force, which decides what the
 * back key and a final status do. Payment data is shared through the data manager of AppSDK, and
 * results are stored through PaymentManager. Two loaders fetch either an operation token, when the
 * user abandons a payment, or the transaction status, when the control button is pressed; each
 * then leads to the result step.
 */
package pl.syvelia.paymentsmobile.dotpay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.MimeType;
import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.CheckUserDataEvent;
import pl.syvelia.paymentsmobile.dotpay.events.GoChannelListEvent;
import pl.syvelia.paymentsmobile.dotpay.events.GoToBankSiteEvent;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.events.ResultEvent;
import pl.syvelia.paymentsmobile.dotpay.events.SyncEvent;
import pl.syvelia.paymentsmobile.dotpay.events.TransferChannelChangedEvent;
import pl.syvelia.paymentsmobile.dotpay.fragment.ResultFragment;
import pl.syvelia.paymentsmobile.dotpay.fragment.TransferBankWebView;
import pl.syvelia.paymentsmobile.dotpay.fragment.TransferFragment;
import pl.syvelia.paymentsmobile.dotpay.fragment.UserDataFragment;
import pl.syvelia.paymentsmobile.dotpay.fragment.WebViewFragment;
import pl.syvelia.paymentsmobile.dotpay.loader.AsyncResult;
import pl.syvelia.paymentsmobile.dotpay.loader.OperationTokenResultLoader;
import pl.syvelia.paymentsmobile.dotpay.loader.TransactionStatusLoader;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Instruction;
import pl.syvelia.paymentsmobile.dotpay.model.Json.InstructionResource;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Operation;
import pl.syvelia.paymentsmobile.dotpay.model.Json.OperationTokenResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentDetails;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentInstructionResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.ProcessResult;
import pl.syvelia.paymentsmobile.dotpay.model.Step;
import pl.syvelia.paymentsmobile.dotpay.presenter.PaymentPresenter;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.OnClickHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;

/**
 * Of the listener methods below, only onArticleSelected does any work: it leaves this screen for
 * the channel screen.
 */
@SuppressWarnings("CanBeFinal") public class PaymentActivity extends BaseActivity
    implements UserDataFragment.OnButtonClickListener, WebViewFragment.OnWebViewListener,
    UserDataFragment.OnHeadlineSelectedListener {

  public static final String PAYMENT_ID = "PaymentID";
  public static final String PAYMENT_URL = "Payment_URL";
  public static final String PAYMENT_NAME = "Payment_name";
  private static final String CURRENT_STEP_EXTRA = "pl.syvelia.dotpay.PAYMENT_CURRENT_STEP";
  /**
   * TRANSFER_PAYMENT and CASH_PAYMENT are boolean keys put into the arguments of TransferFragment
   * by defineTransferType.
   */
  public static final String TRANSFER_PAYMENT = "transfer_payment";
  public static final String CASH_PAYMENT = "cash_payment";
  private final long startTime = 30000;
  private final long interval = 1000;
  FrameLayout frameLayout;
  Toolbar toolbar;
  ViewPager mViewPager;
  Button ctrlButton;
  RelativeLayout mainPaymentForm;
  static boolean active = false;
  private PaymentPresenter paymentPresenter;
  private int currentStep;
  private List<Step> stepList;
  private Step currentDotPayStepStep;
  private boolean initialState;
  TransferFragment transferFragment;
  /**
   * Created only in the TEXT_HTML branch of defineTransferType, which is also the only place
   * mViewPager is looked up.
   */
  ETransferAdapter eTransferAdapter;
  /**
   * Set from the payment instruction each time a TransferChannelChangedEvent arrives.
   */
  private Operation operation;

  /**
   * ProgressDialog als Verwaltungsinstanz des 'Bitte warten'-Dialogs
   */
  private ProgressDialog mProgressDialog;

  /**
   * Views are looked up first because setStyle and initToolBar use them. The toolbar must also
   * exist before setCurrentFragment, which clears its title, so every session starts at
   * PAYMENT_FRAGMENT.
   */
  @Override public void setUpView(Bundle savedInstanceState) {
    setContentView(R.layout.dpsdk_activity_main);
    mainPaymentForm = (RelativeLayout) findViewById(R.id.mainPaymentForm);
    ctrlButton = (Button) findViewById(R.id.ctrlButton);
    frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
    setStyle();
    initToolBar();
    initPresenter();
    setCurrentFragment(Step.PAYMENT_FRAGMENT);
  }

  /**
   * Button text and background come from Configuration, so each host app can restyle the control
   * button without a new layout.
   */
  private void setStyle() {
    ctrlButton.setTextColor(
        ResourcesHelper.getColor(this, Configuration.getButtonTitleTextColor()));
    ResourcesHelper.setButtonStyle(ctrlButton, Configuration.getButtonBackgroundColorResource());
  }

  /**
   * Events are delivered to the onEventMainThread methods only between this call and onStop, so
   * events posted while the screen is stopped are not seen here.
   */
  @Override protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    L.i("PaymentActivity.onStop() ");
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  private void setPaymentFormBackgroundColor() {
    mainPaymentForm.setBackgroundColor(
        Color.parseColor(AppSDK.getInstance().getPreferencesManager().getPaymentFormBackgroundColor
            ()));
  }

  /**
   * setCurrentFragment calls getSupportActionBar(), so the toolbar has to be installed as the
   * action bar here before the first step is shown.
   */
  private void initToolBar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(
        ResourcesHelper.getColor(PaymentActivity.this, Configuration.getToolBarBackgroundColor()));
    toolbar.setTitleTextColor(
        ResourcesHelper.getColor(PaymentActivity.this, Configuration.getToolBarTitleTextColor()));
    setSupportActionBar(toolbar);
  }

  private void initPresenter() {
    paymentPresenter = new PaymentPresenter();
  }

  /**
   * Records the new step before switching on it, because onBackKeyPressed and handleFinalStatus
   * later read it. Each fragment step replaces whatever sits in fragment_container under the tag
   * "stepFragment".
   */
  private void setCurrentFragment(Step currentDotPayStepStep) {
    toolbar.setTitle("");
    L.i("PaymentActivity.setCurrentFragment() called with step = ["
        + currentDotPayStepStep
        + "]");
    L.i("PaymentActivity.setCurrentFragment() called with step = ["
        + currentDotPayStepStep
        + "]");
    L.d("PaymentActivity.setCurrentFragment() returned ");
    this.currentDotPayStepStep = currentDotPayStepStep;
    switch (this.currentDotPayStepStep) {
      case PAYMENT_FRAGMENT:
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new UserDataFragment(), "stepFragment")
            .commit();
        getSupportActionBar().setTitle(R.string.dpsdk_payment_title_header);
        break;
      case WEB_REDIRECTION_FRAGMENT:
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new WebViewFragment(), "stepFragment")
            .commit();
        getSupportActionBar().setTitle(R.string.dpsdk_web_form_title);
        break;
      // defineTransferType prepares transferFragment with its arguments before this step.
      case TRANSFER_FRAGMENT:
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, transferFragment, "stepFragment")
            .commit();
        getSupportActionBar().setTitle(R.string.dpsdk_payment_detail_title_header);
        break;
      // Commits no fragment, because defineTransferType has hidden the container and the pager
      // shows the pages instead.
      case TRANSFER_BANK_WEB_VIEW_FRAGMENT:
        getSupportActionBar().setTitle(R.string.dpsdk_payment_detail_title_header);
        break;
      case RESULT_FRAGMENT:
        // With the result screen disabled in Configuration, the payment ends at once with the
        // result already stored in the data manager. That is why callers set that result before
        // asking for this step.
        if (Configuration.isPaymentResultEnabled()) {
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_container, new ResultFragment(), "stepFragment")
              .commit();
          toolbar.setTitle(R.string.dpsdk_payment_title_header);
        } else finishAndThrowPaymentResult(AppSDK.getInstance().getDataManager().getPaymentResult());
        break;
      default:
        break;
    }
  }

  /**
   * Copies the control value from the payment model, stores the result, and passes it to the
   * one-click helper. It then announces the end with an OK PaymentEndedEventArgs and closes the
   * screen.
   */
  private void finishAndThrowPaymentResult(PaymentResult paymentResult) {
    paymentResult.setControl(AppSDK.getInstance()
        .getDataManager()
        .getPaymentModel()
        .getControl());
    saveOrUpdate(paymentResult);
    OnClickHelper.handleOneClick(paymentResult);
    EventBus.getDefault()
        .post(new PaymentEndedEventArgs(paymentResult, new ProcessResult(ProcessResultType.OK)));
    // Runs after the control value has been read and the event posted, since clearing the data
    // manager drops the payment model they depend on.
    AppSDK.getInstance().getDataManager().clear();
    finish();
  }

  private void saveOrUpdate(PaymentResult paymentResult) {
    PaymentManager.getInstance().addPaymentResult(paymentResult);
  }

  @Override public void onButtonSelected() {

  }

  @Override public void onWebViewSelected() {

  }

  @Override public void onArticleSelected() {
    setChannelControl();
  }

  /**
   * Opens the channel screen class set on the payment model, or ChannelActivity when none is set.
   * In both cases this activity finishes, so back does not return to it.
   */
  @SuppressWarnings("unchecked") private void setChannelControl() {
    Class channelScreenClass =
        AppSDK.getInstance().getDataManager().getPaymentModel().getChannelClass();
    if (channelScreenClass == null) {
      startActivity(new Intent(this, ChannelActivity.class));
      finish();
    } else {
      startActivity(new Intent(this, channelScreenClass));
      finish();
    }
  }

  /**
   * Message Event Bus Calls
   */
  public void onEventMainThread(ResultEvent event) {
    // Moves to the result step, which either shows ResultFragment or finishes at once, depending
    // on Configuration.
    setCurrentFragment(Step.RESULT_FRAGMENT);
  }

  public void onEventMainThread(GoChannelListEvent event) {

  }

  public void onEventMainThread(CheckUserDataEvent event) {

  }

  /**
   * Advances the pager one page with smooth scrolling; for example, from page 0 it goes to page 1.
   * mViewPager exists only after the TEXT_HTML branch of defineTransferType has run.
   */
  public void onEventMainThread(GoToBankSiteEvent event) {
    mViewPager.setCurrentItem(getItem(+1), true);
  }

  /**
   * Reads the payment instruction for the selected channel from the payment model. Only the first
   * instruction resource is used, and its MIME type chooses the layout.
   */
  public void onEventMainThread(TransferChannelChangedEvent event) {
    PaymentInstructionResult paymentInstructionResult = AppSDK.getInstance()
        .getDataManager()
        .getPaymentModel()
        .getPaymentInstructionResult();
    InstructionResource instructionResource = paymentInstructionResult.getPayment_instruction()
        .getInstructionResources()
        .get(0);
    operation = paymentInstructionResult.getPayment_instruction().getOperation();
    Instruction instruction =
        paymentInstructionResult.getPayment_instruction().getInstruction().get(0);
    defineTransferType(instructionResource.parseMimeType());
  }

  /**
   * Chooses the transfer layout by MIME type. PDF shows TransferFragment as a cash payment with
   * the control button. HTML shows the two-page pager. TEL shows TransferFragment without the
   * control button. Any other type changes nothing.
   */
  private void defineTransferType(MimeType contentType) {
    switch (contentType) {
      case APPLICATION_PDF:
        ctrlButton.setVisibility(View.VISIBLE);
        setListener(ctrlButton);
        frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        Bundle bundle = new Bundle();
        bundle.putBoolean(TRANSFER_PAYMENT, false);
        bundle.putBoolean(CASH_PAYMENT, true);
        transferFragment = new TransferFragment();
        transferFragment.setArguments(bundle);
        setCurrentFragment(Step.TRANSFER_FRAGMENT);
        break;
      case TEXT_HTML:
        ctrlButton.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setVisibility(View.VISIBLE);
        setListener(ctrlButton);
        // The page listener is attached before the adapter, so the button state follows every page
        // selected from then on.
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        eTransferAdapter = new ETransferAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(eTransferAdapter);
        // The container is hidden here and shown again by setUpInitialViewState or setViews when
        // the flow leaves the pager.
        frameLayout.setVisibility(View.GONE);
        setCurrentFragment(Step.TRANSFER_BANK_WEB_VIEW_FRAGMENT);
        break;
      case TEL:
        frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        frameLayout.setVisibility(View.VISIBLE);
        Bundle b = new Bundle();
        b.putBoolean(TRANSFER_PAYMENT, false);
        transferFragment = new TransferFragment();
        transferFragment.setArguments(b);
        setCurrentFragment(Step.TRANSFER_FRAGMENT);
        // setCurrentFragment has already committed transferFragment, which carries the
        // TRANSFER_PAYMENT=false argument. Commits run in order, and this later replace of the
        // same fragment leaves it in the container.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, transferFragment, null)
            .commit();
        break;
      default:
        break;
    }
  }

  /**
   * Every press of the control button starts a transaction status query.
   */
  private void setListener(Button ctrlButton) {
    ctrlButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getTransactionStatus();
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * Offsets the current pager page by i; getItem(+1) on page 0 gives 1.
   */
  private int getItem(int i) {
    return mViewPager.getCurrentItem() + i;
  }

  public Step getCurrentDotPayStepStep() {
    return currentDotPayStepStep;
  }

  public void onEventMainThread(SyncEvent event) {
    L.d("onEventMainThread -> SyncEvent ");
    // SHOW_DIALOG shows the loading dialog, and HIDE_DIALOG hides it and moves to web redirection.
    // Any other status is ignored.
    switch (event.getStatus()) {
      case SyncEvent.SHOW_DIALOG:
        L.d("onEventMainThread  ->  SyncEvent.SHOW_DIALOG");
        showProgressDialog(R.string.dpsdk_loading_dialog);
        break;
      case SyncEvent.HIDE_DIALOG:
        L.d("onEventMainThread  ->  SyncEvent.HideDialog");
        dismissProgressDialog();
        setCurrentFragment(Step.WEB_REDIRECTION_FRAGMENT);
        break;
    }
  }

  /**
   * Only the first back press is handled here; repeats from a held key go to the default handling.
   * onBackKeyPressed always returns true, so the activity's own back handling never runs for that
   * first press.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (onBackKeyPressed()) {
        return true;
      } else {
        return false;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Back at the user-data step ends the payment. On the redirection or transfer steps it asks
   * whether to interrupt the payment, and on the result step it is ignored.
   */
  public boolean onBackKeyPressed() {
    Step currentStep = getCurrentDotPayStepStep();
    switch (currentStep) {
      case PAYMENT_FRAGMENT:
        finish();
        // The data manager is cleared only when leaving from the first step; the other steps clear
        // it through finishAndThrowPaymentResult.
        AppSDK.getInstance().getDataManager().clear();
        break;
      case WEB_REDIRECTION_FRAGMENT:
        onCreateDialog();
        break;
      case TRANSFER_FRAGMENT:
        onCreateDialog();
        break;
      case TRANSFER_BANK_WEB_VIEW_FRAGMENT:
        onCreateDialog();
        break;
      case RESULT_FRAGMENT:
        break;
      // Reached only for a step not listed above; it returns the screen to the user-data form.
      default:
        setUpInitialViewState();
        setCurrentFragment(Step.PAYMENT_FRAGMENT);
    }
    return true;
  }

  /**
   * Hides the control button and, if it was ever created, the pager, then shows the fragment
   * container again so the next step's fragment is visible.
   */
  private void setUpInitialViewState() {
    ctrlButton.setVisibility(View.GONE);
    if (mViewPager != null) mViewPager.setVisibility(View.GONE);
    frameLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The positive answer records an interrupted payment through the operation token loader. The
   * negative answer only closes the dialog and keeps the user on the current step.
   */
  @SuppressWarnings("deprecation") public Dialog onCreateDialog() {

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setMessage(getString(R.string.dpsdk_payment_interruption))
        .setPositiveButton(getString(R.string.dpsdk_positive_dialog_answer),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                getOperationTokenResult();
              }
            })

        .setNegativeButton(getString(R.string.dpsdk_negative_dialog_answer),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

              }
            });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
    return alertDialogBuilder.create();
  }

  private void getOperationTokenResult() {
    showProgressDialog(R.string.dpsdk_progress_info);
    // Both loaders use id 0, so restarting either discards any loader already held under that id
    // and starts a fresh load with the callbacks given here.
    getSupportLoaderManager().restartLoader(0, null, operationTokenCallback);
  }

  private void getTransactionStatus() {
    showProgressDialog(R.string.dpsdk_progress_info);
    getSupportLoaderManager().restartLoader(0, null, transactionStatusCallback);
  }

  private LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>>
      operationTokenCallback =
      new LoaderManager.LoaderCallbacks<AsyncResult<OperationTokenResult, Exception>>() {
        @Override
        public Loader<AsyncResult<OperationTokenResult, Exception>> onCreateLoader(int id,
            Bundle args) {
          // Needs the last selected channel on the payment model, since its string id is sent with
          // the recipient, amount, currency and control values.
          PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
          return new OperationTokenResultLoader(PaymentActivity.this,
              paymentModel.getRecipientId(), paymentModel.getStringAmount(),
              paymentModel.getCurrency(), paymentModel.getControl(),
              paymentModel.getLast_selected_channel().get_channel_string_id());
        }

        // Builds a result marked as interrupted. It has transaction info only when a token
        // arrives, and it is filled with the token, number and creation time plus status "new"
        // with the interruption text. When no data arrives, nothing is stored and the user stays
        // on the current step.
        @Override public void onLoadFinished(
            Loader<AsyncResult<OperationTokenResult, Exception>> loader,
            AsyncResult<OperationTokenResult, Exception> data) {
          dismissProgressDialog();
          PaymentResult paymentResult = new PaymentResult();
          paymentResult.setHasTransactionInfo(false);
          PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
          paymentResult.setIsTransactionInterrupted(true);

          if (data.getException() != null) {
            loader.reset();
          }

          if (data.getData() != null) {
            OperationTokenResult operationTokenResult = data.getData();
            paymentResult.setToken(operationTokenResult.getToken());
            paymentResult.setNumber(operationTokenResult.getNumber());
            paymentResult.setCreation_datetime(operationTokenResult.getCreation_datetime());
            paymentResult.setStatus_i18n(getString(R.string.dpsdk_payment_interruption_status));
            paymentResult.setStatus("new");
            paymentResult.setHasTransactionInfo(true);
            addMissingData(paymentResult, paymentModel);
            L.d("operationTokenCallback -> Payment Result " + paymentResult.toString());
            // Stored in PaymentManager first; initResultFragment then puts the same result into
            // the data manager, where the result step reads it.
            PaymentManager.getInstance().addPaymentResult(paymentResult);
            initResultFragment(paymentResult, paymentModel);
          } else {
            loader.reset();
          }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<OperationTokenResult, Exception>> loader) {

        }
      };

  private LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>>
      transactionStatusCallback =
      new LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>>() {
        @Override public Loader<AsyncResult<PaymentResult, Exception>> onCreateLoader(int id,
            Bundle args) {
          // The status query uses the token and number of the operation in the current payment
          // instruction, plus the payment language.
          PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
          Operation op = paymentModel.getPaymentInstructionResult()
              .getPayment_instruction()
              .getOperation();
          return new TransactionStatusLoader(PaymentActivity.this, paymentModel.getRecipientId(),
              op.getToken(), op.getNumber(), paymentModel.getLanguage());
        }

        @Override public void onLoadFinished(
            Loader<AsyncResult<PaymentResult, Exception>> loader,
            AsyncResult<PaymentResult, Exception> data) {
          dismissProgressDialog();

          if (data.getException() != null) {
            loader.reset();
          }

          if (data.getData() != null) {
            final PaymentResult paymentResult = data.getData();
            // The no-argument Handler is bound to the main thread's looper, so the status is
            // applied on a later main-thread pass, outside this loader callback, before
            // handleFinalStatus switches steps.
            new Handler() {
              @Override public void handleMessage(Message msg) {
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
                handleFinalStatus();
              }
            }.sendEmptyMessage(1);
          } else {
            loader.reset();
          }
        }

        @Override public void onLoaderReset(Loader<AsyncResult<PaymentResult, Exception>> loader) {

        }
      };

  /**
   * Sets the result in the data manager before switching to the result step, because that step may
   * finish at once and read it back. The container is then shown again in case the pager was in
   * use.
   */
  private void initResultFragment(final PaymentResult paymentResult, PaymentModel paymentModel) {
    new Handler() {
      @Override public void handleMessage(Message msg) {
        AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
        setCurrentFragment(Step.RESULT_FRAGMENT);
        setUpInitialViewState();
      }
    }.sendEmptyMessage(1);
  }

  /**
   * Copies amount, description, currency and control from the payment model, since the token
   * response does not carry them.
   */
  private void addMissingData(PaymentResult paymentResult, PaymentModel paymentModel) {
    paymentResult.setAmount(paymentModel.getStringAmount());
    paymentResult.setDescription(paymentModel.getDescription());
    paymentResult.setCurrency(paymentModel.getCurrency());
    paymentResult.setControl(paymentModel.getControl());
  }

  /**
   * Overloads getString with a PaymentDetails argument; calls with a resource id still reach the
   * Activity method. It keeps the first seven characters of the exchange rate and appends "PLN",
   * for example "4.123456789" becomes "4.12345PLN". The rate must have at least seven characters.
   */
  private String getString(PaymentDetails paymentDetails) {

    String sourceString = paymentDetails.getExchange_rate();
    StringBuffer output = new StringBuffer();
    char[] chars = sourceString.toCharArray();
    for (int i = 0; i < 7; i++) {
      output.append(chars[i]);
    }
    return output.append("PLN").toString();
  }

  /**
   * Moves to the result step only from the two transfer steps; from any other step a final status
   * changes nothing on screen.
   */
  private void handleFinalStatus() {
    Step currentStep = getCurrentDotPayStepStep();
    switch (currentStep) {
      case TRANSFER_FRAGMENT:
        setCurrentFragment(Step.RESULT_FRAGMENT);
        setViews();
        break;
      case TRANSFER_BANK_WEB_VIEW_FRAGMENT:
        setViews();
        setCurrentFragment(Step.RESULT_FRAGMENT);
        break;
    }
  }

  /**
   * Restores the single-container layout, checking the pager for null because it exists only for
   * HTML transfers.
   */
  private void setViews() {
    ctrlButton.setVisibility(View.GONE);
    if (mViewPager != null) mViewPager.setVisibility(View.GONE);
    frameLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Zeigt den Fortschrittsdialog an
   */
  public void showProgressDialog(int string_id) {
    // A new non-cancelable dialog is made on each call, so the back key cannot dismiss it while a
    // loader runs.
    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setMessage(getString(string_id));
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  /**
   * Versteckt den Fortschrittsdialog
   */
  public void dismissProgressDialog() {
    // Dismisses the dialog shown last, and does nothing if none has ever been shown.
    if (mProgressDialog != null) mProgressDialog.dismiss();
  }

  /**
   * Feeds the two pages of an HTML bank transfer: transfer details first, then the bank web view.
   */
  public class ETransferAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at two pages, so the tab array must hold at least two titles.
     */
    static final int ITEMS = 2;
    String[] tabs;
    private Context context;

    public ETransferAdapter(FragmentManager fm, Context context) {
      super(fm);
      this.context = context;
      this.tabs = context.getResources().getStringArray(R.array.dpsdk_tab_array);
    }

    /**
     * Creating page 0 also sets the current step to TRANSFER_BANK_WEB_VIEW_FRAGMENT, so back and
     * final status handling treat the pager as that step.
     */
    @Override public Fragment getItem(int position) {
      switch (position) {
        case 0:
          currentDotPayStepStep = Step.TRANSFER_BANK_WEB_VIEW_FRAGMENT;
          return new TransferFragment();
        default:
          return new TransferBankWebView();
      }
    }

    /**
     * Positions 0 and 1 take their titles from the tab array; any other position gets an empty
     * title.
     */
    @Override public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return tabs[position];
        case 1:
          return tabs[position];
        default:
          break;
      }
      return "";
    }

    @Override public int getCount() {
      return ITEMS;
    }
  }

  /**
   * Page 0 shows the control button labelled for payment execution; page 1 hides it so the status
   * query is started only from the details page.
   */
  private ViewPager.OnPageChangeListener onPageChangeListener =
      new ViewPager.OnPageChangeListener() {

        @Override public void onPageSelected(int position) {
          switch (position) {
            case 0:
              ctrlButton.setText(getString(R.string.dpsdk_payment_execution));
              ctrlButton.setVisibility(View.VISIBLE);
              break;
            case 1:
              ctrlButton.setVisibility(View.GONE);
              break;
            default:
              break;
          }

        }

        @Override public void onPageScrolled(int i, float v, int i1) {

        }

        @Override public void onPageScrollStateChanged(int i) {

        }
      };
}
