/*
 * Holds the string keys that name payment channel forms and the fields inside them, such as
 * personal data, address parts, consents and voucher entries. PaymentForm stores several of these
 * keys and matches incoming names against them without regard to case.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public class ChannelType {


    public static final String CREDIT_CARD = "credit_card";

    public static final String PERSONAL_DATA = "personal_data";

    public static final String PHONE = "phone";

    public static final String ADDRESS = "address";

    public static final String CITY = "city";

    public static final String POST_CODE = "postcode";

    public static final String COUNTRY = "country";

    public static final String STREET = "street";

    public static final String BUILDING_NO = "street_n1";

    public static final String FLAT_NO = "street_n2";

    public static final String AGREEMENT = "agreement";

    public static final String WARRANTY = "warranty";

    public static final String REGULATIONS = "bylaw";

    public static final String LAST_NAME = "lastname";

    public static final String FIRST_NAME = "firstname";

    public static final String EMAIL = "email";

    public static final String UKASH_VOUCHER = "ukash_voucher_number";

    public static final String VOUCHER_NUMBER = "voucher_number";

    public static final String VOUCHER_VALUE = "voucher_value";

    /**
     * UKASH_VOUCHER_NUMBER and UKASH_VOUCHER_VALUE carry the same strings as VOUCHER_NUMBER and
     * VOUCHER_VALUE, so code comparing by value cannot tell these pairs apart.
     */
    public static final String UKASH_VOUCHER_NUMBER = "voucher_number";

    public static final String UKASH_VOUCHER_VALUE = "voucher_value";

}
