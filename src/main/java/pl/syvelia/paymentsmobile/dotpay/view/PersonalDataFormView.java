package pl.syvelia.paymentsmobile.dotpay.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

/**
 * Payer personal data section: the chosen channel, which a tap lets the payer change, and the
 * first name, last name and e-mail fields. Labels, limits, regexes and required flags come from
 * the channel's personal_data form. A required field must be filled and match its regex. The
 * e-mail regex has no setter, so it stays the platform e-mail pattern.
 */
public class PersonalDataFormView extends RelativeLayout {

    EditText nameEv;
    EditText surnameEv;
    EditText emailEv;
    TextView nameTv;
    TextView surnameTv;
    TextView emailTv;
    ImageView channelImg;
    TextView channelNameTv;

    boolean isNameRequired;
    boolean isSurnameRequired;
    boolean isEmailRequired;

    String firstNameRegex = "";
    String lastNameRegex = "";
    String emailRegex = Patterns.EMAIL_ADDRESS.pattern();

    private OnChannelItemClickListener onChannelItemClickListener;

    public PersonalDataFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dpsdk_personal_data_view, this, true);
        setUpView();
    }

    private void setUpView() {
        nameTv = (TextView) findViewById(R.id.nameTv);
        surnameTv = (TextView) findViewById(R.id.surnameTv);
        emailTv = (TextView) findViewById(R.id.emailTv);
        nameEv = (EditText) findViewById(R.id.nameEv);
        surnameEv = (EditText) findViewById(R.id.surnameEv);
        emailEv = (EditText) findViewById(R.id.emailEv);
        channelImg = (ImageView) findViewById(R.id.channelImg);
        channelNameTv = (TextView) findViewById(R.id.channelNameTv);

        findViewById(R.id.changeChannelLl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChannelItemClickListener.onEvent();
            }
        });
    }

    /**
     * Shows the last selected channel and prefills the fields, first from the sender information
     * keys firstname, lastname and email, then from the values typed before the payer went to
     * change the channel, which win.
     */
    public void setViewData(PaymentModel model) {
        Channel channel = model.getLastSelectedChannel();
        channelNameTv.setText(channel.getName());
        Picasso.with(getContext()).load(channel.getLogo()).into(channelImg);

        Map<String, String> senderInformation = model.getSenderInformation();
        if (senderInformation != null) {
            setText(nameEv, senderInformation.get("firstname"));
            setText(surnameEv, senderInformation.get("lastname"));
            setText(emailEv, senderInformation.get("email"));
        }
        setText(nameEv, model.getRecipientName());
        setText(surnameEv, model.getRecipientLatName());
        setText(emailEv, model.getRecipientEmail());
    }

    private void setText(EditText editText, String text) {
        if (text != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Every field is checked, so each invalid one shows its error.
     */
    public boolean isAllRequiredData() {
        boolean isName = isInputValidate(nameEv, firstNameRegex, isNameRequired);
        boolean isSurname = isInputValidate(surnameEv, lastNameRegex, isSurnameRequired);
        boolean isEmail = isInputValidate(emailEv, emailRegex, isEmailRequired);
        return isName && isSurname && isEmail;
    }

    /**
     * An optional field passes with any content. A required one gets the missing-value message
     * when empty and the general message when the whole text does not match the regex.
     */
    private boolean isInputValidate(EditText editText, String regex, boolean isRequired) {
        editText.setError(null);
        String enteredText = editText.getText().toString();
        if (!isRequired) {
            return true;
        }
        if (enteredText.isEmpty()) {
            editText.setError(getContext().getString(R.string.dpsdk_validation_missing_value));
            return false;
        }
        if (!enteredText.matches(regex)) {
            editText.setError(getContext().getString(R.string.dpsdk_validation_general));
            return false;
        }
        return true;
    }

    /**
     * Hides the soft keyboard while the form scrolls.
     */
    public void onScrollEvent() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener onChannelItemClickListener) {
        this.onChannelItemClickListener = onChannelItemClickListener;
    }

    public String getName() {
        return nameEv.getText().toString();
    }

    public String getSurname() {
        return surnameEv.getText().toString();
    }

    public String getEmail() {
        return emailEv.getText().toString();
    }

    public void setNameTv(String text) {
        nameTv.setText(text);
    }

    public void setSurnameTv(String text) {
        surnameTv.setText(text);
    }

    public void setEmailTv(String text) {
        emailTv.setText(text);
    }

    public void setNameMaxLength(int length) {
        nameEv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setLastNameMaxLength(int length) {
        surnameEv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setEmailMaxLength(int length) {
        emailEv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setFirstNameRegex(String firstNameRegex) {
        this.firstNameRegex = firstNameRegex;
    }

    public void setLastNameRegex(String lastNameRegex) {
        this.lastNameRegex = lastNameRegex;
    }

    public void setNameRequired(boolean isNameRequired) {
        this.isNameRequired = isNameRequired;
    }

    public void setSurnameRequired(boolean isSurnameRequired) {
        this.isSurnameRequired = isSurnameRequired;
    }

    public void setEmailRequired(boolean isEmailRequired) {
        this.isEmailRequired = isEmailRequired;
    }

    /**
     * With true the e-mail field's action key is Done, for a form with nothing after it to type;
     * otherwise it moves on.
     */
    public void setEmailKeyboardDone(boolean isDone) {
        emailEv.setImeOptions(isDone ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Called when the payer taps the chosen channel to pick another one.
     */
    public interface OnChannelItemClickListener {
        void onEvent();
    }
}
