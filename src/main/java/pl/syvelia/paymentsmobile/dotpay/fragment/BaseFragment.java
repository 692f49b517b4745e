/*
 * Abstract base for fragments: it caches the host activity in onCreate, offers subclasses a modal
 * progress dialog, and requires them to build their own view. The error hooks are empty. The
 * button methods only check that the host is a PaymentActivity and throw otherwise.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import pl.syvelia.paymentsmobile.dotpay.activity.PaymentActivity;

public abstract class BaseFragment extends Fragment implements IBaseFragment {
    FragmentActivity mActivity;
    private ProgressDialog mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built on mActivity, so showSpinnerLoader must run after onCreate.
        mActivity = getActivity();
    }

    public void deactivateButtons()
    {
        if (getActivity() instanceof PaymentActivity) {

        }
        else
            throw new RuntimeException("Activity containing this fragment must be an instance of ActivityNotificationWizzard!");
    }


    public void activateButton()
    {
        if (getActivity() instanceof PaymentActivity) {

        }
        else{
            throw new RuntimeException("Activity containing this fragment must be an instance of ActivityNotificationWizzard!");
        }
    }
    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so hideSpinnerLoader
     * can dismiss only the latest one.
     */
    protected void showSpinnerLoader(String message){
        mProgressDialog =  new ProgressDialog(mActivity);
        mProgressDialog .setMessage(message);
        mProgressDialog .setCancelable(false);
        mProgressDialog.show();
    }



    protected void hideSpinnerLoader()
    {
        // The null check allows hiding before any spinner was shown.
        if( mProgressDialog !=null )mProgressDialog.dismiss();
    }




    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void hideError() {

    }



}
