/*
 * Maps each payment form to its ChannelType key, so that a key received as a string can be turned
 * back into a constant.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum PaymentForm {

    personal_data(ChannelType.PERSONAL_DATA),
    phone(ChannelType.PHONE),
    address(ChannelType.ADDRESS),
    agreement(ChannelType.AGREEMENT),
    ukash(ChannelType.UKASH_VOUCHER),
    credit_card(ChannelType.CREDIT_CARD),
    warranty(ChannelType.WARRANTY);


    private String form;

    PaymentForm(String form) {
        this.form = form;

    }

    /**
     * Matches the key without regard to case, so "Credit_Card" gives credit_card; an unknown or
     * null name returns null.
     */
    public static PaymentForm getStatusByName(String status) {
        for (PaymentForm st : values()) {
            if (st.form.equalsIgnoreCase(status)) {
                return st;
            }
        }
        return null;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }
}
