/*
 * Serializable holder for one stored card: an id, a number, a security-code string and a
 * registered flag. Each is read and written through plain getters and setters with no checks, so
 * nulls pass through unchanged.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

import java.io.Serializable;

public class Card implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized Card
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -2837487554006341994L;

    private String credit_card_id;
    private String credit_card_number;
    private String credit_card_store_security_code;
    private boolean isRegistered;


    public String getCredit_card_id() {
        return credit_card_id;
    }

    public void setCredit_card_id(String credit_card_id) {
        this.credit_card_id = credit_card_id;
    }

    public String getCredit_card_number() {
        return credit_card_number;
    }

    public void setCredit_card_number(String credit_card_number) {
        this.credit_card_number = credit_card_number;
    }

    public String getCredit_card_store_security_code() {
        return credit_card_store_security_code;
    }

    public void setCredit_card_store_security_code(String credit_card_store_security_code) {
        this.credit_card_store_security_code = credit_card_store_security_code;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
