/*
 * Tags each payment step with a boolean form flag that getStatusByName searches by.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum DotPayStep {

    SAVE_SELECTED_CHANNEL(true);


    private boolean form;

    DotPayStep(boolean form ) {
        this.form = form;

    }

    /**
     * SAVE_SELECTED_CHANNEL is the only constant, so passing true returns it and passing false
     * returns null.
     */
    public static DotPayStep getStatusByName(boolean form) {
        for (DotPayStep frm : values()) {
            if (frm.form == form) {
                return frm;
            }
        }
        return null;
    }

    public boolean getForm() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }
}
