package pl.syvelia.paymentsmobile.dotpay.model.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * How to finish a transfer or cash payment: the resources (PDF, bank page or phone number), the
 * instructions with their parameters, and the operation they belong to.
 */
public class Payment_instruction {

    private List<InstructionResource> instruction_resources = new ArrayList<>();
    private List<Instruction> instruction = new ArrayList<>();
    private Operation operation;

    public List<InstructionResource> getInstructionResources() {
        return instruction_resources;
    }

    public List<Instruction> getInstruction() {
        return instruction;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "Payment_instruction{" +
                "instruction_resources=" + instruction_resources +
                ", instruction=" + instruction +
                ", operation=" + operation +
                '}';
    }
}
