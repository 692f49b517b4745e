/*
 * A mutable bean of three strings, each with a getter and setter and no checks, so any of them may
 * be null or empty.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * Card brand of a stored card: display name, code name and logo URL.
 */
public class Brand {

    private String name;
    private String codename;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String toString() {
        // Every value is quoted, so a null field prints as 'null', the same as the text "null",
        // and an empty one prints as ''.
        return "Brand{name='" + name + "', codename='" + codename + "', logo='" + logo + "'}";
    }
}
