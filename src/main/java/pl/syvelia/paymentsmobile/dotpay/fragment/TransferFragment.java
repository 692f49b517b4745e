/*
 * Shows the payment instructions for the channel last selected in the PaymentModel held by the SDK
 * DataManager. Only the first instruction and its first resource are used. The resource's MIME
 * type picks the UI: a dial button for TEL, a clickable channel box that posts GoToBankSiteEvent
 * for TEXT_HTML, or a DownloadManager download button for APPLICATION_PDF. Each instruction
 * parameter fills one of nine fixed ParamViews, and copying is enabled only for TEXT_HTML. Two
 * boolean fragment arguments are read into flags that go to populateView.
 */
package pl.syvelia.paymentsmobile.dotpay.fragment;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.Configuration;
import pl.syvelia.paymentsmobile.dotpay.Enums.MimeType;
import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.adapter.InstructionAdapter;
import pl.syvelia.paymentsmobile.dotpay.events.GoToBankSiteEvent;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Instruction;
import pl.syvelia.paymentsmobile.dotpay.model.Json.InstructionResource;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Param;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;
import pl.syvelia.paymentsmobile.dotpay.utils.ResourcesHelper;
import pl.syvelia.paymentsmobile.dotpay.view.ParamView;

public class TransferFragment extends Fragment {

    /**
     * Filled by parameter position, so an instruction must carry at most nine params or indexing
     * paramViews throws ArrayIndexOutOfBoundsException.
     */
    ParamView paramView1, paramView2, paramView3, paramView4, paramView5, paramView6, paramView7, paramView8, paramView9;
    ParamView[] paramViews;
    InstructionAdapter paramsAdapter;
    ListView listView;
    View header;
    TextView infoPaymentText;
    Button btnPdf;

    PaymentModel paymentModel;
    ImageView channelImage;
    TextView iconTv;

    ImageButton copyBtn;

    LinearLayout channelHolder;
    TextView clickInfo;


    /**
     * Request code sent with the runtime storage permission request in downloadPDF.
     */
    private static final int PERMISSIONS_REQ_CODE = 111;


