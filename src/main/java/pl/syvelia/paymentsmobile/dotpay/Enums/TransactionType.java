/*
 * Maps transaction kinds to the lowercase names that identify them, with a lookup from name back
 * to constant that ignores case.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum TransactionType {

    REFUND("refund"),
    INTERNAL_PAYMENT("internal_payment"),
    COMPLAINT("complaint"),
    WARRANTY("warranty"),
    PAYMENT("payment"),
    PAYMENT_MULTIMERCHANT_PARENT("payment_multimerchant_parent"),
    REJECTED("rejected");

    private String form;

    TransactionType(String form) {
        this.form = form;
    }

    /**
     * "REFUND" finds REFUND, for example; a name matching no constant, or null, returns null.
     */
    public static TransactionType getStatusByName(String transauctionType){
        for (TransactionType tt : values()){
            if (tt.form.equalsIgnoreCase(transauctionType)){
                return tt;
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
