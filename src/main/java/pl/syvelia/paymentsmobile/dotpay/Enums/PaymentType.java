/*
 * Groups payment channels into categories, each with a distinct power of two from 1 to 64;
 * toString prints it, so Transfers gives PaymentType{value=4}.
 */
package pl.syvelia.paymentsmobile.dotpay.Enums;

public enum PaymentType {

    CreditCards(1),
    FastTransfers(2),
    Transfers(4),
    MobileTransfers(8),
    PursesAndVouchers(16),
    Installment(32),
    Cash(64);

    private int value;

    PaymentType(int value) {
        this.value = value;

    }

    @Override
    public String toString() {
        return "PaymentType{" +
                "value=" + value +
                '}';
    }
}
