/*
 * Wraps a single Payment_instruction in one field, with a getter, a setter and a toString that
 * prints it; nothing is checked or derived.
 */
package pl.syvelia.paymentsmobile.dotpay.model.Json;

public class PaymentInstructionResult {
    private Payment_instruction payment_instruction ;

    public Payment_instruction getPayment_instruction() {
        return payment_instruction;
    }

    public void setPayment_instruction(Payment_instruction payment_instruction) {
        this.payment_instruction = payment_instruction;
    }

    @Override
    public String toString() {
        return "PaymentInstructionResult{" +
                "payment_instruction=" + payment_instruction +
                '}';
    }
}
