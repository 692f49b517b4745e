/*
 * Shows the privacy policy by loading a fixed web page into a WebView with JavaScript enabled. The
 * screen has no buttons, and its refresh hook does nothing.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class PrivacyPolicyFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        WebView myWebView = (WebView) view.findViewById(R.id.privacy_policy_webView);
        // JavaScript is switched on before loadUrl, so the page's scripts can run from the first
        // load.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.parking-app.example/polityka-prywatnosci/");

        return view;
    }

    @Override
    public void refresh() {

    }
}
