/*
 * Shows the rules text from the R.string.rules resource in a single TextView. Html.fromHtml turns
 * markup in that string into styled text, so the resource may hold tags rather than plain text.
 * The refresh hook does nothing.
 */
package pl.cynera.smsAdminPark.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pl.cynera.smsAdminPark.Interfaces.FragmentRefresh;
import pl.cynera.smsAdminPark.MainActivity;
import pl.cynera.smsAdminPark.R;

public class RulesFragment extends Fragment implements FragmentRefresh {
    MainActivity activity;
    LayoutInflater inflater;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_rules, container, false);

        ((TextView) view.findViewById(R.id.rules)).setText(Html.fromHtml(activity.getResources().getString(R.string.rules)));

        return view;
    }
    @Override
    public void refresh() {

    }
}
