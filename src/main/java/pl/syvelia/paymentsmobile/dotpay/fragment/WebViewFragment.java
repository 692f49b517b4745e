package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Constants;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.events.ResultEvent;
import pl.syvelia.paymentsmobile.dotpay.events.TransferChannelChangedEvent;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentInstructionResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.utils.WebViewHelper;

/**
 * Web step of a payment: opens the gateway's payment page with the payment model's query. The page
 * answers through this fragment, registered as the JavaScript interface WebViewHelper.ANDROID, with
 * base64 of a JSON PaymentResult (card and online channels) or PaymentInstructionResult (transfer
 * and cash channels).
 */
public class WebViewFragment extends BaseFragment {

    private PaymentModel paymentModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((OnWebViewListener) context).onWebViewSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.dpsdk_fragment_web_view, container, false);
        paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        // The same endpoint choice as DotPayInvoker.
        String base = AppSDK.getInstance().getPreferencesManager().getApplicationVersion().equalsIgnoreCase("Test version")
                ? Constants.DOT_PAY_WEB_PAYMENT_URL_TEST : Constants.DOT_PAY_WEB_PAYMENT_URL_RELEASE;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, WebViewHelper.ANDROID);
        webView.loadUrl(base + Constants.WEB_PAYMENT_PATH + "?" + new WebViewHelper().getQueryString(paymentModel));
        return webView;
    }

    /**
     * Called by the page on a WebView thread; the result and the event go to the main thread, where
     * PaymentActivity moves to the result screen. The result keeps the client's merchant id,
     * control, language and channel, which status polling and the history use.
     */
    @JavascriptInterface
    public void result(String base64) {
        final PaymentResult paymentResult = new Gson().fromJson(WebViewHelper.decodeBase(base64), PaymentResult.class);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentResult.setRecipientId(paymentModel.getRecipientId());
                paymentResult.setControl(paymentModel.getControl());
                paymentResult.setPaymentLanguage(paymentModel.getLanguage());
                paymentResult.setChannel_id(paymentModel.getLast_selected_channel().get_channel_string_id());
                AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
                EventBus.getDefault().post(new ResultEvent());
            }
        });
    }

    /**
     * Called by the page on a WebView thread for transfer and cash channels; PaymentActivity shows
     * the instructions by the first resource's mime type.
     */
    @JavascriptInterface
    public void instruction(String base64) {
        final PaymentInstructionResult paymentInstructionResult =
                new Gson().fromJson(WebViewHelper.decodeBase(base64), PaymentInstructionResult.class);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentModel.setPaymentInstructionResult(paymentInstructionResult);
                EventBus.getDefault().post(new TransferChannelChangedEvent());
            }
        });
    }

    public interface OnWebViewListener {
        void onWebViewSelected();
    }
}
