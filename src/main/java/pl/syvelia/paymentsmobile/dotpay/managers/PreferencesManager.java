/*
 * Keeps the SDK's settings and the customer's saved data in one private SharedPreferences file,
 * read and written through paired setters and getters under fixed string keys. addCreditCardInfo
 * writes a stored card field by field, getCreditCardInfo rebuilds it, and removeCreditCardInfo
 * clears it together with its availability flags. When a key is absent, getters fall back to
 * defaults: empty strings, false or true flags, or colour resources read through the kept context.
 * An RSA key pair stored in the same file backs RSAEncrypt and RSADecrypt. Setting the language
 * notifies at most one registered listener.
 */
package pl.syvelia.paymentsmobile.dotpay.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import pl.syvelia.paymentsmobile.dotpay.R;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Brand;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Credit_card_info;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class PreferencesManager {
    public static final String PREFERENCES_NAME = "myPreferences";
    public static final String PREFERENCES_ENCRYPTED_TEXT = "encryptedText";
    /**
     * Keys under which the Base64 text of the generated RSA keys is stored. Both key getters read
     * from these keys, and the public-key getter writes to them.
     */
    public static final String PREFERENCES_KEY_PRIVATE_KEY = "privateKey";
    public static final String PREFERENCES_KEY_PUBLIC_KEY = "publicKey";
    private static final int DEFAULT_KEY_LENGHT = 2048;
    Context context;
    /**
     * Name of the preferences file that every accessor here reads and writes. The constructor
     * opens it in private mode.
     */
    private static final String SHARED_PREFS_SETTINGS = "SHARED_PREFS_SETTINGS";
    /**
     * Holds a single listener, so adding a second one replaces the first rather than adding to it.
     */
    private LanguageListener languageListener;
    private SharedPreferences sharedPreferences;
    private KeyPair keyPair;
    private static PreferencesManager preferencesManagerInstance;

    public void addLanguageListener(LanguageListener listener) {
        languageListener = listener;
    }

    public void removeLanguageListeners() {
        languageListener = null;
    }

    /**
     * Opens the settings file once. The context is kept for the resource lookups that the colour
     * getters and the int-based colour setters perform on each call.
     */
    public PreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_SETTINGS, Context.MODE_PRIVATE);

    }

    /**
     * The id, masked number and unregister URL are written without any check. Brand fields are
     * written only when they are non-null and non-empty, so a brand without a logo leaves any
     * earlier stored logo in place. Each field is committed separately, and the one-click flag is
     * raised only after all of them.
     */
    public void addCreditCardInfo(Credit_card_info credit_card_info) {
        addCreditCardId(credit_card_info.getCredit_card_id());
        addMaskedNumber(credit_card_info.getMasked_number());
        addUnregister_url(credit_card_info.getUnregister_url());
        if (credit_card_info.getBrand() != null) {
            Brand brand = credit_card_info.getBrand();
            if (brand.getCodename() != null && !brand.getCodename().isEmpty()) {
                addCodeName(brand.getCodename());
            }
            if (brand.getName() != null && !brand.getName().isEmpty()) {
                addCardName(brand.getName());
            }
            if (brand.getLogo() != null && !brand.getLogo().isEmpty()) {
                addLogo(brand.getLogo());
            }
        }
        setOneClickDataAvailable(true);
    }

    /**
     * Clears the six card fields and lowers the one-click flag. It then drops the stored security
     * code and its flag through removeCvvInfo.
     */
    public void removeCreditCardInfo() {
        removeCreditCardId();
        removeMaskedNumber();
        removeCreditCardName();
        removeCreditCodeName();
        removeCreditCardLogo();
        removeUnregisterCardUrl();

        setOneClickDataAvailable(false);
        removeCvvInfo();
    }

    /**
     * removeCCV deletes the same key that setOneClickCVVDataAvailable then writes as false, so
     * afterwards the flag reads false either way.
     */
    public void removeCvvInfo() {
        removeCCV();
        removeCreditStoreSecurityCode();
        setOneClickCVVDataAvailable(false);
    }

    /**
     * Builds a fresh object from the stored values. Missing keys come back as empty strings, not
     * null, and a Brand is attached even when no brand was ever stored.
     */
    public Credit_card_info getCreditCardInfo() {
        Credit_card_info credit_card_info = new Credit_card_info();
        Brand brand = new Brand();
        brand.setCodename(getCodeName());
        brand.setLogo(getLogo());
        brand.setName(getCardName());
        credit_card_info.setBrand(brand);
        credit_card_info.setCredit_card_id(getCreditCardId());
        credit_card_info.setMasked_number(getMaskedNumber());
        credit_card_info.setUnregister_url(getUnregister_url());
        return credit_card_info;
    }

    /**
     * The remove methods use apply, which updates memory at once and writes to disk in the
     * background. The setters below use commit, which writes synchronously.
     */
    public void removeCreditCardId() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("credit_card_id");
        myEditor.apply();
    }

    public void removeMaskedNumber() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("masked_number");
        myEditor.apply();
    }

    public void removeCreditStoreSecurityCode() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("credit_card_security_code");
        myEditor.apply();
    }

    public void removeCreditCodeName() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("codename");
        myEditor.apply();
    }

    public void removeCreditCardLogo() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("logo");
        myEditor.apply();
    }

    public void removeCreditCardName() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("name");
        myEditor.apply();
    }

    /**
     * Removes the stored-code availability flag, not the code itself. The code lives under
     * credit_card_security_code.
     */
    public void removeCCV() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("OneClickCVVAvailable");
        myEditor.apply();
    }

    public void removeUnregisterCardUrl() {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.remove("unregister_url");
        myEditor.apply();
    }

    /**
     * Stores the flag that isRememberLastSelectedChannel reads. That flag reads false until this
     * is called.
     */
    public void loadLastSelectedChannel(boolean loadLastSelectedChannel) {
        sharedPreferences.edit().putBoolean("RememberLastSelectedChannel", loadLastSelectedChannel).commit();
    }

    public boolean isRememberLastSelectedChannel() {
        return sharedPreferences.getBoolean("RememberLastSelectedChannel", false);
    }

    /**
     * Set to true by addCreditCardInfo and to false by removeCreditCardInfo. It reads false on a
     * fresh install.
     */
    public void setOneClickDataAvailable(boolean isOneClickDataAvailable) {
        sharedPreferences.edit().putBoolean("OneClickDataAvailable", isOneClickDataAvailable).commit();
    }

    public boolean isOneClickDataAvailable() {
        return sharedPreferences.getBoolean("OneClickDataAvailable", false);
    }

    public void setOneClickCVVDataAvailable(boolean isOneClickCVVDataAvailable) {
        sharedPreferences.edit().putBoolean("OneClickCVVAvailable", isOneClickCVVDataAvailable).commit();
    }

    public boolean isOneClickCVVDataAvailable() {
        return sharedPreferences.getBoolean("OneClickCVVAvailable", false);
    }

    /**
     * Defaults to true when never set, unlike the two availability flags above.
     */
    public boolean isOneClickCVVStoreEnabled() {
        return sharedPreferences.getBoolean("OneClickCVVStoreEnabled", true);
    }

    public void setOneClickCVVStoreEnabled(boolean isOneClickCVVStoreEnabled) {
        sharedPreferences.edit().putBoolean("OneClickCVVStoreEnabled", isOneClickCVVStoreEnabled).commit();
    }

    /**
     * Keeps nothing: card rules forbid storing the security code after a payment, and encrypted
     * here its key would sit in these same preferences. The stored-code flag stays off, so paying
     * again with the stored card asks for the code.
     */
    public void addCreditStoreSecurityCode(String secure_code) {
    }

    /**
     * Writes the same key as addCreditCarr, so each method overwrites the other's value.
     */
    public void addCreditCardId(String credit_card_id) {
        sharedPreferences.edit().putString("credit_card_id", credit_card_id).commit();
    }

    public void addMaskedNumber(String masked_number) {
        sharedPreferences.edit().putString("masked_number", masked_number).commit();
    }

    public void addUnregister_url(String unregister_url) {
        sharedPreferences.edit().putString("unregister_url", unregister_url).commit();
    }

    /**
     * These card getters return an empty string for a missing value, which getCreditCardInfo
     * passes through unchanged.
     */
    public String getUnregister_url() {
        return sharedPreferences.getString("unregister_url", "");
    }

    public String getMaskedNumber() {

        return sharedPreferences.getString("masked_number", "");
    }

    public String getCreditCardId() {
        return sharedPreferences.getString("credit_card_id", "");
    }

    public void addCardName(String brand_name) {
        sharedPreferences.edit().putString("name", brand_name).commit();
    }

    public void addCodeName(String brand_codename) {
        sharedPreferences.edit().putString("codename", brand_codename).commit();
    }

    public void addLogo(String brand_logo) {
        sharedPreferences.edit().putString("logo", brand_logo).commit();
    }

    public String getCardName() {
        return sharedPreferences.getString("name", "");
    }

    public String getCodeName() {
        return sharedPreferences.getString("codename", "");
    }

    public String getLogo() {
        return sharedPreferences.getString("logo", "");
    }

    /**
     * Reads the Base64 ciphertext and decrypts it with the stored private key. The six listed
     * crypto exceptions are printed and turn into a null result. A missing entry passes the empty
     * string to RSADecrypt.
     */
    public String getCreditStoreSecurityCode() {
        String secure_code = sharedPreferences.getString("credit_card_security_code", "");
        try {
            return RSADecrypt(secure_code);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Encrypts the message's default-charset bytes with the stored public key and returns Base64
     * without line breaks. Getting the key may first generate and store a new pair.
     * Cipher.getInstance("RSA") uses the provider's default mode and padding, so one call only
     * fits a message shorter than the key size.
     */
    public String RSAEncrypt(final String message) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKeyFromPref());

        byte[] encryptedBytes = cipher.doFinal(message.getBytes());

        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

    }

    /**
     * Reverses RSAEncrypt: it decodes the Base64 text, decrypts it with the stored private key and
     * builds a string with the default charset. It needs a private key saved earlier by
     * getPublicKeyFromPref.
     */
    public String RSADecrypt(final String secure_code) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKeyFromPref());
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(secure_code.getBytes(), Base64.NO_WRAP));
        return new String(decryptedBytes);
    }

    // Falls back to generating and storing a new key pair when the stored public key can't be read
    private PublicKey getPublicKeyFromPref() throws NoSuchAlgorithmException {
        String publicKeyString = sharedPreferences.getString(PREFERENCES_KEY_PUBLIC_KEY, "");
        // Base64.DEFAULT decoding also accepts the NO_WRAP text written below.
        byte[] encodedKey = Base64.decode(publicKeyString, Base64.DEFAULT);
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(new PKCS8EncodedKeySpec(encodedKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new 1024-bit pair replaces both stored keys in two separate commits, so text encrypted
        // under the previous pair can no longer be decrypted with the stored key.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.genKeyPair();
        PublicKey publicKey = kp.getPublic();
        PrivateKey privateKey = kp.getPrivate();

        sharedPreferences.edit()
                .putString(PREFERENCES_KEY_PUBLIC_KEY, Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP))
                .commit();

        sharedPreferences.edit()
                .putString(PREFERENCES_KEY_PRIVATE_KEY, Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP))
                .commit();

        return kp.getPublic();
    }

    /**
     * Unlike the public-key getter, this never generates a key. A parse failure propagates as an
     * exception to RSADecrypt and then to its caller.
     */
    private PrivateKey getPrivateKeyFromPref() throws NoSuchAlgorithmException, InvalidKeySpecException {
        String privateKeyString = sharedPreferences.getString(PREFERENCES_KEY_PRIVATE_KEY, "");
        byte[] encodedKey = Base64.decode(privateKeyString, Base64.DEFAULT);

        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    /**
     * Stored under its own key, apart from the card id, and returned as an empty string when
     * unset.
     */
    public void add_credit_card_customer_id(String credit_card_customer_id) {
        sharedPreferences.edit().putString("credit_card_customer_id", credit_card_customer_id).commit();
    }

    public String get_credit_card_customer_id() {
        return sharedPreferences.getString("credit_card_customer_id", "");
    }

    public void addCreditCarr(String credit_card_id) {
        sharedPreferences.edit().putString("credit_card_id", credit_card_id).commit();
    }


    /**
     * One-click payment is treated as enabled until it is explicitly turned off.
     */
    public boolean getOneClickEnabled() {
        return sharedPreferences.getBoolean("oneClickEnabled", true);
    }

    public void setOneClickEnabled(boolean enable) {
        sharedPreferences.edit().putBoolean("oneClickEnabled", enable).commit();
    }

    /**
     * The value is committed before the listener is told, so a listener that calls
     * getApplicationLanguage sees the new language.
     */
    public void setApplicationLanguage(String applicationLanguage) {
        sharedPreferences.edit().putString("languageKey", applicationLanguage).commit();
        if (languageListener != null) {
            languageListener.onSelectLanguage(applicationLanguage);
        }
    }

    public interface LanguageListener {
        void onSelectLanguage(String language);
    }

    public String getApplicationLanguage() {
        // An unset or empty language falls back to "pl". Otherwise the stored string is read a
        // second time and returned as it is.
        if (sharedPreferences.getString("languageKey", "").equalsIgnoreCase("")) {
            return "pl";

        }
        return sharedPreferences.getString("languageKey", "");
    }

    /**
     * Saves the language id of the last chosen channel, and returns an empty string when none is
     * saved.
     */
    public void setLastSelectedChannelLanguage(String channelLanguagesID) {
        sharedPreferences.edit().putString("channelLanguageIdKey", channelLanguagesID).commit();
    }

    public String getLastSelectedChannelLanguage() {

        return sharedPreferences.getString("channelLanguageIdKey", "");
    }

    /**
     * setApplicationVersion and setCurrentApplicationVersion both write versionKey, so the later
     * call wins and both getters return the same value.
     */
    public void setApplicationVersion(String applicationVersion) {
        sharedPreferences.edit().putString("versionKey", applicationVersion).commit();
    }

    public String getApplicationVersion() {

        return sharedPreferences.getString("versionKey", "");
    }

    /**
     * Uses its own key, current_versionKey, kept apart from versionKey.
     */
    public void setVersion(String applicationVersion) {
        sharedPreferences.edit().putString("current_versionKey", applicationVersion).commit();
    }

    public String getVersion() {

        return sharedPreferences.getString("current_versionKey", "");
    }

    public void setCurrentApplicationVersion(String applicationVersion) {
        sharedPreferences.edit().putString("versionKey", applicationVersion).commit();
    }

    public String getCurrentApplicationVersion() {

        return sharedPreferences.getString("versionKey", "");
    }

    /**
     * The currency code is stored as given, with no check of its format.
     */
    public void setCurrency(String currency) {
        sharedPreferences.edit().putString("currency", currency).commit();
    }

    public String getCurrency() {

        return sharedPreferences.getString("currency", "");
    }

    /**
     * Writes only when the id differs from the stored one, and then raises the new-merchant flag.
     * For example, with "" stored, setting "123" writes it and sets the flag to true, and setting
     * "123" again changes nothing. The flag is never lowered here; only setNewMerchant(false)
     * clears it.
     */
    public void setMerchant_Id(String merchant_Id) {
        if (!getMerchant_Id().equals(merchant_Id)) {
            sharedPreferences.edit().putString("merchantId", merchant_Id).commit();
            setNewMerchant(true);
        }
    }

    public String getMerchant_Id() {

        return sharedPreferences.getString("merchantId", "");
    }


    /**
     * The customer's contact and address fields below are plain strings under their own keys, with
     * empty-string defaults.
     */
    public void setName(String name) {
        sharedPreferences.edit().putString("nameKey", name).commit();
    }

    public String getName() {

        return sharedPreferences.getString("nameKey", "");
    }

    public void setLastName(String lastName) {
        sharedPreferences.edit().putString("lastNameKey", lastName).commit();
    }

    public String getLastName() {

        return sharedPreferences.getString("lastNameKey", "");
    }

    public void setEmail(String email) {
        sharedPreferences.edit().putString("emailKey", email).commit();
    }

    public String getEmail() {

        return sharedPreferences.getString("emailKey", "");
    }

    public void setPhone(String phone) {
        sharedPreferences.edit().putString("phoneKey", phone).commit();
    }

    public String getPhone() {

        return sharedPreferences.getString("phoneKey", "");
    }

    public void setStreet(String street) {
        sharedPreferences.edit().putString("streetKey", street).commit();
    }

    public String getStreet() {

        return sharedPreferences.getString("streetKey", "");
    }

    public void setBuilding(String building) {
        sharedPreferences.edit().putString("buildingKey", building).commit();
    }

    public String getBuilding() {

        return sharedPreferences.getString("buildingKey", "");
    }


    public void setCity(String city) {
        sharedPreferences.edit().putString("cityKey", city).commit();
    }

    public String getCity() {

        return sharedPreferences.getString("cityKey", "");
    }

    public void setLocal(String local) {
        sharedPreferences.edit().putString("localKey", local).commit();
    }

    public String getLocal() {

        return sharedPreferences.getString("localKey", "");
    }

    /**
     * The voucher value and number are kept as strings, so any numeric handling is left to the
     * callers.
     */
    public void setUkashVoucherValue(String voucherValue) {
        sharedPreferences.edit().putString("ukashVoucherValueKey", voucherValue).commit();
    }

    public String getUkashVoucherValue() {

        return sharedPreferences.getString("ukashVoucherValueKey", "");
    }

    public void setUkashVoucherNum(String voucherNumber) {
        sharedPreferences.edit().putString("ukashVoucherNumKey", voucherNumber).commit();
    }

    public String getUkashVoucherNum() {

        return sharedPreferences.getString("ukashVoucherNumKey", "");
    }

    public void setLastSelectedChannel(int channel_id) {
        sharedPreferences.edit().putInt("channel_id", channel_id).commit();
    }

    /**
     * Returns 0 when no channel has been saved, so callers must treat 0 as meaning no channel.
     */
    public int getLastSelectedChannel() {
        return sharedPreferences.getInt("channel_id", 0);
    }

    /**
     * Kept under its own key, apart from the languageKey used by setApplicationLanguage.
     */
    public void setCurrentLanguage(String currentLanguage) {
        sharedPreferences.edit().putString("currentLanguageKey", currentLanguage).commit();
    }

    public String getCurrentLanguage() {

        return sharedPreferences.getString("currentLanguageKey", "");
    }

    /**
     * Set to true by setMerchant_Id when the merchant changes, and false until then.
     */
    public void setNewMerchant(boolean isNewMerchant) {
        sharedPreferences.edit().putBoolean("MerchantKey", isNewMerchant).commit();
    }

    public boolean isNewMerchant() {
        return sharedPreferences.getBoolean("MerchantKey", false);
    }


    /**
     * Status colours are stored as strings under the status names. The matching getters fall back
     * to a colour resource when a status has no saved colour.
     */
    public void setStatusNew(String color) {
        sharedPreferences.edit().putString("New", color).commit();
    }

    public void setStatusCompleted(String color) {
        sharedPreferences.edit().putString("Completed", color).commit();
    }

    public void setStatusRejected(String color) {
        sharedPreferences.edit().putString("Rejected", color).commit();
    }

    public void setStatusProcessingRealisationWaiting(String color) {
        sharedPreferences.edit().putString("Processing_Realisation_Waiting", color).commit();
    }

    public void setStatusProcessRealisation(String color) {
        sharedPreferences.edit().putString("Processing_Realisation", color).commit();
    }

    public void setStatusProcessing(String color) {
        sharedPreferences.edit().putString("Processing", color).commit();
    }

    /**
     * The timestamp is stored as a long, and 0 means no update has been recorded.
     */
    public void setLastTimeUpdate(long value) {
        sharedPreferences.edit().putLong("LastUpdateTime", value).commit();
    }

    public Long getLastTimeUpdate() {
        return sharedPreferences.getLong("LastUpdateTime", 0);
    }

    public String getColorStatusNew() {
        // The default is resolved through the kept context on every call, even when a stored value
        // exists, because the argument is evaluated before getString runs.
        return sharedPreferences.getString("New", context.getResources().getString(R.color.dpsdk_gray));
    }

    public String getColorStatusRejected() {
        return sharedPreferences.getString("Rejected", context.getResources().getString(R.color.dpsdk_red));
    }

    public String getColorStatusCompleted() {
        return sharedPreferences.getString("Completed", context.getResources().getString(R.color.dpsdk_green));
    }

    public String getColorStatusProcessingRealisationWaiting() {
        return sharedPreferences.getString("Processing_Realisation_Waiting", context.getResources().getString(R.color.dpsdk_gray));

    }

    public String getColorStatusProcessRealisation() {
        return sharedPreferences.getString("Processing_Realisation", context.getResources().getString(R.color.dpsdk_gray));

    }

    public String getColorStatusProcessing() {
        return sharedPreferences.getString("Processing", context.getResources().getString(R.color.dpsdk_gray));

    }

    public void setPaymentFormBackgroundColor(String color) {
        // Logs the colour before saving it.
        L.d(color);
        sharedPreferences.edit().putString("PaymentFormBackgroundColor", color).commit();
    }

    public String getPaymentFormBackgroundColor() {
        return sharedPreferences.getString("PaymentFormBackgroundColor", context.getResources().getString(R.color.dpsdk_light_gray));
    }

    public void setPaymentFormChannelBackgroundItemColor(String color) {
        sharedPreferences.edit().putString("PaymentFormChannelBackgroundItemColor", color).commit();
    }

    public String getPaymentFormChannelBackgroundItemColor() {
        return sharedPreferences.getString("PaymentFormChannelBackgroundItemColor", context.getResources().getString(R.color.dpsdk_light_gray));
    }

    /**
     * Takes a resource id rather than a colour string and stores that resource's text. An id that
     * cannot be resolved makes getString throw before anything is saved.
     */
    public void setChannelBackgroundColor(int color) {
        sharedPreferences.edit().putString("ChannelBackgroundColor", context.getResources().getString(color)).commit();
    }

    public String getChannelBackgroundColor() {
        return sharedPreferences.getString("ChannelBackgroundColor", context.getResources().getString(R.color.dpsdk_light_gray));
    }

    public void setChannelItemBackgroundColor(int color) {
        sharedPreferences.edit().putString("ChannelBackgroundItemColor", context.getResources().getString(color)).commit();
    }

    /**
     * Defaults to white, while the other background getters default to light gray.
     */
    public String getChannelItemBackgroundColor() {
        return sharedPreferences.getString("ChannelBackgroundItemColor", context.getResources().getString(R.color.dpsdk_white));
    }

    public void setHistoryBackgroundColor(String color) {
        sharedPreferences.edit().putString("HistoryBackgroundColor", color).commit();
    }

    public String getHistoryBackgroundColor() {
        return sharedPreferences.getString("HistoryBackgroundColor", context.getResources().getString(R.color.dpsdk_light_gray));
    }

    public void setTransferBackgroundColor(String color) {
        sharedPreferences.edit().putString("TransferBackgroundColor", color).commit();
    }

    public String getTransferBackgroundColor() {
        return sharedPreferences.getString("TransferBackgroundColor", context.getResources().getString(R.color.dpsdk_light_gray));
    }


    public void setPaymentFormTextViewHeaderStyle(int style) {
        // The header style's resource id is stored under the key "test". The getter falls back to
        // DpsdkNormalTextView when nothing is saved.
        sharedPreferences.edit().putInt("test", style).commit();
    }

    public int getPaymentFormTextViewHeaderStyle() {
        return sharedPreferences.getInt("test", R.style.DpsdkNormalTextView);
    }


}
