/*
 * Shows the outcome of a payment and lets the user close the payment flow. On view creation it
 * takes the payment model and result from the SDK's data manager. An interrupted transaction with
 * transaction info is fetched again through a loader, an interrupted one without it is shown
 * directly, and any other is rendered by its state. NEW and PROCESSING results start a 30-second
 * countdown, and every tick fetches the status on a background thread, replaces paymentResult and
 * hands the result to the UI thread, which switches to a final screen on COMPLETED or REJECTED.
 * The finish listener posts a PaymentEndedEventArgs on the default EventBus, clears the data
 * manager and finishes the activity.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.greenrobot.event.EventBus;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.ProcessResultType;
import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.PaymentEndedEventArgs;
import pl.syvelia.paymentsmobile.dotpay.exeptions.NoConnectionException;
import pl.syvelia.paymentsmobile.dotpay.exeptions.OperationException;
import pl.syvelia.paymentsmobile.dotpay.loader.AsyncResult;
import pl.syvelia.paymentsmobile.dotpay.loader.TransactionStatusLoader;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.model.ProcessResult;
import pl.syvelia.paymentsmobile.dotpay.utils.L;
import pl.syvelia.paymentsmobile.dotpay.utils.OnClickHelper;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;
import pl.syvelia.paymentsmobile.dotpay.view.PaymentDetailsResultView;
import pl.syvelia.paymentsmobile.dotpay.view.PaymentStatusResultView;

public class ResultFragment extends BaseFragment
{
    private static final int REQUEST_CODE = 6384;

    /**
     * Total polling time is 30 * 1000 = 30000 ms with a tick every 1 * 1000 = 1000 ms, so one
     * countdown makes about thirty status requests.
     */
    private final long startTime = 30 * 1000;
    private final long interval = 1 * 1000;

    PaymentStatusResultView paymentStatusResultView;
    PaymentDetailsResultView paymentDetailsResultView;

    ProgressBar progressBar;

    Button controlBtn;
    /**
     * Created only by waitingTimer_Tick, that is, only for NEW or PROCESSING results. It stays
     * null on the other paths, which is why onDestroyView checks it.
     */
    WaitingTimer waitingTimer;

    /**
     * Read from the data manager in onCreateView. It supplies the language and the control value
     * that are copied onto the results shown or saved.
     */
    private PaymentModel paymentModel;
    /**
     * Written by the polling threads and read on the main thread, hence volatile.
     */
    private volatile PaymentResult paymentResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's XML layout parameters are not applied here; the
        // fragment attaches the returned view itself.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dpsdk_fragment_result, null);
        setUpView(rootView);
        // setStyle uses controlBtn, so setUpView must run before it.
        setStyle();

        paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        paymentResult = AppSDK.getInstance().getDataManager().getPaymentResult();
        // Set before any fetch, because the polling requests pass
        // paymentResult.getPaymentLanguage() to the server.
        paymentResult.setPaymentLanguage(paymentModel.getLanguage());
        if(paymentResult.isTransactionInterrupted())
        {
            L.d("ResultFragment -> isTransactionInterrupted()");
            if(paymentResult.isHasTransactionInfo())
            {
                L.d("ResultFragment -> isHasTransactionInfo)");
                // Fetches the status once through a loader; its callback ends in setFinalStatus
                // whether or not data arrives.
                getTransactionStatus();

            }
            else
            {
                L.d("ResultFragment -> nie został przerwany");
                // With no transaction info there is nothing to query, so the stored result is
                // shown with the finish button.
                setFinalStatus(paymentResult);
            }
        }
        else
        {
            // Normal path, where the result's state decides the screen and whether polling starts.
            determineStatus();
        }


        return rootView;
    }

    /**
     * The timer's ticks touch this fragment's views, so polling ends with them.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (waitingTimer != null) waitingTimer.cancel();
    }

    private void setUpView(ViewGroup view)
    {
        paymentStatusResultView = (PaymentStatusResultView) view.findViewById(R.id.paymentStatusView);
        paymentDetailsResultView = (PaymentDetailsResultView) view.findViewById(R.id.PaymentDetailsView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        controlBtn = (Button) view.findViewById(R.id.rControlBtn);
    }

    private void setStyle()
    {
        controlBtn.setTextColor(ResourcesHelper.getColor(getActivity(), Configuration.getButtonTitleTextColor()));
        ResourcesHelper.setButtonStyle(controlBtn, Configuration.getButtonBackgroundColorResource());
    }

    private void determineStatus()
    {
        paymentDetailsResultView.setPaymentResultView(paymentResult);
        if(paymentResult != null)
        {
            // Stamps the model's control value on the result before handleStatus saves it, so the
            // stored result carries it.
            paymentResult.setControl(paymentModel.getControl());
            handleStatus(paymentResult);
        }
    }

    /**
     * Saves the result, then renders its state. COMPLETED and REJECTED show the final screen with
     * the finish button. NEW and PROCESSING show a waiting screen, start the countdown and make
     * the button stop the waiting. Any other state is only saved.
     */
    private void handleStatus(PaymentResult result)
    {
        // save payment results with current Control
        saveTransactionResults(result);

        StateType type = result.getStateType();
        switch(type)
        {
            case COMPLETED:
            {
                L.d("FragmentResult.COMPLETED");
                // Only COMPLETED and PROCESSING pass the result to OnClickHelper.handleOneClick
                // here; NEW and REJECTED do not.
                OnClickHelper.handleOneClick(result);
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_executed);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_executed)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.correct_state);

                // The details panel appears only when Configuration enables it. In NEW and
                // PROCESSING it stays hidden while waiting.
                if (Configuration.isPaymentDetailsResultEnable())
                {
                    paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                    paymentDetailsResultView.setVisibility(View.VISIBLE);
                }

                controlBtn.setText(R.string.dpsdk_ok_button);
                controlBtn.setOnClickListener(onFinishClickListener);
                break;
            }
            case REJECTED:
            {
                L.d("FragmentResult.REJECTED");
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_rejected);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_rejected)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.error_state);
                if (Configuration.isPaymentDetailsResultEnable())
                {
                    paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                    paymentDetailsResultView.setVisibility(View.VISIBLE);
                }
                controlBtn.setText(R.string.dpsdk_ok_button);
                progressBar.setVisibility(View.GONE);
                controlBtn.setOnClickListener(onFinishClickListener);
                break;
            }
            case NEW:
            {
                L.d("FragmentResult.NEW");
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_waiting);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_waiting)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.info_state);

                paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
                paymentDetailsResultView.setVisibility(View.GONE);

                controlBtn.setText(R.string.dpsdk_button_status_text);

                // Starts polling. The new timer is kept in waitingTimer so that handleFinalStatus
                // and the stop listener can cancel it later.
                waitingTimer_Tick();

                progressBar.setVisibility(View.VISIBLE);
                // While polling runs, the button stops it instead of finishing the flow.
                controlBtn.setOnClickListener(onWaitingStopClickListener);
                break;
            }
            case PROCESSING:
            {
                L.d("FragmentResult.PROCESSING");
                OnClickHelper.handleOneClick(result);
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessing()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_waiting);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_waiting)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.info_state);

                paymentDetailsResultView.setVisibility(View.GONE);

                controlBtn.setText(R.string.dpsdk_button_status_text);

                waitingTimer_Tick();

                progressBar.setVisibility(View.VISIBLE);
                controlBtn.setOnClickListener(onWaitingStopClickListener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread for each result fetched by a tick. NEW and PROCESSING change nothing,
     * so the countdown keeps polling, while COMPLETED and REJECTED cancel the timer and show the
     * final screen. waitingTimer is non-null here because results only arrive from ticks of a
     * timer created by waitingTimer_Tick.
     */
    private void handleFinalStatus(PaymentResult result)
    {
        StateType type = result.getStateType();
        switch(type)
        {
            case NEW:
            {
                L.d("handleFinalStatus -> FragmentResult.NEW");
                break;
            }
            case PROCESSING:
            {
                L.d("handleFinalStatus -> FragmentResult.PROCESSING");
                break;
            }
            case COMPLETED:
            {
                L.d("handleFinalStatus -> FragmentResult.COMPLETED");
                // Cancelling stops further ticks, but a request started on an earlier tick can
                // still post its result afterwards.
                waitingTimer.cancel();
                progressBar.setVisibility(View.GONE);
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_executed);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_executed)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.correct_state);
                if (Configuration.isPaymentDetailsResultEnable())
                {
                    paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusCompleted()));
                    paymentDetailsResultView.setVisibility(View.VISIBLE);
                }

                controlBtn.setText(R.string.dpsdk_ok_button);
                controlBtn.setOnClickListener(onFinishClickListener);
                break;
            }
            case REJECTED:
            {
                L.d("handleFinalStatus -> FragmentResult.REJECTED");
                waitingTimer.cancel();
                paymentStatusResultView.setVisibility(View.VISIBLE);
                paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_rejected);
                paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_rejected)));
                paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.error_state);

                if (Configuration.isPaymentDetailsResultEnable())
                {
                    paymentDetailsResultView.setVisibility(View.VISIBLE);
                    paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusRejected()));
                }


                controlBtn.setText(R.string.dpsdk_ok_button);
                progressBar.setVisibility(View.GONE);
                controlBtn.setOnClickListener(onFinishClickListener);
                // After a rejection the one-click data is cleared unless the model's
                // isThis_same_card_payment() returns true.
                if(!paymentModel.isThis_same_card_payment())
                {
                    PaymentManager.getInstance().clearOneClickData();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same call as saveOrUpdate; both hand the result to PaymentManager.addPaymentResult.
     */
    private void saveTransactionResults(PaymentResult result)
    {
        PaymentManager.getInstance().addPaymentResult(result);
    }

    private void saveOrUpdate(PaymentResult pr)
    {
        PaymentManager.getInstance().addPaymentResult(pr);
    }

    /**
     * Builds the text from the info string, the number of the paymentResult field and the given
     * detail, not from the result being handled. For example, info I, number N and detail D give
     * "I N D". A null number would be appended as the text "null".
     */
    private String setStatusText(String detail)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.dpsdk_state_detail_info));
        sb.append(" " + paymentResult.getNumber() + " ");
        sb.append(detail);
        return sb.toString();
    }

    /**
     * Lets the user stop waiting. It cancels the countdown and shows the awaiting-realisation
     * colours with the finish button. The button text ends as OK because the later setText
     * overrides the earlier one.
     */
    View.OnClickListener onWaitingStopClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            L.e("(1) FragmentResult.oonWaitingStopClickListener");
            waitingTimer.cancel();
            progressBar.setVisibility(View.GONE);
            paymentStatusResultView.setVisibility(View.VISIBLE);
            paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
            paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_waiting);
            paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_waiting)));
            paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.info_state);

            controlBtn.setText(R.string.dpsdk_button_status_text);

            if (Configuration.isPaymentDetailsResultEnable())
            {
                paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                paymentDetailsResultView.setVisibility(View.VISIBLE);
            }

            controlBtn.setText(R.string.dpsdk_ok_button);
            controlBtn.setOnClickListener(onFinishClickListener);

        }
    };

    /**
     * Ends the flow by posting the current paymentResult with an OK ProcessResult, whatever the
     * result's state, then clearing the data manager and finishing the activity.
     */
    View.OnClickListener onFinishClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // config callback
            EventBus.getDefault().post(new PaymentEndedEventArgs(paymentResult,
                    new ProcessResult(ProcessResultType.OK)));
            // Runs after the event is built, so the event already holds the result reference
            // before the manager's data is dropped.
            AppSDK.getInstance().getDataManager().clear();
            getActivity().finish();
        }
    };

    private void waitingTimer_Tick()
    {
        // Called from handleStatus, which onCreateView reaches once through determineStatus, so
        // one timer is normally created per view.
        waitingTimer = new WaitingTimer(startTime, interval);
        waitingTimer.start();
    }

    private void getTransactionStatus()
    {
        L.d("Result fragment getTransactionStatus");
        // restartLoader with id 0 discards any existing loader under that id and builds a new one
        // through onCreateLoader, so each call fetches the status again.
        getActivity().getSupportLoaderManager().restartLoader(0, null, transactionStatusCallback);
    }

    private LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>> transactionStatusCallback = new LoaderManager.LoaderCallbacks<AsyncResult<PaymentResult, Exception>>()
    {
        @Override
        public Loader<AsyncResult<PaymentResult, Exception>> onCreateLoader(int id, Bundle args)
        {
            // The request's recipient id, token, number and language come from the result stored
            // in the data manager.
            PaymentResult lastTransactionStatus = AppSDK.getInstance().getDataManager().getPaymentResult();
            return new TransactionStatusLoader(getActivity(), lastTransactionStatus.getRecipientId(),
                    lastTransactionStatus.getToken(), lastTransactionStatus.getNumber(), lastTransactionStatus.getPaymentLanguage());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<PaymentResult, Exception>> loader, AsyncResult<PaymentResult, Exception> data)
        {
            // The exception and the data are checked separately. An error shows a toast, and the
            // data branch below still runs afterwards.
            if (data.getException() != null)
            {
                Toast.makeText(getActivity(), data.getException().getMessage(), Toast.LENGTH_SHORT).show();
                loader.reset();
            }
            if (data.getData() != null)
            {
                PaymentResult fetchedResult = data.getData();
                L.d("Result fragment getTransactionStatus " + fetchedResult.toString());

                // Gets the model's control value before saving, as on the other save paths.
                fetchedResult.setControl(AppSDK.getInstance().getDataManager().getPaymentModel().getControl());
                saveOrUpdate(fetchedResult);

                setFinalStatus(fetchedResult);
            }
            else
            {
                loader.reset();
                // Without a fetched status the stored result is shown, so the user can finish.
                setFinalStatus(paymentResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<PaymentResult, Exception>> loader)
        {

        }
    };

    /**
     * Shows a result without looking at its state: always the waiting text and icon in the NEW
     * colour, with the finish button. The description names the transaction only when response's
     * number is neither null nor empty, but setStatusText takes the number from the paymentResult
     * field.
     */
    private void setFinalStatus(PaymentResult	response) {
        if (Configuration.isPaymentDetailsResultEnable())
        {
            paymentDetailsResultView.setPaymentResultView(response);
            paymentDetailsResultView.setVisibility(View.VISIBLE);
        }
        paymentStatusResultView.setVisibility(View.VISIBLE);
        paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
        paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_waiting);
        if(response.getNumber() == null || response.getNumber().equals(""))
        {
            paymentStatusResultView.getPaymentStatusDescriptionTv().setText(getString(R.string.no_number_of_transactions));
        }
        else
        {
            paymentStatusResultView.getPaymentStatusDescriptionTv().setText(setStatusText(getString(R.string.dpsdk_state_detail_waiting)));
        }
        paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.info_state);
        controlBtn.setText(R.string.dpsdk_ok_button);
        controlBtn.setOnClickListener(onFinishClickListener);
    }

    /**
     * Drives polling. Each tick starts a background thread that fetches the status, and the end of
     * the countdown switches the screen to a waiting state with the finish button. handleStatus
     * creates the timer on the main thread, so onTick and onFinish run there and can touch the
     * views directly.
     */
    public class WaitingTimer extends CountDownTimer
    {
        public WaitingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            L.d("waitingTimer_Tick() --> onFinish()" );
            // Reached after 30 s if no fetched result was COMPLETED or REJECTED and nothing
            // cancelled the timer. The description text keeps whatever was set earlier.
            progressBar.setVisibility(View.GONE);
            paymentStatusResultView.setVisibility(View.VISIBLE);
            paymentStatusResultView.getPaymentStatusTv().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusNew()));
            paymentStatusResultView.getStatusIcon().setImageResource(R.drawable.info_state);
            paymentStatusResultView.getPaymentStatusTv().setText(R.string.dpsdk_payment_state_waiting);
            controlBtn.setText(R.string.dpsdk_button_status_text);

            if (Configuration.isPaymentDetailsResultEnable())
            {
                paymentDetailsResultView.getGeneraTransactionStatus().setTextColor(Color.parseColor(AppSDK.getInstance().getPreferencesManager().getColorStatusProcessingRealisationWaiting()));
                paymentDetailsResultView.setVisibility(View.VISIBLE);
            }

            controlBtn.setText(R.string.dpsdk_ok_button);
            controlBtn.setOnClickListener(onFinishClickListener);
            controlBtn.setText(R.string.dpsdk_ok_button);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Each tick starts its own thread without waiting for earlier ones. Requests can
            // therefore overlap, and paymentResult ends up holding whichever result arrived last.
            Thread getStatusThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Blocking network call kept off the main thread. It uses the current
                        // paymentResult, which an earlier tick may already have replaced.
                        final PaymentResult pr = PaymentManager.getInstance().getTransactionStatus(paymentResult.getRecipientId(),
                                paymentResult.getToken(), paymentResult.getNumber(), paymentResult.getPaymentLanguage());

                        // The language goes on before the field is replaced by the fetched object,
                        // so setStatusText and the next tick's request use the newest result.
                        pr.setPaymentLanguage(paymentModel.getLanguage());
                        paymentResult = pr;
                        // save payment results with current Control
                        pr.setControl(paymentModel.getControl());
                        saveOrUpdate(pr);
                        // getActivity() is null once the fragment is gone, while mActivity stays
                        // set; a result arriving after that is not shown.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) determineFinalStatus(pr);
                            }
                        });
                    }
                    catch (OperationException e)
                    {
                        // Failures are only logged, so the timer keeps ticking and the next tick
                        // sends the request again.
                        L.d("OperationException: "+e.getErrorCode());
                        L.d("OperationException: "+e.getDetails());
                        e.printStackTrace();
                    }
                    catch (NoConnectionException e)
                    {
                        L.d("NoConnectionException"+e.toString());
                        L.d("sending request... failure!");
                        L.d("ErrorUrl: " + e.getUrl() );
                        L.d("ErrorMessage: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            getStatusThread.start();
        }
    }
    /**
     * The fetched object replaced paymentResult. The polling thread set the model's language on it
     * before that, so the next tick's request sends it.
     */
    private void determineFinalStatus(PaymentResult pr) {
        // The details view is refreshed for every fetched result, including non-final ones, before
        // the state is handled.
        paymentDetailsResultView.setPaymentResultView(pr);
        handleFinalStatus(pr);
    }
}
