/*
 * Holds the SDK's fixed strings as static final constants: its version label, the name and default
 * language of a preferences store, keys for values saved in that store, request field names,
 * status names, and card and URL keys. Nothing here is computed or changes at run time, and
 * getSDKVersion only returns the version constant.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

/**
 * Make all global settings of SDK.
 */
public class Settings {

    /**
     * Version code of dotpay SDK
     */
    public final static String VERSION = "1.0.9";

    /**
     * Preferences Types
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Two-letter language code used as a default value, not a key.
     */
    public static final String Default_Language = "pl";

    /**
     * SharedPreferences Keys
     */
    public static final String CHANNEL_ID = "channel_id";
    /**
     * Keys for stored values. Each key is a distinct string, so two settings never overwrite each
     * other in the same store. Changing a key's text changes where its value is read and written,
     * so data saved under the old text is no longer found.
     */
    public static final String Language = "languageKey" ;
    public static final String languageState = "languageStateKey" ;
    public static final String Local = "localKey";
    public static final String Merchant = "MerchantKey";
    public static final String Name = "nameKey";
    public static final String LastName = "lastNameKey";
    public static final String Email = "emailKey";
    public static final String Phone = "phoneKey";
    public static final String City = "cityKey" ;
    public static final String Street = "streetKey" ;
    public static final String Building = "buildingKey" ;
    public static final String Currency = "currency" ;
    public static final String Version = "versionKey" ;
    public static final String Version_Current = "current_versionKey" ;
    public static final String LastUpdateTime = "LastUpdateTime" ;
    public static final String currentLanguage = "currentLanguageKey" ;
    public static final String CHANNEL_LANGUAGE = "channelLanguageIdKey" ;

    /**
     * Keys for stored one-click card data. These keys are plain lowercase or camel-case strings
     * and do not end in Key like the group above.
     */
    public static final String ONE_CLICK_ENABLED = "oneClickEnabled";
    public static final String Credit_Card_Id = "credit_card_id";
    public static final String Credit_Card_Customer_Id = "credit_card_customer_id";
    public static final String Masked_Number = "masked_number";
    public static final String CREDIT_CARD_SECURITY_CODE = "credit_card_security_code";
    public static final String Merchant_Id = "merchantId";

    public static final String UkashVoucherNum = "ukashVoucherNumKey";
    public static final String UkashVoucherValue = "ukashVoucherValueKey";

    /**
     * Keys for screen and list item colours. The text of each key equals the name of its constant.
     */
    public static final String TransferBackgroundColor = "TransferBackgroundColor";
    public static final String TransferChannelBackgroundItemColor = "TransferChannelBackgroundItemColor";
    public static final String PaymentFormBackgroundColor = "PaymentFormBackgroundColor";
    public static final String PaymentFormChannelBackgroundItemColor = "PaymentFormChannelBackgroundItemColor";
    public static final String HistoryBackgroundColor = "HistoryBackgroundColor";
    public static final String HistoryDetailsBackgroundColor = "HistoryDetailsBackgroundColor";

    public static final String OneClickDataAvailable = "OneClickDataAvailable";
    public static final String OneClickCVVAvailable = "OneClickCVVAvailable";

    public static final String ONE_CLICK_CVV_STORE_ENABLED = "OneClickCVVStoreEnabled";

    public static final String RememberLastSelectedChannel = "RememberLastSelectedChannel";
    public static final String ChannelBackgroundColor = "ChannelBackgroundColor";
    public static final String ChannelBackgroundItemColor = "ChannelBackgroundItemColor";


    /**
     * Lowercase field names kept apart from the keys above. Java names are case-sensitive, so
     * EMAIL ("email") and Email ("emailKey") are different constants with different values.
     */
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String STREET_2 = "street_n2";
    public static final String STREET = "street";
    public static final String POST_CODE = "postcode";
    public static final String NAME = "firstname";
    public static final String LAST_NAME = "lastname";

    /**
     * Response status
     */
    public static final String New = "New";
    public static final String Processing = "Processing";
    public static final String Completed = "Completed";
    public static final String Rejected = "Rejected";

    /**
     * Status names written with a capital first letter. StatusParser compares against its own
     * lowercase literals, ignoring case, rather than against these constants.
     */
    public static final String Processing_Realisation_Waiting = "Processing_Realisation_Waiting";
    public static final String Processing_Realisation = "Processing_Realisation";


    /**
     * Returns VERSION, so the label callers see changes only when that constant does.
     */
    public static String getSDKVersion(){
        return VERSION;
    }

    /**
     * Keys for card entries. Card_Name has the value "name", unlike Name above, whose value is
     * "nameKey".
     */
    public static final String Card_Logo = "logo" ;
    public static final String Card_Name = "name" ;
    public static final String Card_Code_Name = "codename" ;

    public static final String Unregister_url = "unregister_url" ;

    /**
     * Readable labels for the two build modes, separate from every key above.
     */
    public final static String Production_Version = "Release version" ;
    public final static String Test_Version = "Test version" ;

}
