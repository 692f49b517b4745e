package pl.syvelia.paymentsmobile.dotpay.model.Json;

/**
 * Summary of a payment from the /channels/ answer. is_exchanged is the text "true" or "false";
 * when "true", original_money and exchange_rate describe the conversion.
 */
public class PaymentDetails {

    private String receiver;
    private String is_exchanged;
    private String money;
    private String original_money;
    private String exchange_rate;

    public String getReceiver() {
        return receiver;
    }

    public String getIs_exchanged() {
        return is_exchanged;
    }

    public String getMoney() {
        return money;
    }

    public String getOriginal_money() {
        return original_money;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    @Override
    public String toString() {
        return "PaymentDetails{" +
                "receiver='" + receiver + '\'' +
                ", is_exchanged='" + is_exchanged + '\'' +
                ", money='" + money + '\'' +
                ", original_money='" + original_money + '\'' +
                ", exchange_rate='" + exchange_rate + '\'' +
                '}';
    }
}
