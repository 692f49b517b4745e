/*
 * Plain holder for one card's details: a masked number, an id, an unregister URL and a Brand
 * object. They are set and read through getters and setters with no checks, and toString prints
 * all four.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

public class Credit_card_info {
    /**
     * Kept as whatever text it is set to; this class neither masks nor validates it, so its form
     * depends entirely on the caller.
     */
    private String masked_number;
    private String credit_card_id ;
    private String unregister_url ;
    private Brand brand ;

    public String getMasked_number() {
        return masked_number;
    }

    public void setMasked_number(String masked_number) {
        this.masked_number = masked_number;
    }

    public String getCredit_card_id() {
        return credit_card_id;
    }

    public void setCredit_card_id(String credit_card_id) {
        this.credit_card_id = credit_card_id;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getUnregister_url() {
        return unregister_url;
    }

    public void setUnregister_url(String unregister_url) {
        this.unregister_url = unregister_url;
    }

    @Override
    public String toString() {
        return "Credit_card_info{" +
                "masked_number='" + masked_number + '\'' +
                ", credit_card_id='" + credit_card_id + '\'' +
                ", unregister_url='" + unregister_url + '\'' +
                ", brand=" + brand +
                '}';
    }
}
