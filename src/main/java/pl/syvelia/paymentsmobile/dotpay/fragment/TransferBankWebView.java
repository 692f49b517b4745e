package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.model.Json.InstructionResource;
import pl.syvelia.paymentsmobile.dotpay.R;

/**
 * Page 1 of the transfer pager: the bank's site. The pager exists only when the first instruction
 * resource is text/html, so its url is the page shown here.
 */
public class TransferBankWebView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.dpsdk_fragment_transfer_bank, container, false);
        InstructionResource instructionResource = AppSDK.getInstance().getDataManager().getPaymentModel()
                .getPaymentInstructionResult().getPayment_instruction().getInstructionResources().get(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed on the bank's site open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(instructionResource.getUrl());
        return webView;
    }
}
