/*
 * Gives each transaction state a numeric code and a color resource (green, gray or red) for
 * displaying it; getStatusById turns a code back into a state.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

import pl.syvelia.paymentsmobile.dotpay.R;

public enum StateType {

    COMPLETED(4, R.color.dpsdk_green),
    NEW(1, R.color.dpsdk_gray),
    PROCESSING(2,R.color.dpsdk_gray),
    REJECTED(3,R.color.dpsdk_red),
    PROCESSING_REALISATION_WAITING(2, R.color.dpsdk_gray),
    PROCESSING_REALISATION(2,R.color.dpsdk_gray);


    private int value;
    private int colorRes;

    StateType(int value, int colorRes) {
        this.value = value;
        this.colorRes = colorRes;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * Returns the first declared match, so code 2, shared by three processing states, always
     * yields PROCESSING; an unknown code yields null.
     */
    public static StateType getStatusById(int value) {
        for (StateType sts : values()) {
            if (sts.getValue() == value) {
                return sts;
            }
        }
        return null;
    }

}
