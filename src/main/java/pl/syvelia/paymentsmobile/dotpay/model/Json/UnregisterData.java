/*
 * Four text fields, each with only a setter and no getter, so nothing here reads them back. A
 * field that is never set stays null in the object that is sent.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * Body of the request that removes a stored card from the gateway.
 */
public class UnregisterData {

    private String credit_card_id;
    private String credit_card_customer_id;
    private String id;
    private String unregister_type;

    public void setCredit_card_id(String credit_card_id) {
        this.credit_card_id = credit_card_id;
    }

    public void setCredit_card_customer_id(String credit_card_customer_id) {
        this.credit_card_customer_id = credit_card_customer_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnregister_type(String unregister_type) {
        this.unregister_type = unregister_type;
    }
}