    /**
     * Defaults used when the fragment has no arguments bundle.
     */
    private boolean isButtonVisible = false;
    private boolean isClipBoard = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dpsdk_fragment_e_transfer_view, null);

        channelHolder = (LinearLayout) rootView.findViewById(R.id.channelHolder);

        paramView1 = (ParamView) rootView.findViewById(R.id.param1);
        paramView2 = (ParamView) rootView.findViewById(R.id.param2);
        paramView3 = (ParamView) rootView.findViewById(R.id.param3);
        paramView4 = (ParamView) rootView.findViewById(R.id.param4);
        paramView5 = (ParamView) rootView.findViewById(R.id.param5);
        paramView6 = (ParamView) rootView.findViewById(R.id.param6);
        paramView7 = (ParamView) rootView.findViewById(R.id.param7);
        paramView8 = (ParamView) rootView.findViewById(R.id.param8);
        paramView9 = (ParamView) rootView.findViewById(R.id.param9);
        listView = (ListView) rootView.findViewById(R.id.paramList);
        infoPaymentText = (TextView) rootView.findViewById(R.id.infoPaymentText);
        btnPdf = (Button) rootView.findViewById(R.id.btnPdf);
        channelImage = (ImageView) rootView.findViewById(R.id.imageIcon);
        iconTv = (TextView) rootView.findViewById(R.id.textViewIcon);
        clickInfo = (TextView) rootView.findViewById(R.id.clickInfo);
        copyBtn = (ImageButton) rootView.findViewById(R.id.imageButton);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getBoolean returns false for a missing key, so a bundle without these keys
            // turns copying and the button flag off, not on.
            isClipBoard = arguments.getBoolean("transfer_payment");
            isButtonVisible = arguments.getBoolean("cash_payment");
        }

        // Array order matches parameter order: the param at index i goes to paramViews[i].
        paramViews = new ParamView[]{paramView1, paramView2, paramView3, paramView4, paramView5, paramView6, paramView7, paramView8, paramView9};
        // Must run before populateView, which reads the paymentModel field this call sets.
        populateParamsView();
        setStyle();

        populateView(isButtonVisible, isClipBoard);

        return rootView;
    }

    private void setStyle(){
        btnPdf.setTextColor(ResourcesHelper.getColor(getActivity(), Configuration.getButtonTitleTextColor()));
        ResourcesHelper.setButtonStyle(btnPdf, Configuration.getButtonBackgroundColorResource());
    }

    private void populateParamsView() {
        paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        // Both lists must be non-empty: get(0) throws IndexOutOfBoundsException on an empty
        // instruction or resource list.
        List<InstructionResource> instructionResources = paymentModel.getPaymentInstructionResult().getPayment_instruction().getInstructionResources();
        List<Instruction> instructionList = paymentModel.getPaymentInstructionResult().getPayment_instruction().getInstruction();
        InstructionResource instructionResource = instructionResources.get(0);
        Instruction instruction = instructionList.get(0);
        MimeType mimeType = instructionResource.parseMimeType();

        // Handed to every ParamView; it stays true only in the TEXT_HTML case.
        boolean shouldCopy = true;

        switch (mimeType) {
            case TEL:
                clickInfo.setVisibility(View.INVISIBLE);
                btnPdf.setText(R.string.dpsdk_call_btn_info);
                btnPdf.setVisibility(View.VISIBLE);
                // Only binds the click listener; the dialer opens when the user taps the button.
                makeCall(instructionResource, btnPdf);
                channelHolder.setVisibility(View.GONE);
                copyBtn.setVisibility(View.VISIBLE);
                shouldCopy = false;
                break;
            case TEXT_HTML:
                clickInfo.setText(R.string.dpsdk_swipe_channel_info);
                clickInfo.setVisibility(View.VISIBLE);
                btnPdf.setVisibility(View.GONE);
                channelHolder.setVisibility(View.VISIBLE);
                setChannelHolderListener(channelHolder);
                copyBtn.setVisibility(View.VISIBLE);
                break;
            case APPLICATION_PDF:
                clickInfo.setVisibility(View.INVISIBLE);
                // Binds the click listener; the download starts only when the button is tapped.
                downloadPDF(instructionResource, btnPdf);
                btnPdf.setText(R.string.dpsdk_download_btn_info);
                btnPdf.setVisibility(View.VISIBLE);
                channelHolder.setVisibility(View.VISIBLE);
                copyBtn.setVisibility(View.GONE);
                shouldCopy = false;
                break;
            default:
                // Any other MIME type leaves the button, channel box and copy button as the layout
                // defines them.
                shouldCopy = false;
                break;
        }

        infoPaymentText.setText(instruction.getText());

        List<Param> params = instruction.getParams();
        for (int i = 0; i < params.size(); i++) {
            Param param = params.get(i);
            ParamView paramView = paramViews[i];
            paramView.setParam(param, shouldCopy);
            // Only views that received a parameter are made visible here.
            paramView.setVisibility(View.VISIBLE);
        }

        String imageUrl = paymentModel.getLastSelectedChannel().getLogo();
        String channelName = paymentModel.getLastSelectedChannel().getName();
        // Picasso loads the logo asynchronously and sets it on the ImageView when it arrives.
        Picasso.with(getActivity()).load(imageUrl).into(channelImage);
        iconTv.setText(channelName);
    }

    private void makeCall(final InstructionResource instruction_resource, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource URL is used as the dial Uri as it is; ACTION_DIAL only opens the
                // dialer with the number and places no call.
                Uri number = Uri.parse(instruction_resource.getUrl());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });
    }

    private void downloadPDF(final InstructionResource instructionResource, Button button) {

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23, so older versions write straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // if we are here, we are using Marshmallow so we have to manually ask
                    // the user for permission
                    if ((getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        // we have the permissions we need, carry on!
                        writeFileToExternalStorage(instructionResource);
                    } else {
                        // we don't have the permission we need - let's ask the user
                        // for it!
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQ_CODE);

                    }
                } else { // pre-Marshmallow, so old permission model applies, can write straight away
                    writeFileToExternalStorage(instructionResource);
                }
            }
        });
    }

    private void writeFileToExternalStorage( InstructionResource instructionResource){
        // The toast is shown before the request is queued; the download itself runs in the system
        // DownloadManager.
        Toast.makeText(getActivity(), getActivity().getString(R.string.dpsdk_file_downloading_info), Toast.LENGTH_LONG).show();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(instructionResource.getUrl()));
        // Lets the media scanner index the finished file so other apps can see it.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under the public Downloads directory with the fixed name "file".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "file");
        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    /**
     * Reloads the model and shows the last selected channel's logo and name, the same steps that
     * end populateParamsView.
     */
    private void setUpChannelView() {
        paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        String imageUrl = paymentModel.getLastSelectedChannel().getLogo();
        String channelName = paymentModel.getLastSelectedChannel().getName();
        Picasso.with(getActivity()).load(imageUrl).into(channelImage);
        iconTv.setText(channelName);
    }

    private void populateView(boolean shouldAddFooter, boolean shouldClip) {
        List<Instruction> instructionList = paymentModel.getPaymentInstructionResult().getPayment_instruction().getInstruction();
    }

    /**
     * Tapping the channel box posts GoToBankSiteEvent on the default EventBus for whichever
     * subscriber is registered.
     */
    private void setChannelHolderListener(LinearLayout channelHolder){
        channelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GoToBankSiteEvent());
            }
        });
    }

    /**
     * Overload that takes a raw URL string and builds the same download request as
     * writeFileToExternalStorage when the button is tapped.
     */
    private void downloadPDF(final String pdfURL, Button button) {

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.dpsdk_file_downloading_info), Toast.LENGTH_LONG).show();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfURL));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "file");
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });
    }
}
